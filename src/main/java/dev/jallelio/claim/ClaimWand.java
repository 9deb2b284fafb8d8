/*
 * Static helpers that create the claim wand item, test whether a stack is one, and search a
 * player's inventory for one.
 */
package dev.jallelio.claim;

import dev.jallelio.item.CSKItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class ClaimWand {
    private ClaimWand() {
    }

    public static ItemStack create() {
        return new ItemStack(CSKItems.CLAIM_WAND.get());
    }

    public static boolean isClaimWand(ItemStack stack) {
        return stack.is(CSKItems.CLAIM_WAND.get());
    }

    public static boolean hasWand(ServerPlayer player) {
        // Walks each slot index up to the container size and stops at the first wand it finds.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (isClaimWand(player.getInventory().getItem(slot))) {
                return true;
            }
        }
        return false;
    }
}
