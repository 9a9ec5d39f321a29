/*
 * Declares the mod's items on a deferred item register, which register attaches to an event bus.
 */
package com.garvarix.cadence.registry;

import com.garvarix.cadence.item.custom.GrappleHeadVisualItem;
import com.garvarix.cadence.item.custom.PendulumItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("cadence");

    /**
     * Only a key into the jukebox-song registry under cadence:impact_waltz; the IMPACT_WALTZ item
     * plays the song stored under that id.
     */
    public static final ResourceKey<JukeboxSong> IMPACT_WALTZ_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG,
            ResourceLocation.fromNamespaceAndPath("cadence", "impact_waltz")
    );

    /**
     * Sword attributes add the tier's damage bonus: 6 plus netherite's 4 gives +10 attack damage,
     * and speed is 4 - 2.6 = 1.4 attacks per second. FLOW starts at 0 on each new stack.
     * FLOW.get() runs inside the supplier, so that component must already be registered when items
     * are built.
     */
    public static final DeferredItem<Item> PENDULUM = ITEMS.register("pendulum",
            () -> new PendulumItem(Tiers.NETHERITE, new Item.Properties().stacksTo(1)
                    .durability(2031)
                    .component(ModDataComponents.FLOW.get(), 0)
                    .attributes(SwordItem.createAttributes(Tiers.NETHERITE, 6, -2.6f))));

    /**
     * Stacks to 1 and plays IMPACT_WALTZ_SONG when put in a jukebox.
     */
    public static final DeferredItem<Item> IMPACT_WALTZ = ITEMS.registerSimpleItem("impact_waltz",
            new Item.Properties().stacksTo(1).jukeboxPlayable(IMPACT_WALTZ_SONG));

    public static final DeferredItem<Item> GRAPPLE_HEAD_VISUAL = ITEMS.register("grapple_head_visual",
            () -> new GrappleHeadVisualItem(new Item.Properties().stacksTo(1)));

    /**
     * A plain Item with no custom behaviour, stacking to 1.
     */
    public static final DeferredItem<Item> PENDUSON = ITEMS.register("penduson",
            () -> new Item(new Item.Properties().stacksTo(1)));

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
