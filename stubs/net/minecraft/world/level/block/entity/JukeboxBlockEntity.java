// A stand-in for Minecraft's JukeboxBlockEntity: holds one disc and plays its song, holding only what Cadence and the stand-in host call.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.JukeboxPlayable;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.level.block.state.BlockState;

public class JukeboxBlockEntity extends BlockEntity {
    private ItemStack item = ItemStack.EMPTY;
    private Holder<JukeboxSong> playingSong;

    public JukeboxBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public ItemStack getTheItem() {
        return item;
    }

    public void setSongItemWithoutPlaying(ItemStack stack) {
        this.item = stack;
        this.playingSong = null;
    }

    public Holder<JukeboxSong> getPlayingSong() {
        return playingSong;
    }

    /**
     * Looks the disc's song up in the level's jukebox song registry and plays its sound event.
     */
    public void tryForcePlaySong() {
        JukeboxPlayable playable = item.get(DataComponents.JUKEBOX_PLAYABLE);
        if (playable == null || level == null) {
            return;
        }
        level.registryAccess().registryOrThrow(Registries.JUKEBOX_SONG).getHolder(playable.song()).ifPresent(song -> {
            playingSong = song;
            level.playSound(null, worldPosition.getX() + 0.5D, worldPosition.getY() + 0.5D, worldPosition.getZ() + 0.5D,
                    song.value().soundEvent(), SoundSource.RECORDS, 4.0F, 1.0F);
        });
    }

    /**
     * Ejects the disc as an item entity above the jukebox and stops the song.
     */
    public void popOutTheItem() {
        if (!item.isEmpty() && level != null) {
            level.addFreshEntity(new ItemEntity(level, worldPosition.getX() + 0.5D, worldPosition.getY() + 1.0D, worldPosition.getZ() + 0.5D, item));
        }
        setSongItemWithoutPlaying(ItemStack.EMPTY);
    }
}
