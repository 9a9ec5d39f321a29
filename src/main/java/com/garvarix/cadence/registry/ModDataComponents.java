/*
 * Creates a deferred registry of item data component types under the cadence namespace and
 * declares Flow, an integer component. Flow is written into saved stack data through Codec.INT and
 * sent to clients as a VarInt. The register method has to be given the mod event bus so that the
 * entry exists once the registries are built.
 */
package com.garvarix.cadence.registry;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModDataComponents {
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENT_TYPES = DeferredRegister.create(
            Registries.DATA_COMPONENT_TYPE,
            "cadence"
    );

    /**
     * A Pendulum's Flow, saved with the stack and synchronised to clients.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> FLOW =
            DATA_COMPONENT_TYPES.register("flow",
                    () -> DataComponentType.<Integer>builder()
                            .persistent(Codec.INT)
                            .networkSynchronized(ByteBufCodecs.VAR_INT)
                            .build());

    /**
     * Call this once with the mod event bus; FLOW.get() only resolves after that registry has been
     * filled.
     */
    public static void register(IEventBus eventBus) {
        DATA_COMPONENT_TYPES.register(eventBus);
    }
}
