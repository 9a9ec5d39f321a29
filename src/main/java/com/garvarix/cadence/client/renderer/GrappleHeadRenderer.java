/*
 * Draws the grapple head visual item with GeckoLib's item renderer, backed by a new
 * GrappleHeadModel made for each renderer.
 */
package com.garvarix.cadence.client.renderer;

import com.garvarix.cadence.client.model.GrappleHeadModel;
import com.garvarix.cadence.item.custom.GrappleHeadVisualItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class GrappleHeadRenderer extends GeoItemRenderer<GrappleHeadVisualItem> {
    public GrappleHeadRenderer() {
        super(new GrappleHeadModel());
    }
}
