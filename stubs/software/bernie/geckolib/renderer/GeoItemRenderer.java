// A stand-in for GeckoLib's GeoItemRenderer: bakes the model and runs its custom animations for the stack, drawing nothing.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;

public class GeoItemRenderer<T extends Item & GeoAnimatable> extends BlockEntityWithoutLevelRenderer {
    /**
     * GeckoLib's instance id of an item stack that was never assigned one of its own.
     */
    private static final long UNASSIGNED_INSTANCE_ID = Long.MAX_VALUE;

    private final GeoModel<T> model;

    public GeoItemRenderer(GeoModel<T> model) {
        this.model = model;
    }

    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        T animatable = (T) stack.getItem();
        model.getBakedModel(model.getModelResource(animatable));
        AnimationState<T> state = new AnimationState<>(animatable, Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(true));
        state.setData(DataTickets.ITEMSTACK, stack);
        model.setCustomAnimations(animatable, UNASSIGNED_INSTANCE_ID, state);
    }
}
