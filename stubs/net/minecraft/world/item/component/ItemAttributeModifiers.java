// A stand-in for Minecraft's ItemAttributeModifiers, reduced to the attack damage and speed a weapon adds; holding only what Cadence and the stand-in host call.
package net.minecraft.world.item.component;

public record ItemAttributeModifiers(double attackDamage, double attackSpeed) {
}
