// A stand-in for Minecraft's MinecraftServer: the integrated server with one overworld, its registries, data, players and commands.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements;
    private int tickCount;

    public MinecraftServer() {
        registryAccess.add(BuiltInRegistries.ITEM);
        registryAccess.add(BuiltInRegistries.SOUND_EVENT);
        registryAccess.add(BuiltInRegistries.DATA_COMPONENT_TYPE);
        registryAccess.add(BuiltInRegistries.CREATIVE_MODE_TAB);
        registryAccess.add(loadEnchantments());
        registryAccess.add(loadJukeboxSongs());
        advancements = new ServerAdvancementManager();
        // Only the overworld is created; getLevel gives null for the nether and end, which the
        // game's server also has.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
    }

    /**
     * Server start: the commands are registered.
     */
    public void start() {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public int getTickCount() {
        return tickCount;
    }

    /**
     * One server tick: each level ticks, then ServerTickEvent.Post is posted.
     */
    public void tickServer() {
        tickCount++;
        levels.values().forEach(ServerLevel::tick);
        // Only the Post event is posted; NeoForge also posts ServerTickEvent.Pre before the levels
        // tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public Commands getCommands() {
        return commands;
    }

    /**
     * The server console: no entity, permission level 4.
     */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4);
    }

    /**
     * The host's own density, wind_burst and breach (supported by #minecraft:enchantable/mace),
     * then each data/&lt;ns&gt;/enchantment/*.json.
     */
    private Registry<Enchantment> loadEnchantments() {
        Registry<Enchantment> registry = new Registry<>(Registries.ENCHANTMENT);
        Set<ResourceLocation> maceItems = itemTag(ResourceLocation.withDefaultNamespace("enchantable/mace"));
        for (String name : new String[]{"density", "wind_burst", "breach"}) {
            registry.register(ResourceLocation.withDefaultNamespace(name), new Enchantment(Component.translatable("enchantment.minecraft." + name),
                    name.equals("wind_burst") ? 3 : 5, maceItems));
        }
        // Reads only description, max_level and supported_items; fields the game requires, such as
        // weight and costs, are not checked, nor is max_level's range.
        ResourceManager.listData("enchantment").forEach((id, json) -> registry.register(id, new Enchantment(ResourceManager.component(json.get("description")),
                json.get("max_level").getAsInt(), items(json.get("supported_items")))));
        return registry;
    }

    private Registry<JukeboxSong> loadJukeboxSongs() {
        Registry<JukeboxSong> registry = new Registry<>(Registries.JUKEBOX_SONG);
        ResourceManager.listData("jukebox_song").forEach((id, json) -> {
            // Must be a registered id string; the game also accepts an inline sound event object.
            ResourceLocation soundId = ResourceLocation.parse(json.get("sound_event").getAsString());
            Holder<SoundEvent> sound = BuiltInRegistries.SOUND_EVENT.getHolder(soundId)
                    .orElseThrow(() -> new IllegalStateException("Jukebox song " + id + " names an unregistered sound event " + soundId));
            registry.register(id, new JukeboxSong(sound, ResourceManager.component(json.get("description")),
                    json.get("length_in_seconds").getAsFloat(), json.get("comparator_output").getAsInt()));
        });
        return registry;
    }

    /**
     * An item id, a #tag or a list of them, as the set of item ids they name.
     */
    private Set<ResourceLocation> items(JsonElement json) {
        Set<ResourceLocation> items = new HashSet<>();
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(element -> items.addAll(items(element)));
        } else if (json.getAsString().startsWith("#")) {
            items.addAll(itemTag(ResourceLocation.parse(json.getAsString().substring(1))));
        } else {
            items.add(ResourceLocation.parse(json.getAsString()));
        }
        return items;
    }

    /**
     * The host's own minecraft:enchantable/mace (the mace), merged with every
     * data/&lt;ns&gt;/tags/item/&lt;path&gt;.json of that id on the classpath.
     */
    private Set<ResourceLocation> itemTag(ResourceLocation tag) {
        Set<ResourceLocation> items = new HashSet<>();
        if (tag.equals(ResourceLocation.withDefaultNamespace("enchantable/mace"))) {
            items.add(ResourceLocation.withDefaultNamespace("mace"));
        }
        for (JsonElement file : ResourceManager.readAll("data/" + tag.getNamespace() + "/tags/item/" + tag.getPath() + ".json")) {
            JsonObject object = file.getAsJsonObject();
            if (object.has("replace") && object.get("replace").getAsBoolean()) {
                items.clear();
            }
            // Item ids are not checked and an entry's required flag is ignored; the game fails a
            // tag on a missing required entry.
            object.getAsJsonArray("values").forEach(value -> items.addAll(items(value.isJsonObject() ? value.getAsJsonObject().get("id") : value)));
        }
        return items;
    }
}
