// A stand-in for GeckoLib's AnimatableManager, holding only what Cadence and the stand-in host call.
package software.bernie.geckolib.animation;

public class AnimatableManager {
    public static class ControllerRegistrar {
    }
}
