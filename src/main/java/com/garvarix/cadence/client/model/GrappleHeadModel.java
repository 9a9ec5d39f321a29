/*
 * Supplies the GeckoLib resource paths for the detached grapple head. It reuses the flail head
 * geometry and animation and shares the weapon's pendulum texture; each method ignores the
 * animatable and returns a fixed path.
 */
package com.garvarix.cadence.client.model;

import com.garvarix.cadence.item.custom.GrappleHeadVisualItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class GrappleHeadModel extends GeoModel<GrappleHeadVisualItem> {
    @Override
    public ResourceLocation getModelResource(GrappleHeadVisualItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("cadence", "geo/flail_head.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(GrappleHeadVisualItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("cadence", "textures/item/pendulum.png");
    }

    @Override
    public ResourceLocation getAnimationResource(GrappleHeadVisualItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("cadence", "animations/flail_head.animation.json");
    }
}
