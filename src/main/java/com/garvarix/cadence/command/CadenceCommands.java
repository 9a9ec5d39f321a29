/*
 * Adds an operator-only /cadence maxflow command that sets the Flow data component of the Pendulum
 * in the caller's main hand to 500. register puts one listener on the NeoForge event bus. Each
 * time RegisterCommandsEvent fires, that listener builds the command tree on the event's
 * dispatcher.
 */
package com.garvarix.cadence.command;

import com.mojang.brigadier.CommandDispatcher;
import com.garvarix.cadence.item.custom.PendulumItem;
import com.garvarix.cadence.registry.ModDataComponents;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class CadenceCommands {
    private static final int MAX_FLOW = 500;

    private static boolean registered;

    private CadenceCommands() {
    }

    public static void register() {
        // Repeat calls do nothing, so at most one listener is ever added to the bus.
        if (registered) {
            return;
        }

        registered = true;
        NeoForge.EVENT_BUS.addListener(CadenceCommands::onRegisterCommands);
    }

    private static void onRegisterCommands(RegisterCommandsEvent event) {
        registerCommands(event.getDispatcher());
    }

    private static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Permission level 2 is checked on the root literal, so maxflow and any later subcommands
        // all inherit it.
        dispatcher.register(Commands.literal("cadence")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("maxflow")
                        .executes(context -> giveMaxFlow(context.getSource()))));
    }

    private static int giveMaxFlow(CommandSourceStack source) {
        ServerPlayer player;

        // Console and command-block sources have no player, so this throws; returning 0 reports
        // the command as failed.
        try {
            player = source.getPlayerOrException();
        } catch (Exception exception) {
            source.sendFailure(Component.literal("This command must be run by a player."));
            return 0;
        }

        ItemStack heldStack = player.getMainHandItem();

        if (!(heldStack.getItem() instanceof PendulumItem)) {
            source.sendFailure(Component.literal("Hold a Pendulum in your main hand."));
            return 0;
        }

        // Overwrites any existing Flow value. The return of 1 counts as one success for the
        // command result.
        heldStack.set(ModDataComponents.FLOW.get(), MAX_FLOW);
        source.sendSuccess(() -> Component.literal("Set the held Pendulum's Flow State to " + MAX_FLOW + "."), false);
        return 1;
    }
}
