/*
 * Shows the item a player carries in the back slot in two places: as a HUD slot beside the hotbar
 * and as a model on that player's back. It also forwards swap-key presses to the server. register
 * adds three game-bus listeners, and each looks up the stack in ClientBackSlotState by player
 * UUID, so nothing is drawn until that map holds a non-empty stack. registerKeyMapping must run
 * during key registration so that SWAP_KEY is bound before onClientTick polls it. Every offset,
 * rotation and scale comes from CadenceConfigs fields, applied in a fixed order on the pose stack.
 */
package com.garvarix.cadence.client.backslot;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.garvarix.cadence.CadenceConfigs;
import com.garvarix.cadence.item.custom.PendulumItem;
import com.garvarix.cadence.network.BackSlotSwapPayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

public final class BackSlotClient {

    private static final ResourceLocation LEFT_SLOT_SPRITE =
            ResourceLocation.withDefaultNamespace("hud/hotbar_offhand_left");

    private static final ResourceLocation RIGHT_SLOT_SPRITE =
            ResourceLocation.withDefaultNamespace("hud/hotbar_offhand_right");

    /**
     * Height of the slot sprite; its width is the literal 29 used below. The item offsets are
     * added to the configured offsets to place the 16 px item inside the slot.
     */
    private static final int SLOT_HEIGHT = 24;
    private static final int SLOT_ITEM_X_OFFSET = 6;
    private static final int SLOT_ITEM_Y_OFFSET = 3;
    /**
     * Half of this width, 91 by integer division, is the distance from the screen centre to either
     * hotbar edge.
     */
    private static final int VANILLA_HOTBAR_WIDTH = 182;

    /**
     * Defaults to G; the player can rebind it once it has been registered through
     * registerKeyMapping.
     */
    public static final KeyMapping SWAP_KEY = new KeyMapping(
            "key.cadence.swap_back_slot",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            "key.categories.cadence"
    );

    /**
     * Guards register so that repeated calls don't attach the listeners again, which would run
     * each handler twice per event.
     */
    private static boolean registered;

    private BackSlotClient() {
    }

    public static void register() {
        if (registered) {
            return;
        }

        registered = true;

        NeoForge.EVENT_BUS.addListener(BackSlotClient::onClientTick);
        NeoForge.EVENT_BUS.addListener(BackSlotClient::onRenderGui);
        NeoForge.EVENT_BUS.addListener(BackSlotClient::onRenderPlayerPost);
    }

    public static void registerKeyMapping(RegisterKeyMappingsEvent event) {
        event.register(SWAP_KEY);
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();

        // Skips while there is no player or while any screen is open, so no swap is sent from a
        // menu.
        if (minecraft.player == null || minecraft.screen != null) {
            return;
        }

        // Drains every queued press and sends one payload per press, so two quick presses within
        // one tick still give two swaps.
        while (SWAP_KEY.consumeClick()) {
            PacketDistributor.sendToServer(new BackSlotSwapPayload());
        }
    }

    private static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;

        if (player == null || minecraft.options.hideGui) {
            return;
        }

        // Only the local player's own entry is shown in the HUD.
        ItemStack stack = ClientBackSlotState.get(player.getUUID());

        if (stack.isEmpty()) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();

        int screenWidth = graphics.guiWidth();
        int screenHeight = graphics.guiHeight();

        // The slot is placed on the main-arm side of the hotbar, using the sprite for that side.
        boolean mainHandRight = player.getMainArm() == HumanoidArm.RIGHT;

        int offhandSlotX;
        // 23 up from the bottom lines the 24 px sprite up with the hotbar. For example, with
        // offset 0 on a GUI 240 high, y = 217.
        int slotY = screenHeight - 23 + CadenceConfigs.BACK_SLOT_HUD_Y_OFFSET;

        ResourceLocation slotSprite;

