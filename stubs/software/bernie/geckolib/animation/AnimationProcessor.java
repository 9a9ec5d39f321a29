// A stand-in for GeckoLib's AnimationProcessor: the bones of the model last baked.
package software.bernie.geckolib.animation;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.GeoBone;

public class AnimationProcessor<T extends GeoAnimatable> {
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();

    public GeoBone getBone(String name) {
        return bones.get(name);
    }

    public void setActiveModel(List<GeoBone> modelBones) {
        bones.clear();
        modelBones.forEach(bone -> bones.put(bone.getName(), bone));
    }
}
