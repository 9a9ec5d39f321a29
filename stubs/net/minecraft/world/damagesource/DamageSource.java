// A stand-in for Minecraft's DamageSource, holding only what Cadence and the stand-in host call.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String type, Entity getEntity) {
}