        // With a right main arm the slot starts at the hotbar's right edge (e.g. width 320: 160 +
        // 91 = 251); otherwise it ends at the hotbar's left edge (160 - 91 - 29 = 40).
        if (mainHandRight) {
            offhandSlotX = screenWidth / 2 + VANILLA_HOTBAR_WIDTH / 2 + CadenceConfigs.BACK_SLOT_HUD_X_OFFSET;
            slotSprite = RIGHT_SLOT_SPRITE;
        } else {
            offhandSlotX = screenWidth / 2 - VANILLA_HOTBAR_WIDTH / 2 - 29 + CadenceConfigs.BACK_SLOT_HUD_X_OFFSET;
            slotSprite = LEFT_SLOT_SPRITE;
        }

        // Item inset from the slot corner: 6 + 4 = 10 px right, 3 + 1 = 4 px down. The mirrored
        // left sprite mirrors the inset across its 29 px: 29 - 16 - 10 = 3 px right.
        int itemInsetX = SLOT_ITEM_X_OFFSET + CadenceConfigs.BACK_SLOT_ITEM_X_OFFSET;
        int itemX = offhandSlotX + (mainHandRight ? itemInsetX : 29 - 16 - itemInsetX);
        int itemY = slotY + SLOT_ITEM_Y_OFFSET + CadenceConfigs.BACK_SLOT_ITEM_Y_OFFSET;

        graphics.pose().pushPose();

        graphics.blitSprite(
                slotSprite,
                offhandSlotX,
                slotY,
                29,
                SLOT_HEIGHT
        );

        // Decorations such as the count and durability bar are drawn after the item so they sit on
        // top of it.
        graphics.renderItem(stack, itemX, itemY);
        graphics.renderItemDecorations(minecraft.font, stack, itemX, itemY);

