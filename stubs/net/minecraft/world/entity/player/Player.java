// A stand-in for Minecraft's Player: inventory, cooldowns, food and the melee hit, holding only what Cadence and the stand-in host call.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final FoodData foodData = new FoodData();

    protected Player(Level level, GameProfile gameProfile) {
        super(level, 0.6F, 1.8F, 1.62F, 20.0F);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public void causeFoodExhaustion(float exhaustion) {
        foodData.addExhaustion(exhaustion);
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.items.set(inventory.selected, stack);
        } else {
            inventory.offhand.set(0, stack);
        }
    }

    public void startFallFlying() {
        fallFlying = true;
        fallFlyingTicks = 0;
    }

    /**
     * The melee hit: 1 plus the held item's attack damage; when the target takes it, the held
     * stack's hurtEnemy runs.
     */
    public void attack(Entity target) {
        ItemStack held = getMainHandItem();
        ItemAttributeModifiers modifiers = held.get(DataComponents.ATTRIBUTE_MODIFIERS);
        // Only 1 plus the held item's attack-damage modifiers counts. Minecraft also weighs the
        // attack-strength charge, critical hits, enchantments, sweeping and knockback, none of
        // which happen here.
        float damage = 1.0F + (modifiers == null ? 0.0F : (float) modifiers.attackDamage());
        if (target.hurt(damageSources().playerAttack(this), damage) && target instanceof LivingEntity living) {
            held.hurtEnemy(living, this);
        }
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        inventory.tick();
    }
}
