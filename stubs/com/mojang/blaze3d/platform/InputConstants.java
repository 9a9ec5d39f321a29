// A stand-in for Blaze3D's InputConstants, holding only what Cadence and the stand-in host call.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        KEYSYM,
        MOUSE;

        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    public record Key(Type type, int getValue) {
    }
}
