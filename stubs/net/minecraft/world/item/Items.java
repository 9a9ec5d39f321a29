// A stand-in for Minecraft's Items, holding only the items Cadence and its tests use.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers a few vanilla items as the class loads. In Minecraft the sword, pickaxe, bow,
 * crossbow, trident, mace, shears and fishing rod have durability, but none of them has a maximum
 * damage here.
 */
public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item HEAVY_CORE = register("heavy_core", new Item(new Item.Properties()));
    public static final Item COPPER_BLOCK = register("copper_block", new Item(new Item.Properties()));
    public static final Item CHAIN = register("chain", new Item(new Item.Properties()));
    public static final Item MUSIC_DISC_CAT = register("music_disc_cat", new Item(new Item.Properties().stacksTo(1)
            .jukeboxPlayable(ResourceKey.create(Registries.JUKEBOX_SONG, ResourceLocation.withDefaultNamespace("cat")))));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new SwordItem(Tiers.DIAMOND, new Item.Properties()
            .attributes(SwordItem.createAttributes(Tiers.DIAMOND, 3, -2.4F))));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new DiggerItem(Tiers.IRON, new Item.Properties()));
    public static final Item BOW = register("bow", new BowItem(new Item.Properties()));
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem(new Item.Properties()));
    public static final Item TRIDENT = register("trident", new TridentItem(new Item.Properties()));
    public static final Item MACE = register("mace", new MaceItem(new Item.Properties()));
    public static final Item SHEARS = register("shears", new ShearsItem(new Item.Properties()));
    public static final Item FISHING_ROD = register("fishing_rod", new FishingRodItem(new Item.Properties()));

    private Items() {
    }

    private static Item register(String name, Item item) {
        BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
        return item;
    }
}
