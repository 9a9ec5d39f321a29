// A stand-in for Minecraft's HumanoidArm, holding only what Cadence and the stand-in host call.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT
}
