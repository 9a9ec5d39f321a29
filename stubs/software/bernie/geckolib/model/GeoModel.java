// A stand-in for GeckoLib's GeoModel: its bones are read from the geo JSON its getModelResource names under assets/.
package software.bernie.geckolib.model;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationProcessor;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;

public abstract class GeoModel<T extends GeoAnimatable> {
    private final AnimationProcessor<T> processor = new AnimationProcessor<>();
    private ResourceLocation bakedResource;
    private List<GeoBone> bakedBones = List.of();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }

    public AnimationProcessor<T> getAnimationProcessor() {
        return processor;
    }

    /**
     * Reads the bones of assets/&lt;ns&gt;/&lt;path&gt; once; a missing file fails.
     */
    public List<GeoBone> getBakedModel(ResourceLocation location) {
        if (!location.equals(bakedResource)) {
            // This stub reads the geo JSON on demand and keeps only the last model, while GeckoLib
            // takes baked models from its cache, filled at resource reload.
            List<JsonElement> files = ResourceManager.readAll("assets/" + location.getNamespace() + "/" + location.getPath());
            if (files.isEmpty()) {
                throw new IllegalStateException("Unable to find model file: " + location);
            }
            List<GeoBone> bones = new ArrayList<>();
            for (JsonElement geometry : files.get(0).getAsJsonObject().getAsJsonArray("minecraft:geometry")) {
                for (JsonElement bone : geometry.getAsJsonObject().getAsJsonArray("bones")) {
                    bones.add(new GeoBone(bone.getAsJsonObject().get("name").getAsString()));
                }
            }
            processor.setActiveModel(bones);
            bakedResource = location;
            bakedBones = bones;
        }
        return bakedBones;
    }
}
