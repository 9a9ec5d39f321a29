/*
 * Stores one item per player under a single key in the player's persistent data tag, serialized
 * with the player's registry access. get, set, take and clear all read or write that one entry. An
 * empty stack is never written; it removes the entry instead, so a missing key and an empty slot
 * mean the same thing. canStore decides which items belong in the slot, and set does not check it
 * itself.
 */
package com.garvarix.cadence.backslot;

import com.garvarix.cadence.item.custom.PendulumItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

public final class BackSlotStorage {
    /**
     * Key inside the persistent data; renaming it would leave every stack already saved under the
     * old key unread.
     */
    private static final String BACK_SLOT_TAG = "CadenceBackSlot";

    private BackSlotStorage() {
    }

    public static ItemStack get(Player player) {
        CompoundTag persistentData = player.getPersistentData();
        if (!persistentData.contains(BACK_SLOT_TAG)) {
            return ItemStack.EMPTY;
        }

        CompoundTag itemTag = persistentData.getCompound(BACK_SLOT_TAG);
        // parseOptional gives an empty stack when the saved tag cannot be read, so callers only
        // ever see a real stack or EMPTY.
        return ItemStack.parseOptional(player.registryAccess(), itemTag);
    }

    public static void set(Player player, ItemStack stack) {
        CompoundTag persistentData = player.getPersistentData();
        if (stack.isEmpty()) {
            persistentData.remove(BACK_SLOT_TAG);
            return;
        }

        // The registry access lets registry-backed parts of the stack, such as enchantments, be
        // written along with the item and count.
        Tag itemTag = stack.saveOptional(player.registryAccess());
        persistentData.put(BACK_SLOT_TAG, itemTag);
    }

    public static ItemStack take(Player player) {
        // The stack is parsed into a new object before the entry is removed, so the returned stack
        // outlives the clear.
        ItemStack stored = get(player);
        clear(player);
        return stored;
    }

    public static void clear(Player player) {
        player.getPersistentData().remove(BACK_SLOT_TAG);
    }

    public static boolean isEmpty(Player player) {
        // This parses the stored tag on each call rather than only testing whether the key exists.
        return get(player).isEmpty();
    }

    public static boolean canStore(ItemStack stack) {
        if (stack.isEmpty()) {
            // An empty stack is allowed so that a caller can clear the slot through the same
            // check.
            return true;
        }

        // Accepts pendulums plus vanilla swords, digging tools, bows, crossbows, tridents, maces,
        // shears and fishing rods. The match is by class, so subclasses of these items also pass.
        return stack.getItem() instanceof PendulumItem
                || stack.getItem() instanceof SwordItem
                || stack.getItem() instanceof DiggerItem
                || stack.getItem() instanceof BowItem
                || stack.getItem() instanceof CrossbowItem
                || stack.getItem() instanceof TridentItem
                || stack.getItem() instanceof MaceItem
                || stack.getItem() instanceof ShearsItem
                || stack.getItem() instanceof FishingRodItem;
    }
}
