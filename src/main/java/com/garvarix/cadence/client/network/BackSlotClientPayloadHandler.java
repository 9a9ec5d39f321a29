package com.garvarix.cadence.client.network;

import com.garvarix.cadence.client.backslot.ClientBackSlotState;
import com.garvarix.cadence.network.BackSlotSyncPayload;

import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-side receiver for the back-slot sync payload.
 *
 * <p>The handler is deliberately tiny. Its only job is to hop onto the main client thread and then
 * write the stack into the client cache keyed by player UUID. Rendering and local input systems
 * query that cache later, so this is the only place back-slot network state needs to touch.</p>
 */
public final class BackSlotClientPayloadHandler {
    private BackSlotClientPayloadHandler() {
    }

    /**
     * Store a server authoritative back-slot item snapshot for rendering on the client.
     */
    public static void handleSync(BackSlotSyncPayload payload, IPayloadContext context) {
        // The payload is read only inside the queued task, so the cache write happens on the main
        // client thread, not on the network thread that delivered it.
        context.enqueueWork(() -> ClientBackSlotState.set(payload.playerId(), payload.stack()));
    }
}
