/*
 * Sets up the mod when the loader constructs its entry class. The registries are handed the mod
 * event bus, and then each gameplay handler's static register method is called. One handler from
 * the client render package is registered only on the client distribution. The handlers whose code
 * is shown guard register with a flag, so a repeated call would add no listeners.
 */
package com.garvarix.cadence;

import com.mojang.logging.LogUtils;
import com.garvarix.cadence.advancement.PenduSonAdvancementHandler;
import com.garvarix.cadence.advancement.PerfectTempoAdvancementHandler;
import com.garvarix.cadence.backslot.BackSlotEvents;
import com.garvarix.cadence.client.render.PendulumArmPoseHandler;
import com.garvarix.cadence.command.CadenceCommands;
import com.garvarix.cadence.crafting.BlacksmithsGambleHandler;
import com.garvarix.cadence.flow.FlowPolishHandler;
import com.garvarix.cadence.music.ImpactWaltzConversionHandler;
import com.garvarix.cadence.registry.ModCreativeTabs;
import com.garvarix.cadence.registry.ModDataComponents;
import com.garvarix.cadence.registry.ModItems;
import com.garvarix.cadence.registry.ModSounds;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

@Mod(Cadence.MODID)
public class Cadence {
    public static final String MODID = "cadence";
    public static final Logger LOGGER = LogUtils.getLogger();

    public Cadence(IEventBus modEventBus, ModContainer modContainer) {
        ModDataComponents.register(modEventBus);
        ModSounds.register(modEventBus);
        ModItems.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        BlacksmithsGambleHandler.register();
        CadenceCommands.register();
        ImpactWaltzConversionHandler.register();
        BackSlotEvents.register();
        FlowPolishHandler.register();
        PerfectTempoAdvancementHandler.register();
        PenduSonAdvancementHandler.register();
        // Checked at construction so a dedicated server never calls register on the arm pose
        // handler, which lives in the client render package.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            PendulumArmPoseHandler.register();
        }
        LOGGER.info("Cadence initialized.");
    }
}
