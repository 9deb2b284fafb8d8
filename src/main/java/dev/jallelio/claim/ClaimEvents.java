/*
 * Forge event handlers that enforce claim protection on the server. A main-hand left click with
 * the claim wand records the player's first corner and cancels the click. Right clicks, block
 * breaks and block placements are cancelled with a message when ClaimManager.canEdit refuses the
 * player. Explosions keep going but skip every block inside any claim. Each handler first returns
 * early when claims are turned off in the config or the level is client side.
 */
package dev.jallelio.claim;

import dev.jallelio.block.CSKBlocks;
import dev.jallelio.config.CSKConfig;
import dev.jallelio.util.Messages;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ClaimEvents {

    @SubscribeEvent
    public void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (!CSKConfig.ENABLE_CLAIMS.get() || event.getLevel().isClientSide()) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Only the main-hand event records a corner, so one click never sets it twice. The item
        // tested below is always the main-hand item.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        ItemStack stack = player.getMainHandItem();
        if (!ClaimWand.isClaimWand(stack)) {
            return;
        }

        BlockPos pos = event.getPos();
        // setPos1 also stamps the selection with the player's current dimension.
        ClaimManager.setPos1(player, pos);
        player.displayClientMessage(Messages.trans("message.jallelio.claim.pos1", Messages.formatPos(pos)), true);
        // Cancelling with SUCCESS stops the block from being hit or mined while the wand is used
        // for selecting.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!CSKConfig.ENABLE_CLAIMS.get() || event.getLevel().isClientSide()) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Clicks on a death chest skip the protection check, so it can be opened inside any claim.
        if (event.getLevel().getBlockState(event.getPos()).is(CSKBlocks.DEATH_CHEST.get())) {
            return;
        }

        ItemStack stack = event.getItemStack();
        // Right clicks with the wand in hand are let through without a protection check.
        if (ClaimWand.isClaimWand(stack)) {
            return;
        }

        // canEdit is true when no claim covers the position, or when the player owns that claim or
        // is trusted in it.
        if (!ClaimManager.canEdit(player, event.getPos())) {
            player.displayClientMessage(Messages.trans("message.jallelio.claim.protected"), true);
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    @SubscribeEvent
    public void onBreakBlock(BlockEvent.BreakEvent event) {
        if (!CSKConfig.ENABLE_CLAIMS.get() || event.getLevel().isClientSide()) {
            return;
        }
        // A breaker that is not a ServerPlayer fails the pattern, so its breaks are never blocked
        // here.
        if (event.getPlayer() instanceof ServerPlayer player && !ClaimManager.canEdit(player, event.getPos())) {
            player.displayClientMessage(Messages.trans("message.jallelio.claim.protected"), true);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onPlaceBlock(BlockEvent.EntityPlaceEvent event) {
        if (!CSKConfig.ENABLE_CLAIMS.get() || event.getLevel().isClientSide()) {
            return;
        }
        // Placements by entities other than server players pass unchecked.
        if (event.getEntity() instanceof ServerPlayer player && !ClaimManager.canEdit(player, event.getPos())) {
            player.displayClientMessage(Messages.trans("message.jallelio.claim.protected"), true);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onExplosion(ExplosionEvent.Detonate event) {
        if (!CSKConfig.ENABLE_CLAIMS.get() || event.getLevel().isClientSide()) {
            return;
        }
        // Any affected position inside any claim in this level is dropped, whoever caused the
        // blast. Blocks outside claims are still destroyed.
        event.getAffectedBlocks().removeIf(pos -> ClaimManager.claimAt(event.getLevel(), pos).isPresent());
    }
}
