/*
 * Exercises the back slot end to end on the shared game. It covers the G key press on the client,
 * the swap on the server, the sync payloads each tracking client receives, which items may be
 * stored, what death and respawn do to the stored item, and what a player is sent on login. Tests
 * that touch Dev, the local player kept across every test, save the hand and back items first and
 * restore them in finally. Sounds and sent packets are counted from indices recorded before each
 * action, so earlier traffic in the shared logs is ignored.
 */
package com.garvarix.cadence.backslot;

import static org.junit.jupiter.api.Assertions.*;

import com.garvarix.cadence.TestGame;
import com.garvarix.cadence.client.backslot.BackSlotClient;
import com.garvarix.cadence.client.backslot.ClientBackSlotState;
import com.garvarix.cadence.network.BackSlotNetworkHandler;
import com.garvarix.cadence.network.BackSlotSyncPayload;
import com.garvarix.cadence.registry.ModItems;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class BackSlotTest {
    /**
     * Looks up the server-side player matching the client's local player, so client key presses
     * and server state refer to the same player.
     */
    private static ServerPlayer dev() {
        return TestGame.server().getPlayerList().getPlayer(TestGame.client().player.getUUID());
    }

    /** Presses G the given times, runs a tick and counts the chain-equip sounds played. */
    private static long pressG(ServerPlayer dev, int presses) {
        // Records the sound log length first; only sounds after this index are counted, one
        // equip_chain sound for each swap.
        int from = dev.level().sounds.size();
        for (int i = 0; i < presses; i++) {
            // Each click queues one press on the swap key; the queued presses are acted on during
            // the tick below.
            KeyMapping.click(BackSlotClient.SWAP_KEY.getKey());
        }
        TestGame.tick(1);
        return TestGame.soundsSince(dev.level(), from).stream().filter("minecraft:item.armor.equip_chain"::equals).count();
    }

    /** The back-slot syncs p's client received from the given index, as "uuid stack flow". */
    private static List<String> syncs(ServerPlayer p, int from) {
        // Packets of every other type are dropped, so unrelated traffic sent to p does not affect
        // counts or list comparisons.
        return p.connection.sent.subList(from, p.connection.sent.size()).stream().filter(BackSlotSyncPayload.class::isInstance)
                .map(s -> (BackSlotSyncPayload) s).map(s -> s.playerId() + " " + s.stack() + " " + TestGame.flow(s.stack())).toList();
    }

    /**
     * Builds the same three-part string as syncs() for an expected payload about p.
     */
    private static String sync(ServerPlayer p, ItemStack stack) {
        return p.getUUID() + " " + stack + " " + TestGame.flow(stack);
    }

    /**
     * Stores the item on the server and sends a sync, so that clients' cached back state matches
     * as well.
     */
    private static void equip(ServerPlayer p, ItemStack stack) {
        BackSlotStorage.set(p, stack);
        BackSlotNetworkHandler.syncToTrackingPlayers(p);
    }

    @Test
    void gSwapsThePendulumOntoTheBackAndSyncsEveryClient() {
        Minecraft minecraft = TestGame.client();
        ServerPlayer dev = dev(), watcher = TestGame.join();
        // The original hand and back items are put back in finally.
        ItemStack hand = dev.getMainHandItem(), back = BackSlotStorage.get(dev);
        try {
            // Starts from an empty back, so the first press has to move the Pendulum out of the
            // hand.
            equip(dev, ItemStack.EMPTY);
            ItemStack pendulum = TestGame.hold(dev, TestGame.pendulum(321));
            // Flow 321 and an enchantment make the stack distinctive, so matches() below shows its
            // components survived the swap and the sync.
            pendulum.enchant(TestGame.enchantment("minecraft:density"), 2);
            int from = watcher.connection.sent.size();

            // One press must give one swap sound, an empty hand, the Pendulum stored on the server
            // and cached on the client, and exactly one sync to the watcher.
            assertEquals(1, pressG(dev, 1));
            assertTrue(dev.getMainHandItem().isEmpty());
            assertTrue(ItemStack.matches(pendulum, BackSlotStorage.get(dev)));
            assertTrue(ItemStack.matches(pendulum, ClientBackSlotState.get(dev.getUUID())));
            assertEquals(List.of(sync(dev, pendulum)), syncs(watcher, from));

            // While any screen is open, a press must not swap.
            minecraft.screen = new Screen(Component.literal("Inventory"));
            assertEquals(0, pressG(dev, 1));
            minecraft.screen = null;
            // Empties the key's queued clicks so that nothing carries into the next pressG.
            while (BackSlotClient.SWAP_KEY.consumeClick()) {
                // A press made behind a screen is dropped.
            }

            // Two presses in one tick: back to the hand, then onto the back again.
            assertEquals(2, pressG(dev, 2));
            // Three syncs in all: one from the first swap and one for each of the two presses.
            assertEquals(3, syncs(watcher, from).size());
            // An odd number of swaps in total leaves the Pendulum on the back.
            assertTrue(ItemStack.matches(pendulum, BackSlotStorage.get(dev)));
        } finally {
            minecraft.screen = null;
            TestGame.hold(dev, hand);
            equip(dev, back);
        }
    }

    @Test
    void swapTradesOnlyWhenTheHeldItemFitsOnTheBack() {
        ServerPlayer dev = dev();
        ItemStack hand = dev.getMainHandItem(), back = BackSlotStorage.get(dev);
        ItemStack none = ItemStack.EMPTY, stick = new ItemStack(Items.STICK), sword = new ItemStack(Items.DIAMOND_SWORD),
                pickaxe = new ItemStack(Items.IRON_PICKAXE);
        // hand, back, then the hand and back expected after one press.
        ItemStack[][] cases = {{none, none, none, none}, {stick, none, stick, none}, {none, sword, sword, none},
                {pickaxe, sword, sword, pickaxe}, {stick, sword, stick, sword}};
        try {
            for (ItemStack[] c : cases) {
                String name = c[0] + " in hand, " + c[1] + " on back";
                // A copy goes into the hand, so the shared case stacks are never changed by the
                // swap.
                TestGame.hold(dev, c[0].copy());
                // Set without a sync, since only server state is checked here.
                BackSlotStorage.set(dev, c[1]);
                // c[2] == c[0] compares references, so a sound is expected only when the hand
                // changes. A stick with a sword on the back stays put (0 sounds), while a pickaxe
                // with a sword on the back trades places (1 sound).
                assertEquals(c[2] == c[0] ? 0 : 1, pressG(dev, 1), name);
                assertTrue(ItemStack.matches(c[2], dev.getMainHandItem()), name);
                assertTrue(ItemStack.matches(c[3], BackSlotStorage.get(dev)), name);
            }
        } finally {
            TestGame.hold(dev, hand);
            equip(dev, back);
        }
    }

    @Test
    void onlyThePendulumWeaponsAndToolsFitOnTheBack() {
        // Starts the game so that ModItems.PENDULUM resolves.
        TestGame.server();
        for (Item item : List.of(ModItems.PENDULUM.get(), Items.DIAMOND_SWORD, Items.IRON_PICKAXE, Items.BOW, Items.CROSSBOW,
                Items.TRIDENT, Items.MACE, Items.SHEARS, Items.FISHING_ROD)) {
            assertTrue(BackSlotStorage.canStore(new ItemStack(item)), item.toString());
        }
        // Items that are not tools or weapons are refused, even the mod's own Impact Waltz.
        for (Item item : List.of(Items.STICK, Items.HEAVY_CORE, Items.MUSIC_DISC_CAT, ModItems.IMPACT_WALTZ.get())) {
            assertFalse(BackSlotStorage.canStore(new ItemStack(item)), item.toString());
        }
    }

    @Test
    void deathDropsTheBackItemUnlessKeepInventoryAndEveryCloneCarriesWhatIsLeft() {
        MinecraftServer server = TestGame.server();
        // The rule is shared world state, so its value is saved and restored in finally.
        GameRules.BooleanValue keepInventory = server.overworld().getGameRules().getRule(GameRules.RULE_KEEPINVENTORY);
        boolean was = keepInventory.get();
        try {
            for (boolean keep : new boolean[] {false, true}) {
                keepInventory.set(keep, server);
                ServerPlayer player = TestGame.join();
                // A different Flow in each pass keeps the two Pendulums apart in the sync strings.
                ItemStack pendulum = TestGame.pendulum(keep ? 41 : 42);
                equip(player, pendulum);
                int from = player.connection.sent.size();

                player.die(player.damageSources().generic());

                // Only item entities at exactly the player's position raised by 0.5 are counted as
                // the back item's drop.
                Vec3 dropAt = new Vec3(player.getX(), player.getY() + 0.5D, player.getZ());
                List<ItemStack> drops = server.overworld().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(1.0D),
                        drop -> drop.position().equals(dropAt)).stream().map(ItemEntity::getItem).toList();
                ItemStack kept = keep ? pendulum : ItemStack.EMPTY;
                assertEquals(keep ? 0 : 1, drops.size());
                assertTrue(keep || ItemStack.matches(pendulum, drops.get(0)));
                assertTrue(ItemStack.matches(kept, BackSlotStorage.get(player)));
                // Without keepInventory the player is sent a single sync saying the back is now
                // empty; with it, nothing is sent.
                assertEquals(keep ? List.of() : List.of(sync(player, ItemStack.EMPTY)), syncs(player, from));
                assertTrue(ItemStack.matches(kept, ClientBackSlotState.get(player.getUUID())));

                // Clears the client cache, so the check after respawn proves that a fresh sync
                // arrived.
                ClientBackSlotState.set(player.getUUID(), ItemStack.EMPTY);
                // A respawn with false is a death respawn; the new player object must still hold
                // whatever was kept and be sent one sync about it.
                ServerPlayer respawned = server.getPlayerList().respawn(player, false);
                assertTrue(ItemStack.matches(kept, BackSlotStorage.get(respawned)));
                assertEquals(List.of(sync(player, kept)), syncs(respawned, 0));
                assertTrue(ItemStack.matches(kept, ClientBackSlotState.get(player.getUUID())));

                // A clone that is no death (leaving the End) carries the back item whatever the rule.
                keepInventory.set(false, server);
                // With the rule now off, a clone made by leaving the End must still carry the
                // item.
                ServerPlayer returned = server.getPlayerList().respawn(respawned, true);
                assertTrue(ItemStack.matches(kept, BackSlotStorage.get(returned)));
                // Clears the back and logs the player out so that the next pass starts clean.
                equip(returned, ItemStack.EMPTY);
                server.getPlayerList().remove(returned);
            }
        } finally {
            keepInventory.set(was, server);
        }
    }

    @Test
    void loginAndTrackingSendTheStoredBackItems() {
        MinecraftServer server = TestGame.server();
        ServerPlayer watcher = TestGame.join();
        // Built but not yet placed, so its back item can be set before it logs in.
        ServerPlayer arriving = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "BackSlotArrival"));
        ItemStack bow = new ItemStack(Items.BOW), trident = new ItemStack(Items.TRIDENT);
        BackSlotStorage.set(watcher, bow);
        BackSlotStorage.set(arriving, trident);
        arriving.setPos(-7000.5D, 64.0D, 0.5D);
        try {
            server.getPlayerList().placeNewPlayer(arriving);

            // Logging in must send the arriving player both its own back item and the watcher's,
            // and must send the watcher the newcomer's item.
            List<String> received = syncs(arriving, 0);
            assertTrue(received.contains(sync(arriving, trident)));
            assertTrue(received.contains(sync(watcher, bow)));
            assertTrue(syncs(watcher, 0).contains(sync(arriving, trident)));
            assertTrue(ItemStack.matches(trident, ClientBackSlotState.get(arriving.getUUID())));
        } finally {
            // Only the back is cleared here; TestGame logs out every joined player other than Dev
            // after each test.
            equip(arriving, ItemStack.EMPTY);
        }
    }
}
