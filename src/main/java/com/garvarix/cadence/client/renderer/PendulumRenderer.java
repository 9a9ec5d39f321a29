/*
 * Draws the Pendulum item with GeckoLib's item renderer, backed by a new PendulumModel made for
 * each renderer.
 */
package com.garvarix.cadence.client.renderer;

import com.garvarix.cadence.client.model.PendulumModel;
import com.garvarix.cadence.item.custom.PendulumItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class PendulumRenderer extends GeoItemRenderer<PendulumItem> {
    public PendulumRenderer() {
        super(new PendulumModel());
    }
}
