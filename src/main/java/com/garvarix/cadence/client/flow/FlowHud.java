/*
 * Draws a flow readout near the bottom left of the GUI whenever the local player holds a pendulum
 * in the main hand or has one in the back slot. The value comes from the pendulum's FLOW data
 * component, defaults to 0 when absent, and is clamped into 0..MAX_FLOW before display. register
 * must run once to attach the render listener; later calls add nothing.
 */
package com.garvarix.cadence.client.flow;

import com.garvarix.cadence.client.backslot.ClientBackSlotState;
import com.garvarix.cadence.item.custom.PendulumItem;
import com.garvarix.cadence.registry.ModDataComponents;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Small flow counter on the left side of the screen above the hotbar.
 */
public final class FlowHud {

    private static final int HUD_X = 8;
    /**
     * The top of the text sits 34 px above the GUI bottom; on a GUI 240 high that gives y = 206.
     */
    private static final int HUD_BOTTOM_OFFSET = 34;
    private static final int MAX_FLOW = 500;

    private static boolean registered;

    private FlowHud() {}

    public static void register() {
        if (registered) return;
        registered = true;
        NeoForge.EVENT_BUS.addListener(FlowHud::onRenderGui);
    }

    private static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;

        if (player == null || minecraft.options.hideGui) return;

        ItemStack pendulum = findPendulum(player);
        if (pendulum.isEmpty()) return;

        int flow = pendulum.getOrDefault(ModDataComponents.FLOW.get(), 0);
        // Clamping keeps the readout in range: a stored 620 shows as "Flow: 500 / 500", and a
        // negative value shows as 0.
        flow = Math.max(0, Math.min(MAX_FLOW, flow));

        GuiGraphics graphics = event.getGuiGraphics();
        int x = HUD_X;
        int y = graphics.guiHeight() - HUD_BOTTOM_OFFSET;

        Component text = Component.literal("Flow: " + flow + " / " + MAX_FLOW);

        // Faint offset shadow drawn behind the main text.
        graphics.drawString(minecraft.font, text, x + 1, y + 1, 0x55000000, false);

        // The text switches to a separate color once flow reaches the cap; below the cap it stays
        // white.
        int color = flow >= MAX_FLOW ? 0xFFD9A8FF : 0xFFFFFFFF;
        graphics.drawString(minecraft.font, text, x, y, color, true);
    }

    /**
     * The main hand takes priority over the back slot: with pendulums in both, the held one's flow
     * is shown.
     */
    private static ItemStack findPendulum(Player player) {
        ItemStack main = player.getMainHandItem();
        if (main.getItem() instanceof PendulumItem) {
            return main;
        }

        ItemStack back = ClientBackSlotState.get(player.getUUID());
        if (back.getItem() instanceof PendulumItem) {
            return back;
        }

        return ItemStack.EMPTY;
    }
}
