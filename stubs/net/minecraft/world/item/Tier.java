// A stand-in for Minecraft's Tier, holding only what Cadence and the stand-in host call.
package net.minecraft.world.item;

public interface Tier {
    float getAttackDamageBonus();
}
