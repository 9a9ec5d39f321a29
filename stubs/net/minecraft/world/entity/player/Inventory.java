// A stand-in for Minecraft's Inventory, holding only what Cadence and the stand-in host call.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    /**
     * Marks the inventory for saving; the stand-in saves no world.
     */
    public void setChanged() {
    }

    /**
     * Ticks every stack; only the selected hotbar slot's stack is told it is selected.
     */
    public void tick() {
        for (int slot = 0; slot < items.size(); slot++) {
            items.get(slot).inventoryTick(player.level(), player, slot, slot == selected);
        }
        armor.forEach(stack -> stack.inventoryTick(player.level(), player, 0, false));
        offhand.forEach(stack -> stack.inventoryTick(player.level(), player, 0, false));
    }

    public void replaceWith(Inventory other) {
        for (int slot = 0; slot < items.size(); slot++) {
            items.set(slot, other.items.get(slot).copy());
        }
        for (int slot = 0; slot < armor.size(); slot++) {
            armor.set(slot, other.armor.get(slot).copy());
        }
        offhand.set(0, other.offhand.get(0).copy());
        selected = other.selected;
    }
}
