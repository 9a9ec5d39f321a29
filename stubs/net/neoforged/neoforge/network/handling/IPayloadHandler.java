// A stand-in for NeoForge's IPayloadHandler, holding only what Cadence and the stand-in host call.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
