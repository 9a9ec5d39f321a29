/*
 * Registers the mod's sound events on a deferred register, which register attaches to an event
 * bus.
 */
package com.garvarix.cadence.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(
            Registries.SOUND_EVENT,
            "cadence"
    );

    /**
     * A variable-range event, so how far it can be heard grows with the volume it is played at.
     * Its sound id matches the registry name.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> IMPACT_WALTZ =
            SOUND_EVENTS.register("impact_waltz",
                    () -> SoundEvent.createVariableRangeEvent(
                            ResourceLocation.fromNamespaceAndPath("cadence", "impact_waltz")
                    ));

    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
}
