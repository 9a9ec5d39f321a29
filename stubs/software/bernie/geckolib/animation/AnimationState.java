// A stand-in for GeckoLib's AnimationState, holding only what Cadence and the stand-in host call.
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.constant.dataticket.DataTicket;

public class AnimationState<T extends GeoAnimatable> {
    private final float partialTick;
    private final Map<DataTicket<?>, Object> data = new HashMap<>();

    /**
     * This stub does not keep the animatable, while GeckoLib's AnimationState stores it for
     * getAnimatable.
     */
    public AnimationState(T animatable, float partialTick) {
        this.partialTick = partialTick;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public <D> void setData(DataTicket<D> ticket, D value) {
        data.put(ticket, value);
    }

    @SuppressWarnings("unchecked")
    public <D> D getData(DataTicket<D> ticket) {
        return (D) data.get(ticket);
    }
}
