/*
 * Registers the mod's creative tab through a DeferredRegister, which creates the tab only after
 * register hooks it to an event bus.
 */
package com.garvarix.cadence.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "cadence");

    /**
     * The tab is placed after the Combat tab and uses the pendulum as its icon. The supplier runs
     * at registration time, so ModItems must be registered too.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> CADENCE_TAB =
            CREATIVE_TABS.register("cadence_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.cadence"))
                    .withTabsBefore(CreativeModeTabs.COMBAT)
                    .icon(() -> ModItems.PENDULUM.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // Only the pendulum and Impact Waltz are listed; GRAPPLE_HEAD_VISUAL and
                        // PENDUSON are not shown in this tab.
                        output.accept(ModItems.PENDULUM.get());
                        output.accept(ModItems.IMPACT_WALTZ.get());
                    }).build());

    public static void register(IEventBus eventBus) {
        CREATIVE_TABS.register(eventBus);
    }
}
