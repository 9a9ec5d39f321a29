package com.garvarix.cadence.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.garvarix.cadence.client.grapple.ClientGrappleState;
import com.garvarix.cadence.client.grapple.PendulumGrapplePose;
import com.garvarix.cadence.registry.ModItems;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Client renderer for all visible pendulum-grapple state in the world.
 *
 * <p>This class draws three separate-but-coordinated things:</p>
 * <ol>
 *     <li>the custom chain texture strips,</li>
 *     <li>the visual grapple head itself, and</li>
 *     <li>the block-breaking crack overlay at the impact point.</li>
 * </ol>
 *
 * <p>The renderer runs entirely from local interpolated state so the motion stays smooth even when
 * server updates arrive in discrete ticks.</p>
 */
@EventBusSubscriber(modid = "cadence", value = Dist.CLIENT)
public final class GrappleWorldRenderer {
    // Overall scale applied to the head item model so it reads well at a distance.
    private static final float HEAD_SCALE = 1.35F;
    // Texture strip used for the swinging chain segments.
    private static final ResourceLocation CHAIN_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("cadence", "textures/effect/grapple_head_chain.png");
    // Physical width of the rendered chain cross-section in world units.
    private static final double CHAIN_WIDTH = 3.0D / 32.0D;
    private static final double CHAIN_SEGMENT_LENGTH = 5.0D / 32.0D;
    // Half-size of the fixed visual-head model footprint used for anchoring maths.
    private static final double HEAD_HALF_SIZE = 0.2109375037252903D;
    // How far the attached head model sinks into the hit face.
    private static final double EMBED_DEPTH = 0.015D;

    private GrappleWorldRenderer() {
    }

    /**
     * Render all visible player grapples once the regular entity pass has finished.
     */
    @SubscribeEvent
    public static void renderGrapples(RenderLevelStageEvent event) {
        // Custom flat-billboard style rendering fits best after opaque world geometry and entities.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            // Every other stage returns here, so the chains, heads and crack updates are drawn
            // once per frame.
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.levelRenderer == null) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        Camera camera = minecraft.gameRenderer.getMainCamera();
        Vec3 cameraPosition = camera.getPosition();
        // The same partial tick drives the arm pose and the head position, so the rope end and the
        // held item move in step.
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();

        for (Player player : minecraft.level.players()) {
            // Missing entries simply mean that player is not currently visualizing a grapple.
            ClientGrappleState.VisualGrapple grapple = ClientGrappleState.get(player.getUUID());
            if (grapple == null) {
                continue;
            }

            // The chain always begins at the pendulum arm pose pivot, not at an arbitrary point in
            // the player's body or their eye position. That keeps the rope visually anchored to the
            // model instead of appearing to detach from the held item.
            PendulumGrapplePose.PoseResult poseResult =
                    PendulumGrapplePose.calculatePose(player, partialTick, grapple.visualHeadPosition());
            Vec3 chainOrigin = poseResult.chainOrigin();
            Vec3 rawHeadPosition = ClientGrappleState.getHeadPosition(player.getUUID(), chainOrigin, partialTick);
            // A null head position skips only the chain and the head. The crack overlay and
            // cleanup below still run for this player.
            if (rawHeadPosition != null) {
                boolean attached = ClientGrappleState.isAttached(player.getUUID());
                Vec3 renderedAttachmentPoint =
                        getRenderedHeadAttachmentPoint(player, grapple, rawHeadPosition, chainOrigin, attached);
                // When attached, the rope no longer ends at the raw rigid-body centre. Instead it
                // ends at the back plate of the model once rotated to face away from the wall.
                renderChain(poseStack, buffers, player, chainOrigin, renderedAttachmentPoint, cameraPosition);
                // Draw the swinging or stuck item head after the chain so it overlays the rope tip.
                renderHead(poseStack, buffers, player, renderedAttachmentPoint, chainOrigin, cameraPosition, grapple, attached);
            }

            // Crack progress is stored separately and must be pushed forward every frame.
            updateCrackOverlay(minecraft, player, grapple);
            // Cleanup runs last, after this frame has already used the entry for drawing and for
            // the crack stage.
            ClientGrappleState.cleanupIfFinished(player.getUUID());
        }

