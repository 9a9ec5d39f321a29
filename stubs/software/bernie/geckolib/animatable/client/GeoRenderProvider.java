// A stand-in for GeckoLib's GeoRenderProvider: each GeoItem's provider, made once through its createGeoRenderer.
package software.bernie.geckolib.animatable.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoItem;

public interface GeoRenderProvider {
    Map<Item, GeoRenderProvider> PROVIDERS = new HashMap<>();

    static GeoRenderProvider of(ItemStack stack) {
        return of(stack.getItem());
    }

    static GeoRenderProvider of(Item item) {
        return PROVIDERS.computeIfAbsent(item, key -> {
            GeoRenderProvider[] made = new GeoRenderProvider[1];
            if (key instanceof GeoItem geoItem) {
                geoItem.createGeoRenderer(provider -> made[0] = provider);
            }
            return made[0] == null ? new GeoRenderProvider() {
            } : made[0];
        });
    }

    default BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
        return null;
    }
}
