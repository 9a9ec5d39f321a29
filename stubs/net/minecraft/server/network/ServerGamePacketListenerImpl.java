// A stand-in for Minecraft's ServerGamePacketListenerImpl: the player's connection, recording each payload sent to its client.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ServerGamePacketListenerImpl {
    public final List<CustomPacketPayload> sent = new ArrayList<>();

    public void send(CustomPacketPayload payload) {
        sent.add(payload);
    }
}
