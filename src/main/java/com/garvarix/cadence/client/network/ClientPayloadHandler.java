package com.garvarix.cadence.client.network;

import com.garvarix.cadence.client.grapple.ClientGrappleState;
import com.garvarix.cadence.network.GrappleStartPayload;
import com.garvarix.cadence.network.GrappleStopPayload;

import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Entry point for client-side packet handling.
 *
 * <p>The handlers run on the network worker thread. Each method immediately enqueues the real work
 * onto the main client thread so {@code ClientGrappleState} and any Minecraft API access always
 * happen safely.</p>
 */
public final class ClientPayloadHandler {
    private ClientPayloadHandler() {
    }

    /**
     * Begin visual simulation for a started grapple attachment.
     */
    public static void handleStart(GrappleStartPayload payload, IPayloadContext context) {
        // All five fields are read inside the queued task, so ClientGrappleState.start is only
        // called on the main client thread.
        context.enqueueWork(() -> ClientGrappleState.start(
                payload.playerId(),
                payload.origin(),
                payload.anchor(),
                payload.hitBlock(),
                payload.hitFace()
        ));
    }

    /**
     * Stop and clean up a player's active visual grapple.
     */
    public static void handleStop(GrappleStopPayload payload, IPayloadContext context) {
        // Only the player id is passed, so stop acts on whatever grapple state is held for that
        // player when the task runs.
        context.enqueueWork(() -> ClientGrappleState.stop(payload.playerId()));
    }
}
