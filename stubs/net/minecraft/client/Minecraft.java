// A stand-in for Minecraft's Minecraft client: the local player and level kept in step with the integrated server, its ticks and frames.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Runs the client as plain calls: tick copies the server level, and render posts player,
 * level-stage and GUI events in a fixed order without drawing anything.
 */
public class Minecraft {
    private static Minecraft instance;

    private MinecraftServer singleplayerServer;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private float partialTick;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final PlayerRenderer playerRenderer = new PlayerRenderer();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public GuiGraphics lastGuiGraphics;
    /**
     * The GUI size is fixed here, while the game's follows the window and the GUI scale.
     */
    public int guiWidth = 427;
    public int guiHeight = 240;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public DeltaTracker getTimer() {
        // Ignores runsNormally and gives the last frame's partialTick, while the game's timer can
        // give another value when paused.
        return runsNormally -> partialTick;
    }

    /**
     * Joins the integrated server as the local player of the server's player, in a client copy of
     * its level that the next client tick fills.
     */
    public void joinLocalPlayer(ServerPlayer serverPlayer) {
        singleplayerServer = serverPlayer.server;
        level = new ClientLevel(singleplayerServer.registryAccess());
        player = new LocalPlayer(level, serverPlayer.getGameProfile());
        level.addPlayer(player);
    }

    /**
     * One client tick: the level takes the server's state, then ClientTickEvent.Post is posted.
     */
    public void tick() {
        level.syncFrom(singleplayerServer.getPlayerList().getPlayer(player.getUUID()).serverLevel());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * One frame: the visible players (the local one only out of first person), each level stage,
     * then the GUI.
     */
    public void render(float partialTick) {
        this.partialTick = partialTick;
        gameRenderer.getMainCamera().setup(player);
        MultiBufferSource.BufferSource buffers = renderBuffers.bufferSource();
        PoseStack poseStack = new PoseStack();
        for (AbstractClientPlayer visible : level.players()) {
            if (visible == player && options.getCameraType().isFirstPerson()) {
                continue;
            }
            // Every player gets full-bright light here, not the light at its position.
            if (!NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(visible, playerRenderer, partialTick, poseStack, buffers, LevelRenderer.FULL_BRIGHT)).isCanceled()) {
                playerRenderer.render(visible);
                NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post(visible, playerRenderer, partialTick, poseStack, buffers, LevelRenderer.FULL_BRIGHT));
            }
        }
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, getTimer()));
        }
        lastGuiGraphics = new GuiGraphics(guiWidth, guiHeight);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(lastGuiGraphics, getTimer()));
    }
}
