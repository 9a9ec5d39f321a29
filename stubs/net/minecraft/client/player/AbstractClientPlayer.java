// A stand-in for Minecraft's AbstractClientPlayer: a client copy of a server player, kept in step each client tick.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
    }

    /**
     * Copies the server player's position, previous position, rotations, hands and inventory.
     */
    public void copyFrom(Player server) {
        xo = server.xo;
        yo = server.yo;
        zo = server.zo;
        setPos(server.getX(), server.getY(), server.getZ());
        setXRot(server.getXRot());
        setYRot(server.getYRot());
        yBodyRot = server.yBodyRot;
        yBodyRotO = server.yBodyRotO;
        setMainArm(server.getMainArm());
        setShiftKeyDown(server.isCrouching());
        getInventory().replaceWith(server.getInventory());
    }
}
