// Stand-in for Minecraft's UseOnContext: an item used on a block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
    private final Player player;
    private final BlockHitResult hitResult;

    /**
     * The hand is dropped, unlike vanilla, which keeps it for getHand.
     */
    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hitResult) {
        this.player = player;
        this.hitResult = hitResult;
    }

    public Player getPlayer() {
        return this.player;
    }

    public BlockPos getClickedPos() {
        return this.hitResult.getBlockPos();
    }
}
