// A stand-in for Minecraft's ItemRenderer: records each stack drawn with its pose and runs a GeckoLib item's own renderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;

/**
 * Records each non-empty stack with a copy of its pose instead of drawing it, and calls a
 * GeoItem's GeckoLib renderer directly.
 */
public class ItemRenderer {
    public final List<RenderedItem> rendered = new ArrayList<>();

    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay, PoseStack poseStack,
                             MultiBufferSource buffers, Level level, int seed) {
        render(null, stack, displayContext, poseStack, buffers, packedLight, packedOverlay);
    }

    /**
     * leftHand, level and seed are ignored.
     */
    public void renderStatic(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack,
                             MultiBufferSource buffers, Level level, int packedLight, int packedOverlay, int seed) {
        render(entity, stack, displayContext, poseStack, buffers, packedLight, packedOverlay);
    }

    private void render(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                        MultiBufferSource buffers, int packedLight, int packedOverlay) {
        if (stack.isEmpty()) {
            return;
        }
        rendered.add(new RenderedItem(entity, stack, displayContext, new Matrix4f(poseStack.last().pose())));
        if (stack.getItem() instanceof GeoItem) {
            GeoRenderProvider.of(stack).getGeoItemRenderer().renderByItem(stack, displayContext, poseStack, buffers, packedLight, packedOverlay);
        }
    }

    public record RenderedItem(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, Matrix4f pose) {
    }
}
