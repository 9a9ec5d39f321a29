// A stand-in for Minecraft's GuiGraphics: records each sprite, item, decoration and string drawn, as a line of text.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Records each draw as a line of text in drawn and draws nothing; its size comes from the
 * constructor, not the window.
 */
public class GuiGraphics {
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    public final List<String> drawn = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        drawn.add("sprite " + sprite + " " + x + " " + y + " " + width + " " + height);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        drawn.add("item " + stack.getItem() + " " + x + " " + y);
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        drawn.add("decorations " + stack.getItem() + " " + x + " " + y);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        drawn.add("string " + text.getString() + " " + x + " " + y + " " + Integer.toHexString(color) + (dropShadow ? " shadow" : ""));
        return x + font.width(text.getString());
    }
}
