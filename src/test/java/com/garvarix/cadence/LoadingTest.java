/*
 * Smoke-tests mod loading in a single pass against the running game. The items, the sound event
 * and the Flow component must be registered under the cadence namespace. A new Pendulum must carry
 * a stored Flow of 0 and stack to one. The creative tab must list exactly the Pendulum and then
 * Impact Waltz. All four payload ids must be known, the G swap key must be bound on the client,
 * and a cadence command root must exist.
 */
package com.garvarix.cadence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvarix.cadence.client.backslot.BackSlotClient;
import com.garvarix.cadence.registry.ModCreativeTabs;
import com.garvarix.cadence.registry.ModDataComponents;
import com.garvarix.cadence.registry.ModItems;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class LoadingTest {
    private static ResourceLocation cadence(String path) {
        return ResourceLocation.fromNamespaceAndPath("cadence", path);
    }

    @Test
    void loadingRegistersTheModsContent() {
        // Brings the game up through TestGame before any registry is read.
        TestGame.server();

        for (String item : List.of("pendulum", "impact_waltz", "grapple_head_visual", "penduson")) {
            assertNotNull(BuiltInRegistries.ITEM.get(cadence(item)), item);
        }
        assertEquals(cadence("impact_waltz"), BuiltInRegistries.SOUND_EVENT.get(cadence("impact_waltz")).getLocation());
        assertEquals(ModDataComponents.FLOW.get(), BuiltInRegistries.DATA_COMPONENT_TYPE.get(cadence("flow")));

        ItemStack pendulum = new ItemStack(ModItems.PENDULUM.get());
        // flow() falls back to 0 when the component is absent, so the has() check on the next line
        // is what proves the default is stored on the stack.
        assertEquals(0, TestGame.flow(pendulum));
        assertTrue(pendulum.has(ModDataComponents.FLOW.get()));
        assertEquals(1, pendulum.getMaxStackSize());

        assertEquals("Cadence", ModCreativeTabs.CADENCE_TAB.get().getDisplayName().getString());
        assertEquals(List.of(ModItems.PENDULUM.get(), ModItems.IMPACT_WALTZ.get()),
                ModCreativeTabs.CADENCE_TAB.get().getDisplayItems().stream().map(ItemStack::getItem).toList());

        for (String payload : List.of("back_slot_swap", "back_slot_sync", "grapple_start", "grapple_stop")) {
            assertNotNull(NetworkRegistry.get(cadence(payload)), payload);
        }
        // Only the swap payload travels to the server, so its registration must not be
        // client-bound.
        assertEquals(false, NetworkRegistry.get(cadence("back_slot_swap")).toClient());

        assertTrue(Arrays.asList(TestGame.client().options.keyMappings).contains(BackSlotClient.SWAP_KEY));
        assertEquals(GLFW.GLFW_KEY_G, BackSlotClient.SWAP_KEY.getKey().getValue());

        assertNotNull(TestGame.server().getCommands().getDispatcher().getRoot().getChild("cadence"));
    }
}
