// A stand-in for GeckoLib's DataTicket, holding only what Cadence and the stand-in host call.
package software.bernie.geckolib.constant.dataticket;

public record DataTicket<D>(String id, Class<? extends D> objectType) {
}