        // Flush any queued immediate-mode draws for this frame.
        buffers.endBatch();
    }

    /**
     * Convert the raw rigid-body centre of the rendered head into the visible attachment point.
     *
     * <p>If the head is flying freely, the raw physics position is already the best place to start a
     * chain. Once it is attached to a block, however, the model is intentionally rotated so that its
     * front face meets the wall. At that point the chain must terminate on the model's visible back
     * plate rather than through the model's geometric centre.</p>
     */
    private static Vec3 getRenderedHeadAttachmentPoint(Player player, ClientGrappleState.VisualGrapple grapple, Vec3 rawHeadPosition, Vec3 chainOrigin, boolean attached) {
        if (!attached) {
            return rawHeadPosition;
        }

        // Reuse the saved outward direction captured when the head originally hit the block. This
        // keeps the chain anchored to the attached model instead of following the rigid body as it
        // keeps drifting behind the anchor point visually.
        Vec3 lockedHeadDirection = ClientGrappleState.getHeadDirection(player.getUUID(), chainOrigin, rawHeadPosition);
        // If that direction is too small to normalize, fall back to the block face normal. This
        // happens only in pathological cases where the impact point and chain origin nearly overlap.
        if (lockedHeadDirection.lengthSqr() < 1.0E-6D) {
            lockedHeadDirection = new Vec3(
                    grapple.hitFace().getStepX(),
                    grapple.hitFace().getStepY(),
                    grapple.hitFace().getStepZ()
            );
        }
        // A normalized away-from-wall direction lets us offset the attachment point from the model
        // centre by exactly half the model's size along the chain's exit direction.
        lockedHeadDirection = lockedHeadDirection.normalize();

        Vec3 faceNormal = new Vec3(
                grapple.hitFace().getStepX(),
                grapple.hitFace().getStepY(),
                grapple.hitFace().getStepZ()
        );
        // Without a valid face normal the attached pose cannot place the model flush against the
        // wall, so ending the chain anywhere else would look wrong.
        if (faceNormal.lengthSqr() < 1.0E-6D) {
            return rawHeadPosition;
        }
        faceNormal = faceNormal.normalize();

        // First move the rigid body back out to the visible embedded model-centre position. Then
        // step one half-size further along the away-from-wall direction so the chain terminates on
        // the model's visible back plate instead of its geometric centre.
        Vec3 smoothedImpact = getSmoothedImpactPoint(grapple);
        // Example: HEAD_HALF_SIZE - EMBED_DEPTH is about 0.2109 - 0.015 = 0.1959. The centre sits
        // that far out from the smoothed impact point, so the wall-side face ends 0.015 behind it.
        Vec3 fixedModelCenter = smoothedImpact.add(faceNormal.scale(HEAD_HALF_SIZE - EMBED_DEPTH));
        // Applying the half-size in the outward direction shifts to the visible back face instead of the centre.
        return fixedModelCenter.add(lockedHeadDirection.scale(HEAD_HALF_SIZE));
    }

    /**
     * Emit the procedural chain strips between the held item point and the visual head.
     *
     * <p>Instead of one long textured cuboid, the renderer repeatedly places short textured quads
     * along the rope. That makes the chain read as a segmented physical object when swinging through
     * a full arc.</p>
     */
    private static void renderChain(PoseStack poseStack, MultiBufferSource buffers, Player player, Vec3 chainOrigin, Vec3 headAttachmentPosition, Vec3 cameraPosition) {
        Vec3 fullDirection = headAttachmentPosition.subtract(chainOrigin);
        double totalLength = fullDirection.length();
        // A near-zero-length rope means there is nothing meaningful to render yet.
        if (totalLength < 1.0E-3D) {
            return;
        }

        Vec3 direction = fullDirection.normalize();
        // Pick a stable side vector that is not nearly parallel to the rope direction. Without this
        // check the cross product can collapse toward zero when the rope points mostly upward.
        Vec3 referenceAxis = Math.abs(direction.y) > 0.95D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D);
        // sideA is perpendicular to the rope, and sideB to both. That gives two strips at right
        // angles, so the chain keeps a visible width from any side.
        Vec3 sideA = direction.cross(referenceAxis).normalize();
        Vec3 sideB = direction.cross(sideA).normalize();
        // The no-cull render type shows each quad from both faces, so the corner winding in
        // emitChainQuad does not decide visibility.
        VertexConsumer vertexConsumer = buffers.getBuffer(RenderType.entityCutoutNoCull(CHAIN_TEXTURE));

        poseStack.pushPose();
        // Vertices are given in world coordinates, so the pose is shifted by the camera position.
        // popPose below undoes this before the head is drawn.
        poseStack.translate(-cameraPosition.x, -cameraPosition.y, -cameraPosition.z);

        PoseStack.Pose pose = poseStack.last();
        Matrix4f positionMatrix = pose.pose();
        // Half the chain quad's width in world units; doubling this thickens every rendered strip.
        double halfWidth = CHAIN_WIDTH * 0.5D;
        // Repeated chain-sprite placements are laid out in world space, then trimmed against either
        // end of the rope.
        double visibleSegmentLength = 0.25D;
        // Distance between repeated placements along the rope, measured back from the head.
        double segmentSpacing = 0.375D;
        // The second strip is offset by a third of a spacing step so it overlaps its neighbours
        // and the rope reads as a busy repeated texture.
        double secondStripOffsetDistance = 0.125D;
        // Example: a 3.0-block rope gives ceil(3.0 / 0.375) + 1 = 9 repeats. The cap of 512 covers
        // about 192 blocks back from the head, and any rope beyond that near the origin gets no
        // strips.
        int repeatCount = Math.min(512, (int) Math.ceil(totalLength / segmentSpacing) + 1);

        for (int repeatIndex = 0; repeatIndex < repeatCount; repeatIndex++) {
            // Repeats are placed from the head back toward the origin. With totalLength 3.0,
            // repeat 0 starts at 2.625. Its first strip covers 2.625 to 2.875 and its second
            // covers 2.75 to 3.0, ending exactly on the head.
            double repeatStart = totalLength - (repeatIndex + 1) * segmentSpacing;

            {
                // Near the origin repeatStart goes negative, and clamping to 0 stops a strip from
                // extending behind the held item.
                double firstStartDistance = Math.max(0.0D, repeatStart);
                double firstEndDistance = Math.min(totalLength, repeatStart + visibleSegmentLength);
                // Clamping can leave an empty or inverted range, for example when repeatStart +
                // 0.25 is at or below 0. Such strips are skipped.
                if (firstEndDistance > firstStartDistance) {
                    Vec3 firstStart = chainOrigin.add(direction.scale(firstStartDistance));
                    Vec3 firstEnd = chainOrigin.add(direction.scale(firstEndDistance));
                    Vec3 firstCenter = firstStart.add(firstEnd).scale(0.5D);
                    // Light is sampled at each strip's midpoint, so a long rope darkens and
                    // brightens along its length instead of taking one value.
                    int packedLight = LevelRenderer.getLightColor(player.level(), BlockPos.containing(firstCenter));
                    emitChainQuad(vertexConsumer, pose, positionMatrix, firstStart, firstEnd, sideA, sideB, halfWidth, packedLight);
                }
            }

            {
                double secondStartDistance = Math.max(0.0D, repeatStart + secondStripOffsetDistance);
                double secondEndDistance = Math.min(totalLength, repeatStart + secondStripOffsetDistance + visibleSegmentLength);
                if (secondEndDistance > secondStartDistance) {
                    Vec3 secondStart = chainOrigin.add(direction.scale(secondStartDistance));
                    Vec3 secondEnd = chainOrigin.add(direction.scale(secondEndDistance));
                    Vec3 secondCenter = secondStart.add(secondEnd).scale(0.5D);
                    int packedLight = LevelRenderer.getLightColor(player.level(), BlockPos.containing(secondCenter));
                    // The width and normal vectors are swapped relative to the first strip, so
                    // this quad lies in the perpendicular plane.
                    emitChainQuad(vertexConsumer, pose, positionMatrix, secondStart, secondEnd, sideB, sideA, halfWidth, packedLight);
                }
            }

            // repeatStart + segmentSpacing is where the second strip ends (0.125 + 0.25 = 0.375).
            // Once that is below 0, no strip of this or any later repeat can reach the rope.
            if (repeatStart + segmentSpacing < 0.0D) {
                break;
            }
        }

        poseStack.popPose();
    }

    /**
     * Emit one repeated chain-marker quad in world space.
     */
    private static void emitChainQuad(VertexConsumer vertexConsumer, PoseStack.Pose pose, Matrix4f positionMatrix,
                                      Vec3 segmentStart, Vec3 segmentEnd, Vec3 widthDirection, Vec3 normalDirection,
                                      double halfWidth, int packedLight) {
        Vec3 widthOffset = widthDirection.scale(halfWidth);
        Vec3 startLeft = segmentStart.subtract(widthOffset);
        Vec3 startRight = segmentStart.add(widthOffset);
        Vec3 endRight = segmentEnd.add(widthOffset);
        Vec3 endLeft = segmentEnd.subtract(widthOffset);
        float normalX = (float) normalDirection.x;
        float normalY = (float) normalDirection.y;
        float normalZ = (float) normalDirection.z;
        // Every quad maps this same fixed texture region over its full length, so strips trimmed
        // near the origin show the whole region compressed.
        float uMin = 3.0F / 8.0F;
        float uMax = 9.0F / 16.0F;
        float vMin = 0.25F;
        float vMax = 0.5F;

        // Corners go start-left, start-right, end-right, end-left, so v runs from vMax at the
        // origin end to vMin at the head end.
        addChainVertex(vertexConsumer, pose, positionMatrix, startLeft, uMin, vMax, packedLight, normalX, normalY, normalZ);
        addChainVertex(vertexConsumer, pose, positionMatrix, startRight, uMax, vMax, packedLight, normalX, normalY, normalZ);
        addChainVertex(vertexConsumer, pose, positionMatrix, endRight, uMax, vMin, packedLight, normalX, normalY, normalZ);
        addChainVertex(vertexConsumer, pose, positionMatrix, endLeft, uMin, vMin, packedLight, normalX, normalY, normalZ);
    }

    /**
     * Emit a single chain-strip vertex.
     */
    private static void addChainVertex(VertexConsumer vertexConsumer, PoseStack.Pose pose, Matrix4f positionMatrix, Vec3 position, float u, float v, int packedLight, float normalX, float normalY, float normalZ) {
        // positionMatrix already includes the camera offset, and setNormal transforms the normal
        // with the same pose, so position and normal stay in one space.
        vertexConsumer.addVertex(
                        positionMatrix,
                        (float) position.x,
                        (float) position.y,
                        (float) position.z
                )
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(pose, normalX, normalY, normalZ);
    }

    /**
     * Render the visual grapple head at either its live swing position or its final stuck position.
     *
     * <p>The item model is orientation-sensitive, so the head can visibly spin to face different
     * directions as the interpolated position changes. That is expected: the renderer is deriving
     * orientation from the render-space motion rather than from the authoritative server entity.</p>
     */
    private static void renderHead(PoseStack poseStack, MultiBufferSource buffers, Player player, Vec3 attachmentPosition, Vec3 chainOrigin, Vec3 cameraPosition, ClientGrappleState.VisualGrapple grapple, boolean attached) {
        Vec3 headDirection;
        if (attached) {
            // Once attached, freeze the model's orientation around the final impact direction so the
            // head keeps a stable "stuck in the wall" look instead of continuing to spin each frame.
            headDirection = ClientGrappleState.getHeadDirection(player.getUUID(), chainOrigin, grapple.anchor());
        } else {
            // While airborne, face the item model away from the chain so the thrown item reads like
            // it is flying along its swing trajectory instead of dragging backwards.
            headDirection = chainOrigin.subtract(attachmentPosition);
        }
        if (headDirection.lengthSqr() < 1.0E-6D) {
            // A zero-length direction means orientation cannot be derived safely this frame.
            return;
        }

        headDirection = headDirection.normalize();
        Vec3 modelCenter;
        if (attached) {
            Vec3 faceNormal = new Vec3(
                    grapple.hitFace().getStepX(),
                    grapple.hitFace().getStepY(),
                    grapple.hitFace().getStepZ()
            );
            if (faceNormal.lengthSqr() < 1.0E-6D) {
                // If the saved face normal is invalid we cannot place the sunk head convincingly.
                return;
            }
            faceNormal = faceNormal.normalize(); // Normalise the face direction to ensure consistent offsetting

            // Sink the visual item model a bit into the hit face so the stuck pose reads as
            // embedded rather than hovering perfectly flush against the surface.
            modelCenter = getSmoothedImpactPoint(grapple).add(faceNormal.scale(HEAD_HALF_SIZE - EMBED_DEPTH));
        } else {
            // While the head is moving, step the model centre back from the attachment point by
            // half its size along the current head direction.
            modelCenter = attachmentPosition.subtract(headDirection.scale(HEAD_HALF_SIZE));
        }

        // Rotate the default forward axis of the baked item model into the requested trajectory or
        // face-normal direction for this frame.
        Quaternionf rotation = new Quaternionf().rotationTo(
                new Vector3f(0.0F, 1.0F, 0.0F),
                new Vector3f((float) headDirection.x, (float) headDirection.y, (float) headDirection.z)
        );

        poseStack.pushPose();
        poseStack.translate(
                modelCenter.x - cameraPosition.x,
                modelCenter.y - cameraPosition.y,
                modelCenter.z - cameraPosition.z
        );
        // The order is translate, then rotate, then scale, so the model is turned and scaled about
        // its own centre rather than about the camera.
        poseStack.mulPose(rotation);
        // HEAD_HALF_SIZE is a separate constant, not derived from HEAD_SCALE, so changing the
        // scale does not move the offsets computed above.
        poseStack.scale(HEAD_SCALE, HEAD_SCALE, HEAD_SCALE);

        ItemStack visualHead = new ItemStack(ModItems.GRAPPLE_HEAD_VISUAL.get());
        // Light is sampled at the model centre, which for a stuck head lies about 0.196 in front
        // of the hit face rather than inside the block.
        int packedLight = LevelRenderer.getLightColor(player.level(), BlockPos.containing(modelCenter));
        // Let Minecraft's item renderer draw the visual head using its item model, so the baked
        // resource-pack transforms and textures are respected instead of guessed in code.
        Minecraft.getInstance().getItemRenderer().renderStatic(
                visualHead,
                ItemDisplayContext.FIXED,
                packedLight,
                OverlayTexture.NO_OVERLAY,
                poseStack,
                buffers,
                player.level(),
                player.getId()
        );
        poseStack.popPose();
    }

    /**
     * Smooth the discrete server hit point toward the face centre for a more polished wall pose.
     */
    private static Vec3 getSmoothedImpactPoint(ClientGrappleState.VisualGrapple grapple) {
        BlockPos blockPos = grapple.hitBlock();
        // Example: block (2, 64, -3) hit on its top face gives (2.5, 64.5, -2.5) + (0, 0.5, 0) =
        // (2.5, 65.0, -2.5). An anchor at (2.1, 65.0, -2.9) then blends 0.3 of the way to (2.22,
        // 65.0, -2.78).
        Vec3 faceCenter = Vec3.atCenterOf(blockPos).add(
                grapple.hitFace().getStepX() * 0.5D,
                grapple.hitFace().getStepY() * 0.5D,
                grapple.hitFace().getStepZ() * 0.5D
        );
        // Blend only partly toward the face centre so the pose stays close to the true hit point.
        return grapple.anchor().lerp(faceCenter, 0.3D);
    }

    /**
     * Push the current break-crack stage for the grappled block into {@link LevelRenderer}.
     */
    private static void updateCrackOverlay(Minecraft minecraft, Player player, ClientGrappleState.VisualGrapple grapple) {
        // Crack stages come from the interpolated client state.
        int crackStage = ClientGrappleState.getCrackStage(player.getUUID());
        // Minecraft uses a stable per-player id to associate a crack overlay with a block breaker target.
        minecraft.levelRenderer.destroyBlockProgress(ClientGrappleState.getCrackId(player.getUUID()), grapple.hitBlock(), crackStage);
    }
}
