// A stand-in for Minecraft's ServerPlayerGameMode: a player's right clicks with an item and on a block.
package net.minecraft.server.level;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
    /**
     * Refused while the item is on cooldown; otherwise the stack's use, whose result stack goes
     * back into the hand.
     */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (player.getCooldowns().isOnCooldown(stack.getItem())) {
            return InteractionResult.PASS;
        }
        InteractionResultHolder<ItemStack> result = stack.use(level, player, hand);
        player.setItemInHand(hand, result.getObject());
        return result.getResult();
    }

    /**
     * Posts RightClickBlock; unless a listener cancels it, a jukebox ejects its disc or takes the
     * held one.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        if (level.getBlockEntity(hit.getBlockPos()) instanceof JukeboxBlockEntity jukebox) {
            if (!jukebox.getTheItem().isEmpty()) {
                jukebox.popOutTheItem();
                return InteractionResult.SUCCESS;
            }
            if (stack.has(DataComponents.JUKEBOX_PLAYABLE)) {
                jukebox.setSongItemWithoutPlaying(stack.copy());
                stack.shrink(1);
                jukebox.tryForcePlaySong();
                return InteractionResult.SUCCESS;
            }
        }
        return InteractionResult.PASS;
    }
}
