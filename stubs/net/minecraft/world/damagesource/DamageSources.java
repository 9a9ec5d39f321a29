// A stand-in for Minecraft's DamageSources, holding only what Cadence and the stand-in host call.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player);
    }

    public DamageSource generic() {
        return new DamageSource("generic", null);
    }
}
