// A stand-in for Minecraft's ServerAdvancementManager: the advancements read from data/<ns>/advancement/.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new HashMap<>();

    public ServerAdvancementManager() {
        // Only criteria names are read; requirements, parent and rewards are ignored, unlike the
        // game.
        ResourceManager.listData("advancement").forEach((id, json) -> advancements.put(id,
                new AdvancementHolder(id, new Advancement(json.getAsJsonObject("criteria").keySet()))));
    }

    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }
}
