/*
 * Checks what the client draws for the back slot and for Flow. This covers the HUD slot next to
 * the hotbar on each main-arm side, the back items drawn on players in the world, and the Flow
 * text shown for a held or back-worn Pendulum. GUI output is compared as the recorded text lines
 * of the last frame. Expected positions and poses are rebuilt from the same CadenceConfigs values,
 * so a changed config value shifts both sides equally.
 */
package com.garvarix.cadence.client;

import static com.garvarix.cadence.CadenceConfigs.*;
import static org.junit.jupiter.api.Assertions.*;

import com.garvarix.cadence.TestGame;
import com.garvarix.cadence.backslot.BackSlotStorage;
import com.garvarix.cadence.network.BackSlotNetworkHandler;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.ItemRenderer.RenderedItem;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

class BackSlotHudTest {
    private static ServerPlayer dev() {
        return TestGame.server().getPlayerList().getPlayer(TestGame.client().player.getUUID());
    }

    private static void equip(ServerPlayer p, ItemStack stack) {
        BackSlotStorage.set(p, stack);
        BackSlotNetworkHandler.syncToTrackingPlayers(p);
    }

    /** Runs a frame and gives the GUI lines drawn: strings or, with strings false, the rest. */
    private static List<String> gui(boolean strings) {
        Minecraft minecraft = TestGame.client();
        // Partial tick 1.0 renders entities at their current tick positions instead of between
        // ticks.
        minecraft.render(1.0F);
        // Each recorded line starts with its kind, so the "string" prefix separates text from
        // sprites and items.
        return minecraft.lastGuiGraphics.drawn.stream().filter(line -> line.startsWith("string") == strings).toList();
    }

    private static float rad(float degrees) {
        return (float) Math.toRadians(degrees);
    }

    @Test
    void backSlotHudSitsOnTheOffhandSideOfEachMainArm() {
        Minecraft minecraft = TestGame.client();
        ServerPlayer dev = dev();
        ItemStack back = BackSlotStorage.get(dev), sword = new ItemStack(Items.DIAMOND_SWORD);
        // The slot is drawn 23 pixels above the GUI bottom and the item 3 pixels lower, both moved
        // by the config offsets. With a GUI height of 240 and zero offsets, the slot sits at y 217
        // and the item at y 220.
        int y = minecraft.guiHeight - 23 + BACK_SLOT_HUD_Y_OFFSET, itemY = y + 3 + BACK_SLOT_ITEM_Y_OFFSET;
        try {
            equip(dev, sword);
            for (HumanoidArm arm : HumanoidArm.values()) {
                minecraft.player.setMainArm(arm);
                boolean right = arm == HumanoidArm.RIGHT;
                // With a GUI width of 320 and no offset, x is 160 + 91 = 251 for a right main arm
                // and 160 − 120 = 40 for a left one; the slot sprite is 29 pixels wide.
                int x = minecraft.guiWidth / 2 + (right ? 91 : -120) + BACK_SLOT_HUD_X_OFFSET;
                // The X item offset is added on the right and subtracted on the left, so a
                // positive value moves the item outward on both sides.
                int itemX = x + (right ? 6 + BACK_SLOT_ITEM_X_OFFSET : 7 - BACK_SLOT_ITEM_X_OFFSET); // the left sprite is mirrored
                assertEquals(List.of("sprite minecraft:hud/hotbar_offhand_" + (right ? "right " : "left ") + x + " " + y + " 29 24",
                        "item " + sword.getItem() + " " + itemX + " " + itemY,
                        "decorations " + sword.getItem() + " " + itemX + " " + itemY), gui(false), arm.name());
            }
            // Hiding the GUI removes the slot completely, and an empty back draws nothing even
            // with the GUI shown.
            minecraft.options.hideGui = true;
            assertEquals(List.of(), gui(false));
            minecraft.options.hideGui = false;
            equip(dev, ItemStack.EMPTY);
            assertEquals(List.of(), gui(false));
        } finally {
            minecraft.options.hideGui = false;
            minecraft.player.setMainArm(HumanoidArm.RIGHT);
            equip(dev, back);
        }
    }

