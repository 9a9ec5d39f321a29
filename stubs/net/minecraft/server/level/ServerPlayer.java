// A stand-in for Minecraft's ServerPlayer, holding only what Cadence and the stand-in host call.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public PlayerAdvancements getAdvancements() {
        return server.getPlayerList().getPlayerAdvancements(this);
    }

    /**
     * A player's command source, at permission level 0.
     */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, 0);
    }

    /**
     * Death: LivingDropsEvent may add to the drops, which are added to the level unless it is
     * cancelled.
     */
    public void die(DamageSource source) {
        setHealth(0.0F);
        LivingDropsEvent event = NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, new ArrayList<>()));
        if (!event.isCanceled()) {
            event.getDrops().forEach(level()::addFreshEntity);
        }
    }

    /**
     * The drop key: the selected stack, or one of it, leaves the inventory as an item entity at
     * the player, unless its item refuses in onDroppedByPlayer.
     */
    public boolean drop(boolean dropStack) {
        ItemStack selected = getInventory().getSelected();
        if (selected.isEmpty() || !selected.getItem().onDroppedByPlayer(selected, this)) {
            return false;
        }
        int count = dropStack ? selected.getCount() : 1;
        ItemStack dropped = selected.copy();
        dropped.shrink(dropped.getCount() - count);
        selected.shrink(count);
        return level().addFreshEntity(new ItemEntity(level(), getX(), getY(), getZ(), dropped));
    }

    /**
     * Copies what survives a respawn: the position, and the inventory after a non-death respawn or
     * with keepInventory.
     */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        setPos(old.getX(), old.getY(), old.getZ());
        if (keepEverything || level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            getInventory().replaceWith(old.getInventory());
        }
    }
}
