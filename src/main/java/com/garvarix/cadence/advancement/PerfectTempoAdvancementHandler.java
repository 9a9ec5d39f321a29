/*
 * Awards the perfect_tempo advancement to players carrying a pendulum item that has this mod's
 * perfect_tempo enchantment. Every 20 server ticks the listener walks the online players. For each
 * player it scans the main inventory list, then the stack saved in BackSlotStorage, and grants the
 * criterion on the first match. Armor and offhand slots are not scanned.
 */
package com.garvarix.cadence.advancement;

import com.garvarix.cadence.Cadence;
import com.garvarix.cadence.backslot.BackSlotStorage;
import com.garvarix.cadence.item.custom.PendulumItem;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class PerfectTempoAdvancementHandler {
    private static final int CHECK_INTERVAL_TICKS = 20;

    /**
     * This is an enchantment id, not the advancement path; the two share a name but are looked up
     * in different registries.
     */
    private static final ResourceLocation PERFECT_TEMPO_ID = ResourceLocation.fromNamespaceAndPath(Cadence.MODID, "perfect_tempo");

    private static boolean registered;

    private PerfectTempoAdvancementHandler() {
    }

    public static void register() {
        if (registered) {
            return;
        }

        registered = true;
        NeoForge.EVENT_BUS.addListener(PerfectTempoAdvancementHandler::onServerTick);
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (server.getTickCount() % CHECK_INTERVAL_TICKS != 0) {
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (hasPerfectTempoPendulum(player)) {
                CadenceAdvancements.grant(player, CadenceAdvancements.PERFECT_TEMPO, "obtain_perfect_tempo");
            }
        }
    }

    private static boolean hasPerfectTempoPendulum(ServerPlayer player) {
        for (ItemStack stack : player.getInventory().items) {
            if (isPerfectTempoPendulum(player, stack)) {
                return true;
            }
        }

        // The back slot stack is parsed from saved player data, so a pendulum worn on the back
        // counts even though it is outside the inventory list.
        ItemStack backSlot = BackSlotStorage.get(player);
        return isPerfectTempoPendulum(player, backSlot);
    }

    private static boolean isPerfectTempoPendulum(ServerPlayer player, ItemStack stack) {
        // The type check comes first, so the registry lookup below runs only for pendulum stacks.
        if (!(stack.getItem() instanceof PendulumItem)) {
            return false;
        }

        // Enchantments are resolved through the player's registry access. If no loaded data
        // defines this id, the lookup is empty and every stack is rejected.
        Holder<Enchantment> enchantment = player.registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT)
                .getHolder(PERFECT_TEMPO_ID)
                .orElse(null);
        if (enchantment == null) {
            return false;
        }

        // Any level counts: a level 1 enchantment gives 1 > 0 and qualifies, while an unenchanted
        // pendulum gives 0 and does not.
        return stack.getEnchantments().getLevel(enchantment) > 0;
    }
}
