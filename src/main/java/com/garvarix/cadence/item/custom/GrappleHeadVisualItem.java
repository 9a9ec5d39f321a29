/*
 * A GeckoLib item model for the grapple head that plays no animations. The renderer is built on
 * first request and then reused, and the instance cache is made once per item and returned to
 * GeckoLib on request.
 */
package com.garvarix.cadence.item.custom;

import com.garvarix.cadence.client.renderer.GrappleHeadRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * GeckoLib model item for the grapple head, rendered through {@link GrappleHeadRenderer}.
 */
public class GrappleHeadVisualItem extends Item implements GeoItem {
    /**
     * Made once when the item is constructed, bound to this instance; getAnimatableInstanceCache
     * hands back this same object every time.
     */
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    public GrappleHeadVisualItem(Properties properties) {
        super(properties);
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private GrappleHeadRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
                // Built lazily on first use, so no renderer exists until something asks to draw
                // the item.
                if (renderer == null) {
                    renderer = new GrappleHeadRenderer();
                }

                return renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // No animation controllers; the grapple head is displayed statically.
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }
}
