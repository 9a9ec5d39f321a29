// A stand-in for Minecraft's Screen, holding only what Cadence and the stand-in host call.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class Screen {
    public Screen(Component title) {
    }
}
