// A stand-in for Minecraft's SoundSource, holding only what Cadence and the stand-in host call.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER,
    RECORDS,
    BLOCKS,
    PLAYERS
}
