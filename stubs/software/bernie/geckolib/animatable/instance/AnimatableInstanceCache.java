// A stand-in for GeckoLib's AnimatableInstanceCache, holding only what Cadence and the stand-in host call.
package software.bernie.geckolib.animatable.instance;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimatableInstanceCache {
    public AnimatableInstanceCache(GeoAnimatable animatable) {
    }
}
