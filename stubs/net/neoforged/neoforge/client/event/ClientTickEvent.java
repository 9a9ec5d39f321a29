// A stand-in for NeoForge's ClientTickEvent, holding only what Cadence and the stand-in host call.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    public static class Post extends ClientTickEvent {
    }
}
