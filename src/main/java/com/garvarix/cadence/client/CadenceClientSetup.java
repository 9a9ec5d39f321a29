/*
 * Hooks client-only setup into the mod event bus. When client setup fires, it registers the
 * listeners for the pendulum arm pose, the back slot and the flow HUD. The back-slot swap key is
 * handed to the separate key-mapping registration event.
 */
package com.garvarix.cadence.client;

import com.garvarix.cadence.client.backslot.BackSlotClient;
import com.garvarix.cadence.client.flow.FlowHud;
import com.garvarix.cadence.client.render.PendulumArmPoseHandler;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

@EventBusSubscriber(
        modid = "cadence",
        value = Dist.CLIENT,
        bus = EventBusSubscriber.Bus.MOD
)
public final class CadenceClientSetup {

    private CadenceClientSetup() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs these registrations on the main thread, because the setup event itself
        // may be dispatched off it.
        event.enqueueWork(() -> {
            PendulumArmPoseHandler.register();
            BackSlotClient.register();
            FlowHud.register();
        });
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        BackSlotClient.registerKeyMapping(event);
    }
}