        graphics.pose().popPose();
    }

    /**
     * Runs after each player model is drawn, so any player with a back-slot entry shows the item,
     * not just the local one.
     */
    private static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        var player = event.getEntity();
        var stack = ClientBackSlotState.get(player.getUUID());

        if (stack.isEmpty()) {
            return;
        }

        var minecraft = Minecraft.getInstance();

        // Hidden for the local player in first-person view, where their own back can't be seen.
        if (player == minecraft.player && minecraft.options.getCameraType().isFirstPerson()) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource bufferSource = event.getMultiBufferSource();

        float partialTick = event.getPartialTick();

        // Interpolates body yaw between the last tick and the current one so the item turns
        // smoothly between ticks. For example, partialTick 0.5 with yaw 10 then 20 gives 15.
        float yBodyRot = Mth.lerp(
                partialTick,
                player.yBodyRotO,
                player.yBodyRot
        );

        poseStack.pushPose();

        // Rotating by the negated yaw puts the later offsets into the body's facing frame.
        poseStack.mulPose(Axis.YP.rotationDegrees(-yBodyRot));

        // While gliding, the item tilts in over the first ten ticks: progress is ticks squared
        // over 100, clamped to 1. At 5 ticks that is 0.25; at 10 ticks or more it is the full
        // tilt.
        if (player.isFallFlying()) {
            float fallFlyingTicks = player.getFallFlyingTicks() + partialTick;
            float progress = Mth.clamp(fallFlyingTicks * fallFlyingTicks / 100.0F, 0.0F, 1.0F);

            // Full tilt is minus half pi minus the view pitch in radians; pitch 0 gives -pi/2. It
            // is turned back into degrees, then scaled by the configured direction and shifted by
            // the configured offset.
            float tilt = progress * (-Mth.HALF_PI - player.getXRot() * Mth.DEG_TO_RAD);

            poseStack.translate(CadenceConfigs.BACK_ITEM_ELYTRA_X_OFFSET, CadenceConfigs.BACK_ITEM_ELYTRA_Y_OFFSET, CadenceConfigs.BACK_ITEM_ELYTRA_Z_OFFSET);
            poseStack.mulPose(Axis.XP.rotationDegrees(CadenceConfigs.BACK_ITEM_ELYTRA_PITCH_DIRECTION * tilt * Mth.RAD_TO_DEG + CadenceConfigs.BACK_ITEM_ELYTRA_PITCH_OFFSET));
        }

        // Applied after the glide transform, so while gliding this offset is measured in the
        // tilted frame.
        poseStack.translate(CadenceConfigs.BACK_ITEM_X, CadenceConfigs.BACK_ITEM_Y, CadenceConfigs.BACK_ITEM_Z);

        // Crouching shifts the item by a fixed 0.12 in y and 0.06 in z, then tips it 28 degrees
        // about X.
        if (player.isCrouching()) {
            poseStack.translate(0.0, 0.12, 0.06);
            poseStack.mulPose(Axis.XP.rotationDegrees(28.0F));
        }

        // Rotations apply in X, Y, Z order; reordering them changes the final orientation because
        // rotations don't commute.
        poseStack.mulPose(Axis.XP.rotationDegrees(CadenceConfigs.BACK_ITEM_ROT_X));
        poseStack.mulPose(Axis.YP.rotationDegrees(CadenceConfigs.BACK_ITEM_ROT_Y));
        poseStack.mulPose(Axis.ZP.rotationDegrees(CadenceConfigs.BACK_ITEM_ROT_Z));
        poseStack.scale(CadenceConfigs.BACK_ITEM_SCALE, CadenceConfigs.BACK_ITEM_SCALE, CadenceConfigs.BACK_ITEM_SCALE);

        // Pendulums get their own transform and every other item gets the tool transform, both
        // layered on the shared back pose.
        if (stack.getItem() instanceof PendulumItem) {
            applyPendulumTransform(poseStack);
        } else {
            applyToolTransform(poseStack);
        }

        // The FIXED display context draws the model as an item frame would. The event's packed
        // light matches the player's lighting, and the entity id is passed as the render seed.
        minecraft.getItemRenderer().renderStatic(
                player,
                stack,
                ItemDisplayContext.FIXED,
                false,
                poseStack,
                bufferSource,
                player.level(),
                event.getPackedLight(),
                OverlayTexture.NO_OVERLAY,
                player.getId()
        );

        poseStack.popPose();
    }

    /**
     * Translate, then rotate about X, Y and Z, then scale, all within the frame the caller has
     * already set up.
     */
    private static void applyPendulumTransform(PoseStack poseStack) {
        poseStack.translate(CadenceConfigs.PENDULUM_BACK_X, CadenceConfigs.PENDULUM_BACK_Y, CadenceConfigs.PENDULUM_BACK_Z);
        poseStack.mulPose(Axis.XP.rotationDegrees(CadenceConfigs.PENDULUM_BACK_ROT_X));
        poseStack.mulPose(Axis.YP.rotationDegrees(CadenceConfigs.PENDULUM_BACK_ROT_Y));
        poseStack.mulPose(Axis.ZP.rotationDegrees(CadenceConfigs.PENDULUM_BACK_ROT_Z));
        poseStack.scale(CadenceConfigs.PENDULUM_BACK_SCALE, CadenceConfigs.PENDULUM_BACK_SCALE, CadenceConfigs.PENDULUM_BACK_SCALE);
    }

    /**
     * Same order as the pendulum transform, but reading the tool config fields.
     */
    private static void applyToolTransform(PoseStack poseStack) {
        poseStack.translate(CadenceConfigs.TOOL_BACK_X, CadenceConfigs.TOOL_BACK_Y, CadenceConfigs.TOOL_BACK_Z);
        poseStack.mulPose(Axis.XP.rotationDegrees(CadenceConfigs.TOOL_BACK_ROT_X));
        poseStack.mulPose(Axis.YP.rotationDegrees(CadenceConfigs.TOOL_BACK_ROT_Y));
        poseStack.mulPose(Axis.ZP.rotationDegrees(CadenceConfigs.TOOL_BACK_ROT_Z));
        poseStack.scale(CadenceConfigs.TOOL_BACK_SCALE, CadenceConfigs.TOOL_BACK_SCALE, CadenceConfigs.TOOL_BACK_SCALE);
    }
}
