/*
 * Drives the Pendulum's grapple through the live client and server loop and checks what the client
 * shows. This covers the chain strips and head drawn at launch, the phase and block-crack stage
 * held in ClientGrappleState, the sounds played, the locked arm pose and hidden model bones while
 * the head is away, and a second player's Pendulum keeping its own animation state. Most tests run
 * inside asDev, whose finally block recalls any grapple still out and restores the player, camera
 * and world. frames advances one tick at a time and renders after each, so visual state is drawn
 * between the server steps.
 */
package com.garvarix.cadence.client;

import static com.garvarix.cadence.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.garvarix.cadence.client.grapple.ClientGrappleState;
import com.garvarix.cadence.client.model.PendulumModel;
import com.garvarix.cadence.item.custom.PendulumItem;
import com.garvarix.cadence.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.*;
import java.util.function.Consumer;

import net.minecraft.client.*;
import net.minecraft.client.model.HumanoidModel.ArmPose;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.entity.player.PlayerRenderer.DrawnPlayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoItemRenderer;

class GrappleClientTest {
    /**
     * client() brings the server up first, so the statics below are built against a running game.
     */
    private static final Minecraft MC = client();
    /**
     * Dev's feet are at y 64, so this block at y 65 sits at eye height.
     */
    private static final BlockPos STONE = new BlockPos(-100, 65, 20);
    /**
     * The three sounds heard, in order, as a head returns and the grapple ends, whether or not it
     * had landed.
     */
    private static final List<String> RETURN_SOUNDS = List.of("minecraft:block.chain.place", "minecraft:block.copper_bulb.turn_on",
            "minecraft:block.iron_trapdoor.close");

    private static void use(ServerPlayer p) {
        // Uses the held item through the server's game mode; the first call launches the head and
        // the next call recalls it.
        p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    private static void grapplePendulum(ServerPlayer p) {
        // A Flow 0 Pendulum held in the main hand and enchanted with grapple at level 3.
        hold(p, pendulum(0)).enchant(enchantment("cadence:grapple"), 3);
    }

    /** Ticks, each followed by a frame. */
    private static void frames(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            tick(1);
            MC.render(0);
        }
    }

    /** Dev, the local player, in first person facing STONE 19.5 blocks ahead (+z), with a grapple III Pendulum; put back after. */
    private static void asDev(Consumer<ServerPlayer> body) {
        // Everything asDev changes is saved here and restored in finally.
        var dev = server().getPlayerList().getPlayer(MC.player.getUUID());
        var home = dev.position();
        var held = dev.getMainHandItem();
        var camera = MC.options.getCameraType();
        MC.options.setCameraType(CameraType.FIRST_PERSON);
        grapplePendulum(dev);
        dev.setPos(-99.5, 64, 0.5);
        dev.setYRot(0);
        dev.setXRot(0);
        // The target block exists only for the body's run and is replaced with air afterwards.
        dev.level().setBlockAndUpdate(STONE, Blocks.STONE.defaultBlockState());
        // One tick sends the new position, item and block to the client before the body runs.
        tick(1);
        try {
            body.accept(dev);
        } finally {
            // Selects hotbar slot 0 again, since a body may have switched slots.
            dev.getInventory().selected = 0;
            // A grapple that is still out is recalled and given 20 ticks to finish, so the next
            // test starts without one.
            if (PendulumItem.isPlayerGrappling(dev.getUUID())) {
                use(dev);
                frames(20);
            }
            dev.level().setBlockAndUpdate(STONE, Blocks.AIR.defaultBlockState());
            dev.setMainArm(HumanoidArm.RIGHT);
            hold(dev, held);
            dev.setPos(home.x, home.y, home.z);
            MC.options.setCameraType(camera);
            tick(1);
        }
    }

    private static long heads() {
        // Counts every grapple-head stack in the renderer's whole log; callers compare values
        // taken before and after.
        return MC.getItemRenderer().rendered.stream().filter(r -> r.stack().is(ModItems.GRAPPLE_HEAD_VISUAL.get())).count();
    }

    private static String phaseAndCrack(UUID id) {
        var grapple = ClientGrappleState.get(id);
        var crack = MC.levelRenderer.destructionProgress.get(ClientGrappleState.getCrackId(id));
        // Returns, for example, "ATTACHED 7": the phase name, or "gone" when no state is left,
        // followed by the crack stage when one is shown.
        return (grapple == null ? "gone" : grapple.phase().name()) + (crack == null ? "" : " " + crack.progress());
    }

