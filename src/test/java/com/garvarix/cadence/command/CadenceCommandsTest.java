/*
 * Runs the /cadence maxflow command through the server's dispatcher from different sources and
 * checks its effect on the held Pendulum and the messages it records. run sends the command with
 * its leading slash and hands back the same source, so each test reads the successes and failures
 * that the run left on it; text turns those components into plain strings for comparison.
 */
package com.garvarix.cadence.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garvarix.cadence.TestGame;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class CadenceCommandsTest {
    private static CommandSourceStack run(CommandSourceStack source) {
        TestGame.server().getCommands().performPrefixedCommand(source, "/cadence maxflow");
        return source;
    }

    private static List<String> text(List<Component> messages) {
        return messages.stream().map(Component::getString).toList();
    }

    @Test
    void maxflowFillsTheHeldPendulum() {
        ServerPlayer player = TestGame.join();
        ItemStack stack = TestGame.hold(player, TestGame.pendulum(7));

        // Permission level 2 is enough for the command to succeed; the last test shows level 1
        // being refused.
        CommandSourceStack source = run(player.createCommandSourceStack().withPermission(2));

        assertEquals(500, TestGame.flow(stack));
        assertEquals(List.of("Set the held Pendulum's Flow State to 500."), text(source.successes));
        assertEquals(List.of(), source.failures);
    }

    @Test
    void maxflowNeedsAPendulumInTheMainHand() {
        ServerPlayer player = TestGame.join();
        TestGame.hold(player, new ItemStack(Items.STICK));
        // The Pendulum sits only in the off hand, with Flow 7; it must stay at 7 because the
        // command looks only at the main hand, where a stick is held.
        ItemStack offhand = TestGame.pendulum(7);
        player.setItemInHand(InteractionHand.OFF_HAND, offhand);

        CommandSourceStack source = run(player.createCommandSourceStack().withPermission(2));

        assertEquals(List.of("Hold a Pendulum in your main hand."), text(source.failures));
        assertEquals(7, TestGame.flow(offhand));
    }

    @Test
    void maxflowRefusesTheConsoleAndPlayersBelowLevelTwo() {
        // The server's own source has no player, so the command fails with the player-only
        // message.
        CommandSourceStack console = run(TestGame.server().createCommandSourceStack());
        assertEquals(List.of("This command must be run by a player."), text(console.failures));

        ServerPlayer player = TestGame.join();
        ItemStack stack = TestGame.hold(player, TestGame.pendulum(7));
        CommandSourceStack source = run(player.createCommandSourceStack().withPermission(1));

        assertEquals(7, TestGame.flow(stack));
        assertEquals(List.of(), source.successes);
        // For the level 1 player only the number of failures is checked, not their text; Flow
        // stays 7 and nothing succeeds.
        assertEquals(1, source.failures.size());
    }
}
