/*
 * Binds each of the mod's network messages to a direction, a stream codec and a handler when
 * NeoForge fires its payload-registration event. The back-slot swap request is the only one sent
 * from client to server; the back-slot sync and the grapple start and stop messages go from server
 * to client.
 */
package com.garvarix.cadence.network;

import com.garvarix.cadence.client.network.BackSlotClientPayloadHandler;
import com.garvarix.cadence.client.network.ClientPayloadHandler;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the four payloads with their codecs and handlers on the mod bus.
 */
@EventBusSubscriber(modid = "cadence", bus = EventBusSubscriber.Bus.MOD)
public final class ModPayloads {
    /**
     * Private constructor, because the class holds only the static event listener.
     */
    private ModPayloads() {
    }

    @SubscribeEvent
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // All four payloads are registered under this one registrar, so they share protocol
        // version "1".
        PayloadRegistrar registrar = event.registrar("1");
        // The swap request is handled on the server; the other three handlers run on the receiving
        // client.
        registrar.playToServer(BackSlotSwapPayload.TYPE, BackSlotSwapPayload.STREAM_CODEC, BackSlotNetworkHandler::handleSwap);
        registrar.playToClient(BackSlotSyncPayload.TYPE, BackSlotSyncPayload.STREAM_CODEC, BackSlotClientPayloadHandler::handleSync);
        registrar.playToClient(GrappleStartPayload.TYPE, GrappleStartPayload.STREAM_CODEC, ClientPayloadHandler::handleStart);
        registrar.playToClient(GrappleStopPayload.TYPE, GrappleStopPayload.STREAM_CODEC, ClientPayloadHandler::handleStop);
    }
}