    @Test
    void theGrappleIsDrawnFromLaunchToRepair() {
        asDev(dev -> {
            UUID id = dev.getUUID();
            // Chain vertices build up in this buffer, so its size before launch marks where the
            // new strips begin.
            var chain = MC.renderBuffers().bufferSource()
                    .getBuffer(RenderType.entityCutoutNoCull(ResourceLocation.fromNamespaceAndPath("cadence", "textures/effect/grapple_head_chain.png"))).vertices;
            int drawn = chain.size();
            int sounds = MC.level.sounds.size();
            long heads = heads();
            // The head starts 0.6 blocks ahead of the eyes along +z.
            var launch = dev.getEyePosition().add(0, 0, 0.6);

            use(dev);
            MC.render(0);

            assertEquals("FIRING", phaseAndCrack(id));
            assertEquals(heads + 1, heads());
            // camera-relative first-person chain origin and the head at the launch point, 0.475 apart: of the strips
            // laid every 0.375 back from the head, one is cut at the origin and those behind it are left out
            var origin = new Vec3(-0.30, -0.24, 0.88);
            var rope = new Vec3(0, 0, 0.6).subtract(origin);
            var strips = chain.subList(drawn, chain.size());
            // Three quads of four vertices each.
            assertEquals(3 * 4, strips.size());
            // Projecting each vertex onto the rope gives its distance from the origin; the
            // smallest must be 0 and the largest the rope's length, so no vertex lies beyond
            // either end.
            var along = strips.stream()
                    .mapToDouble(v -> new Vec3(v.position.x(), v.position.y(), v.position.z()).subtract(origin).dot(rope.normalize())).summaryStatistics();
            assertEquals(0, along.getMin(), 1e-4);
            assertEquals(rope.length(), along.getMax(), 1e-4);

            // Six ticks at 3 blocks each leave the head 18 blocks out, short of the block face
            // 18.9 blocks from launch.
            frames(6);
            assertEquals("FIRING", phaseAndCrack(id));
            assertEquals(0, launch.add(0, 0, 18).distanceTo(ClientGrappleState.get(id).visualHeadPosition()), 1e-6);

            frames(1); // 21 blocks of flight pass the anchor 18.9 blocks out
            assertEquals("ATTACHED 7", phaseAndCrack(id));
            assertEquals(STONE, MC.levelRenderer.destructionProgress.get(ClientGrappleState.getCrackId(id)).pos());
            assertEquals(List.of("minecraft:block.anvil.land", "minecraft:block.chain.place", "minecraft:block.iron_trapdoor.close",
                    "minecraft:entity.wind_charge.wind_burst"), soundsSince(MC.level, sounds));

            int released = MC.level.sounds.size();
            heads = heads();
            use(dev);
            StringBuilder seen = new StringBuilder();
            // Records the phase and crack after each of 19 ticks: 9 retracting, then 9 repairing
            // as the crack drops from 7 through 4 to 1, then gone.
            for (int tick = 0; tick < 19; tick++) {
                frames(1);
                seen.append(phaseAndCrack(id)).append(',');
            }
            assertEquals("RETRACTING 7,".repeat(9) + "REPAIRING 7,".repeat(5) + "REPAIRING 4,REPAIRING 4,REPAIRING 1,REPAIRING 1,gone,", seen.toString());
            // Nine heads are drawn over these frames, matching the nine retracting ticks.
            assertEquals(heads + 9, heads());
            assertEquals(RETURN_SOUNDS, soundsSince(MC.level, released));
        });
    }

    @Test
    void aHeadRecalledBeforeItLandsReturnsWithoutCrack() {
        var p = join(); // seen by Dev's client as a tracker
        grapplePendulum(p);
        // A stone block 20 blocks ahead and one up, which the head is recalled long before
        // reaching.
        p.level().setBlockAndUpdate(p.blockPosition().offset(0, 1, 20), Blocks.STONE.defaultBlockState());
        int sounds = MC.level.sounds.size();
        use(p);
        frames(2);
        use(p);
        // Recalled in flight, the grapple goes straight to RETRACTING with no crack stage, is gone
        // ten frames later, and still plays the same return sounds.
        assertEquals("RETRACTING", phaseAndCrack(p.getUUID()));
        frames(10);
        assertEquals("gone", phaseAndCrack(p.getUUID()));
        assertEquals(RETURN_SOUNDS, soundsSince(MC.level, sounds));
    }

    /** Renders the stack through the item renderer and reads a bone of its GeckoLib model. */
    private static GeoBone bone(ItemStack stack, String name) {
        MC.getItemRenderer().renderStatic(stack, ItemDisplayContext.NONE, LevelRenderer.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, new PoseStack(),
                MC.renderBuffers().bufferSource(), MC.level, 0);
        // The cast assumes the stack's render provider gives a GeoItemRenderer.
        return ((GeoItemRenderer<?>) GeoRenderProvider.of(stack).getGeoItemRenderer()).getGeoModel().getAnimationProcessor().getBone(name);
    }

    private static float[] rotation(GeoBone bone) {
        return new float[]{bone.getRotX(), bone.getRotY(), bone.getRotZ()};
    }

    /** How far the shaft turns about Z in one tick. */
    private static double spin(ItemStack stack) {
        float before = bone(stack, "shaft").getRotZ();
        tick(1);
        // IEEEremainder wraps the difference into [−π, π], so a turn across 2π still reads as a
        // small step: going from 6.2 to 0.1 gives about +0.18, not −6.1.
        return Math.IEEEremainder(bone(stack, "shaft").getRotZ() - before, 2 * Math.PI);
    }

