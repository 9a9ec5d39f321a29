// A stand-in for Minecraft's SoundEvents, holding only the sounds Cadence plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent MACE_SMASH_GROUND = of("item.mace.smash_ground");
    public static final SoundEvent CHAIN_PLACE = of("block.chain.place");
    public static final SoundEvent CHAIN_BREAK = of("block.chain.break");
    public static final SoundEvent CHAIN_STEP = of("block.chain.step");
    public static final SoundEvent COPPER_BULB_TURN_ON = of("block.copper_bulb.turn_on");
    public static final SoundEvent COPPER_BULB_TURN_OFF = of("block.copper_bulb.turn_off");
    public static final SoundEvent IRON_TRAPDOOR_CLOSE = of("block.iron_trapdoor.close");
    public static final SoundEvent ANVIL_LAND = of("block.anvil.land");
    public static final SoundEvent TRIDENT_RETURN = of("item.trident.return");
    public static final SoundEvent TRIDENT_THROW = of("item.trident.throw");
    public static final SoundEvent WIND_CHARGE_THROW = of("entity.wind_charge.throw");
    public static final SoundEvent LIGHTNING_BOLT_IMPACT = of("entity.lightning_bolt.impact");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = of("block.amethyst_block.resonate");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = of("block.amethyst_block.chime");
    public static final SoundEvent BREEZE_WHIRL = of("entity.breeze.whirl");
    public static final Holder<SoundEvent> ARMOR_EQUIP_CHAIN = Holder.direct(of("item.armor.equip_chain"));
    /**
     * These holders are made directly here with a null first argument; Minecraft's come from
     * registering each sound in the built-in sound event registry.
     */
    public static final Holder.Reference<SoundEvent> WIND_CHARGE_BURST = new Holder.Reference<>(null, of("entity.wind_charge.wind_burst"));
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_CHIME = new Holder.Reference<>(null, of("block.note_block.chime"));

    private SoundEvents() {
    }

    private static SoundEvent of(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
