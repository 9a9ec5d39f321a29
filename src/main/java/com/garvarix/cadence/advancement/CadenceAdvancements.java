/*
 * Grants this mod's advancement criteria by path, shared by the server tick handlers that check
 * players for advancement conditions.
 */
package com.garvarix.cadence.advancement;

import com.garvarix.cadence.Cadence;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class CadenceAdvancements {
    /**
     * Paths under the cadence namespace; each must match an advancement the server has loaded, or
     * grant logs an error and returns false.
     */
    public static final String IN_SYNC = "in_sync";
    public static final String HOOK_LINE_AND_SINKER = "hook_line_and_sinker";
    public static final String SWING_TIME = "swing_time";
    public static final String PERFECT_TEMPO = "perfect_tempo";
    public static final String PENDUSON = "penduson";

    private CadenceAdvancements() {
    }

    public static boolean grant(ServerPlayer player, String advancementPath, String criterion) {
        ResourceLocation advancementId = ResourceLocation.fromNamespaceAndPath(Cadence.MODID, advancementPath);
        AdvancementHolder advancement = player.server.getAdvancements().get(advancementId);
        // A missing advancement is logged and reported as false rather than thrown, so a tick
        // handler keeps running for other players.
        if (advancement == null) {
            Cadence.LOGGER.error("Could not find Cadence advancement {}", advancementId);
            return false;
        }

        // award reports true only when the criterion is newly completed, so handlers that call
        // grant every second log a grant once, not on every check.
        boolean awarded = player.getAdvancements().award(advancement, criterion);
        if (awarded) {
            Cadence.LOGGER.info("Granted {} to {}", advancementId, player.getGameProfile().getName());
        }
        return awarded;
    }
}
