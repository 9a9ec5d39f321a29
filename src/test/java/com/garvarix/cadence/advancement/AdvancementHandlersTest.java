/*
 * Checks the server-side advancement rules by joining fresh players, changing what they carry and
 * running twenty ticks so the handlers can react. perfect_tempo needs a Pendulum enchanted with
 * perfect_tempo, either in the inventory or in the back slot. penduson needs Impact Waltz in all
 * 36 main inventory slots and also in the off hand. grant is called directly so its return value
 * can be checked.
 */
package com.garvarix.cadence.advancement;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvarix.cadence.TestGame;
import com.garvarix.cadence.backslot.BackSlotStorage;
import com.garvarix.cadence.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class AdvancementHandlersTest {
    @Test
    void anEnchantedPendulumInTheInventoryOrOnTheBackEarnsPerfectTempo() {
        ServerPlayer inventory = TestGame.join();
        ItemStack plain = TestGame.pendulum(0);
        // Slot 20 lies outside the hotbar, so the check cannot depend on the held item.
        inventory.getInventory().items.set(20, plain);
        ServerPlayer back = TestGame.join();
        ItemStack enchanted = TestGame.pendulum(0);
        enchanted.enchant(TestGame.enchantment("cadence:perfect_tempo"), 1);
        // The enchanted Pendulum is only on the back, which shows the back slot is searched as
        // well.
        BackSlotStorage.set(back, enchanted);
        TestGame.tick(20);
        assertFalse(TestGame.earned(inventory, "perfect_tempo"));
        assertTrue(TestGame.earned(back, "perfect_tempo"));

        // The inventory holds this same stack object, so enchanting it now changes the stored item
        // without setting the slot again.
        plain.enchant(TestGame.enchantment("cadence:perfect_tempo"), 1);
        TestGame.tick(20);
        assertTrue(TestGame.earned(inventory, "perfect_tempo"));
    }

    @Test
    void impactWaltzInEverySlotAndTheOffHandEarnsPenduSon() {
        ServerPlayer full = TestGame.join();
        ServerPlayer slotShort = TestGame.join();
        for (int slot = 0; slot < 36; slot++) {
            full.getInventory().items.set(slot, new ItemStack(ModItems.IMPACT_WALTZ.get()));
            // Slot 35 stays empty for slotShort, which gets the off-hand copy instead and so ends
            // up one slot short.
            slotShort.getInventory().items.set(slot, slot == 35 ? ItemStack.EMPTY : new ItemStack(ModItems.IMPACT_WALTZ.get()));
        }
        slotShort.getInventory().offhand.set(0, new ItemStack(ModItems.IMPACT_WALTZ.get()));
        TestGame.tick(20);
        // full still has no off-hand item at this point, so a filled main inventory alone is not
        // enough.
        assertFalse(TestGame.earned(full, "penduson"));

        full.getInventory().offhand.set(0, new ItemStack(ModItems.IMPACT_WALTZ.get()));
        TestGame.tick(20);
        assertTrue(TestGame.earned(full, "penduson"));
        assertFalse(TestGame.earned(slotShort, "penduson"));
    }

    @Test
    void grantCompletesAKnownCriterionOnlyOnce() {
        ServerPlayer p = TestGame.join();
        // grant returns false for an unknown criterion or advancement and for a criterion already
        // done, and returns true only when it completes one.
        assertFalse(CadenceAdvancements.grant(p, "in_sync", "no_such_criterion"));
        assertFalse(CadenceAdvancements.grant(p, "no_such_advancement", "reach_max_flow"));
        assertTrue(CadenceAdvancements.grant(p, "in_sync", "reach_max_flow"));
        assertTrue(TestGame.earned(p, "in_sync"));
        assertFalse(CadenceAdvancements.grant(p, "in_sync", "reach_max_flow"));
    }
}