    private static void assertArm(ModelPart arm, float x, double xRot, double yRot, double zRot) {
        // Only x and the three rotations vary between checks; angles are passed in degrees and
        // compared in radians.
        assertArrayEquals(new float[]{x, 2, 0, (float) Math.toRadians(xRot), (float) Math.toRadians(yRot), (float) Math.toRadians(zRot)},
                new float[]{arm.x, arm.y, arm.z, arm.xRot, arm.yRot, arm.zRot}, 1e-6F);
    }

    /** Dev as drawn in a new frame. */
    private static DrawnPlayer frame() {
        MC.render(0);
        // drawn accumulates across frames, so the last record for the local player belongs to this
        // frame.
        return MC.playerRenderer.drawn.stream().filter(d -> d.player() == MC.player).reduce((a, b) -> b).orElseThrow();
    }

    @Test
    void theArmAndWeaponAreLockedWhileTheHeadIsAway() {
        asDev(dev -> {
            var stack = dev.getMainHandItem();
            double rest = spin(stack);
            assertTrue(rest < 0, "at rest the shaft turns backwards: " + rest);
            // The Flow 500 stack is new and not held, yet it must spin further backwards than the
            // held Flow 0 one.
            assertTrue(spin(pendulum(500)) < rest, "and faster with Flow");
            assertFalse(bone(stack, "Chain_Idle").isHidden());

            // Third person, so that the player model and its arms are drawn.
            MC.options.setCameraType(CameraType.THIRD_PERSON_BACK);
            PlayerModel<?> model = MC.playerRenderer.getModel();
            // A non-default pose is set first to check that the renderer puts it back after
            // drawing.
            model.rightArmPose = ArmPose.ITEM;
            use(dev);
            var drawn = frame();
            // While grappling, the main arm is drawn raised and locked with its pose forced to
            // EMPTY, and the model's own fields are restored afterwards.
            assertArm(drawn.rightArm(), -5, -92, -18, 34);
            assertEquals(ArmPose.EMPTY, drawn.rightArmPose());
            assertArm(model.rightArm, -5, 0, 0, 0); // restored once drawn
            assertEquals(ArmPose.ITEM, model.rightArmPose);
            model.rightArmPose = ArmPose.EMPTY;

            assertTrue(bone(stack, "Chain_Idle").isHidden());
            assertTrue(bone(stack, "Flail_Head").isHidden());
            // The weapon root is turned 58 degrees about Z while the head is away.
            assertArrayEquals(new float[]{0, 0, (float) Math.toRadians(58)}, rotation(bone(stack, "Weapon_Root")));

            // Switching the main arm mirrors the locked pose onto the left arm, with the Y and Z
            // angles negated, and frees the right arm.
            dev.setMainArm(HumanoidArm.LEFT);
            tick(1);
            drawn = frame();
            assertArm(drawn.leftArm(), 5, -92, 18, -34);
            assertArm(drawn.rightArm(), -5, 0, 0, 0);

            dev.getInventory().selected = 1; // the Pendulum leaves the main hand, which ends the grapple
            tick(1);
            assertArm(frame().leftArm(), 5, 0, 0, 0);

            // Twenty ticks let the recalled head finish; selecting the Pendulum again then shows
            // that no grapple state is left.
            frames(20);
            dev.getInventory().selected = 0;
            tick(1);
            assertNull(ClientGrappleState.get(dev.getUUID()));
            assertFalse(bone(stack, "Flail_Head").isHidden());
            assertArrayEquals(new float[3], rotation(bone(stack, "Weapon_Root")));
            assertArm(frame().leftArm(), 5, 0, 0, 0);
        });
    }

    @Test
    void anotherPlayersPendulumKeepsItsOwnStateWhileDevGrapples() {
        asDev(dev -> {
            var other = join();
            hold(other, pendulum(0));
            use(dev);
            frames(1);
            // theirs is the client-side copy of the other player's stack, which is the stack their
            // model animates.
            var theirs = MC.level.players().stream().filter(p -> p.getUUID().equals(other.getUUID())).findFirst().orElseThrow().getMainHandItem();

            assertFalse(bone(theirs, "Chain_Idle").isHidden());
            assertFalse(bone(theirs, "Flail_Head").isHidden());
            assertArrayEquals(new float[3], rotation(bone(theirs, "Weapon_Root")));
            // In the same frame, Dev's own Pendulum has its head hidden.
            assertTrue(bone(dev.getMainHandItem(), "Flail_Head").isHidden());
        });
    }

    @Test
    void aModelWithoutWeaponRootFails() {
        // A model whose only bone is shaft has no Weapon_Root, so setCustomAnimations must throw
        // IllegalStateException.
        var model = new PendulumModel();
        model.getAnimationProcessor().setActiveModel(List.of(new GeoBone("shaft")));
        var item = (PendulumItem) ModItems.PENDULUM.get();
        assertThrows(IllegalStateException.class, () -> model.setCustomAnimations(item, 0L, new AnimationState<>(item, 0)));
    }
}