    /** The pose BackSlotClient builds for a back item, from CadenceConfigs, at partial tick 1. */
    private static Matrix4f pose(Player p, boolean pendulum) {
        // Matrix calls apply in order, so the expected order is: body yaw, glide tilt, base
        // offset, crouch lean, shared rotation and scale, then the per-kind offset, rotation and
        // scale.
        Matrix4f m = new Matrix4f().rotateY(rad(-p.yBodyRot));
        if (p.isFallFlying()) {
            // tilt is a hundredth of the angle from −π/2 to the pitch. At a pitch of 20 degrees it
            // is 0.01 × (−1.5708 − 0.3491) ≈ −0.0192 radians, about −1.1 degrees, before the
            // direction factor and offset are applied.
            float tilt = 0.01F * (-(float) Math.PI / 2 - rad(p.getXRot()));
            m.translate(BACK_ITEM_ELYTRA_X_OFFSET, BACK_ITEM_ELYTRA_Y_OFFSET, BACK_ITEM_ELYTRA_Z_OFFSET)
                    .rotateX(rad(BACK_ITEM_ELYTRA_PITCH_DIRECTION * (float) Math.toDegrees(tilt) + BACK_ITEM_ELYTRA_PITCH_OFFSET));
        }
        m.translate(BACK_ITEM_X, BACK_ITEM_Y, BACK_ITEM_Z);
        if (p.isCrouching()) {
            // Crouching moves the item by 0.12 on Y and 0.06 on Z, then tilts it 28 degrees about
            // X.
            m.translate(0.0F, 0.12F, 0.06F).rotateX(rad(28.0F));
        }
        m.rotateX(rad(BACK_ITEM_ROT_X)).rotateY(rad(BACK_ITEM_ROT_Y)).rotateZ(rad(BACK_ITEM_ROT_Z)).scale(BACK_ITEM_SCALE);
        // Pendulums and other back items each get their own final offset, rotation and scale.
        return pendulum
                ? m.translate(PENDULUM_BACK_X, PENDULUM_BACK_Y, PENDULUM_BACK_Z).rotateX(rad(PENDULUM_BACK_ROT_X))
                        .rotateY(rad(PENDULUM_BACK_ROT_Y)).rotateZ(rad(PENDULUM_BACK_ROT_Z)).scale(PENDULUM_BACK_SCALE)
                : m.translate(TOOL_BACK_X, TOOL_BACK_Y, TOOL_BACK_Z).rotateX(rad(TOOL_BACK_ROT_X))
                        .rotateY(rad(TOOL_BACK_ROT_Y)).rotateZ(rad(TOOL_BACK_ROT_Z)).scale(TOOL_BACK_SCALE);
    }

    @Test
    void backItemsAreDrawnWithTheBodyGlideCrouchAndItemTransforms() {
        Minecraft minecraft = TestGame.client();
        ServerPlayer standing = TestGame.join(), gliding = TestGame.join();
        ItemStack pendulum = TestGame.pendulum(5), sword = new ItemStack(Items.DIAMOND_SWORD);
        try {
            // Different body yaws, plus pitch and sneaking on the glider, drive the rotation, tilt
            // and crouch branches; pose() reads the client-side entity, so it sees whatever state
            // the client received.
            standing.yBodyRot = 30.0F;
            gliding.yBodyRot = -75.0F;
            gliding.setXRot(20.0F);
            gliding.setShiftKeyDown(true);
            equip(standing, pendulum);
            equip(gliding, sword);
            // One tick carries the back items and rotations over to the client.
            TestGame.tick(1);
            // Gliding is started on the client copy, which is the entity the renderer reads.
            minecraft.level.players().stream().filter(p -> p.getUUID().equals(gliding.getUUID())).forEach(Player::startFallFlying);
            int from = minecraft.getItemRenderer().rendered.size();

            minecraft.render(1.0F);

            List<RenderedItem> drawn = minecraft.getItemRenderer().rendered.subList(from, minecraft.getItemRenderer().rendered.size());
            for (ServerPlayer player : List.of(standing, gliding)) {
                // Each player must have exactly one FIXED-context draw, with its pose within 1e-4
                // of the expected matrix.
                List<RenderedItem> mine = drawn.stream().filter(r -> r.entity() != null && r.entity().getUUID().equals(player.getUUID())).toList();
                RenderedItem item = mine.get(0);
                assertEquals(1, mine.size());
                assertEquals(ItemDisplayContext.FIXED, item.displayContext());
                assertTrue(ItemStack.matches(player == standing ? pendulum : sword, item.stack()));
                assertTrue(pose((Player) item.entity(), player == standing).equals(item.pose(), 1.0E-4F));
            }
        } finally {
            equip(standing, ItemStack.EMPTY);
            equip(gliding, ItemStack.EMPTY);
        }
    }

    @Test
    void flowHudShowsTheHeldPendulumsFlowHighlightedOnlyAtTheCap() {
        Minecraft minecraft = TestGame.client();
        ServerPlayer dev = dev();
        ItemStack hand = dev.getMainHandItem(), back = BackSlotStorage.get(dev);
        // The Flow text sits 34 pixels above the GUI bottom; its shadow is drawn first, one pixel
        // right and one down, in a translucent dark colour.
        int y = minecraft.guiHeight - 34;
        try {
            // 500 is the cap, so only that value gets the highlight colour ffd9a8ff, while 499
            // stays white.
            for (int flow : new int[] {500, 499}) {
                TestGame.hold(dev, TestGame.pendulum(flow));
                TestGame.tick(1);
                String text = "string Flow: " + flow + " / 500 ";
                assertEquals(List.of(text + "9 " + (y + 1) + " 55000000", text + "8 " + y + (flow == 500 ? " ffd9a8ff" : " ffffffff") + " shadow"),
                        gui(true));
            }
            minecraft.options.hideGui = true;
            assertEquals(List.of(), gui(true));
            minecraft.options.hideGui = false;
            // A held item that is not a Pendulum shows no Flow text.
            TestGame.hold(dev, new ItemStack(Items.DIAMOND_SWORD));
            TestGame.tick(1);
            assertEquals(List.of(), gui(true));
            // With the sword still held, the Pendulum worn on the back supplies the Flow shown,
            // and it is white because 250 is below the cap.
            equip(dev, TestGame.pendulum(250));
            assertEquals("string Flow: 250 / 500 8 " + y + " ffffffff shadow", gui(true).get(1));
        } finally {
            minecraft.options.hideGui = false;
            equip(dev, back);
            TestGame.hold(dev, hand);
            TestGame.tick(1);
        }
    }
}
