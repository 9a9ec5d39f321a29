// A stand-in for Minecraft's ItemEntity, holding only what Cadence and the stand-in host call.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item;
    private int pickupDelay;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level, 0.25F, 0.25F, 0.2125F);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }

    public int getPickUpDelay() {
        return pickupDelay;
    }

    public void setPickUpDelay(int pickupDelay) {
        this.pickupDelay = pickupDelay;
    }

    public void setDefaultPickUpDelay() {
        setPickUpDelay(10);
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !item.isEmpty();
    }

    @Override
    public void tick() {
        super.tick();
        // Counts down every positive delay, even 32767, which Minecraft keeps as never pickable;
        // items never move or despawn here.
        if (pickupDelay > 0) {
            pickupDelay--;
        }
    }
}
