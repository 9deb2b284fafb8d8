/*
 * Stores a copy of a dead player's inventory in three lists that mirror the player's main, armor
 * and offhand lists slot for slot. initializeFromPlayer fills the lists. restoreTo moves the items
 * back only for the recorded owner, and its result tells the caller whether the chest is now
 * empty. The owner, the expiry time and the non-empty slots are saved to NBT and read back so that
 * they survive chunk unloads. The expiry value also lets the manager tell this chest apart from a
 * later one placed at the same position.
 */
package dev.jallelio.death;

import dev.jallelio.block.CSKBlocks;
import dev.jallelio.util.Messages;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DeathChestBlockEntity extends BlockEntity {
    /**
     * These keys are shared by saveAdditional and loadAdditional; changing one stops chests that
     * are already saved from loading that field.
     */
    private static final String TAG_OWNER = "Owner";
    private static final String TAG_OWNER_NAME = "OwnerName";
    private static final String TAG_EXPIRES = "ExpiresAt";
    private static final String TAG_MAIN = "MainItems";
    private static final String TAG_ARMOR = "ArmorItems";
    private static final String TAG_OFFHAND = "OffhandItems";

    /**
     * Null until the chest is initialized, or when it was loaded without an owner; restoreTo
     * refuses every player in that case.
     */
    private UUID ownerId;
    private String ownerName = "";
    /**
     * Wall-clock milliseconds from System.currentTimeMillis, set by the manager when it creates
     * the chest.
     */
    private long expiresAtMillis;

    /**
     * The sizes 36, 4 and 1 match the player's items, armor and offhand lists, which
     * initializeFromPlayer and restoreTo index by the same slot numbers.
     */
    private final NonNullList<ItemStack> mainItems = NonNullList.withSize(36, ItemStack.EMPTY);
    private final NonNullList<ItemStack> armorItems = NonNullList.withSize(4, ItemStack.EMPTY);
    private final NonNullList<ItemStack> offhandItems = NonNullList.withSize(1, ItemStack.EMPTY);

    public DeathChestBlockEntity(BlockPos pos, BlockState state) {
        super(CSKBlocks.DEATH_CHEST_ENTITY.get(), pos, state);
    }

    /**
     * Each stack is copied, so clearing the player's inventory afterwards does not empty the
     * chest. setChanged marks the entity for saving.
     */
    public void initializeFromPlayer(ServerPlayer player, long expiresAtMillis) {
        this.ownerId = player.getUUID();
        this.ownerName = player.getGameProfile().getName();
        this.expiresAtMillis = expiresAtMillis;
        for (int slot = 0; slot < this.mainItems.size(); slot++) {
            this.mainItems.set(slot, player.getInventory().items.get(slot).copy());
        }
        for (int slot = 0; slot < this.armorItems.size(); slot++) {
            this.armorItems.set(slot, player.getInventory().armor.get(slot).copy());
        }
        for (int slot = 0; slot < this.offhandItems.size(); slot++) {
            this.offhandItems.set(slot, player.getInventory().offhand.get(slot).copy());
        }
        this.setChanged();
    }

    public UUID ownerId() {
        return this.ownerId;
    }

    public long expiresAtMillis() {
        return this.expiresAtMillis;
    }

    public Component customName() {
        // A blank or missing name falls back to "?" in the chest title.
        if (this.ownerName == null || this.ownerName.isBlank()) {
            return Messages.trans("message.jallelio.death.chest_name", "?");
        }
        return Messages.trans("message.jallelio.death.chest_name", this.ownerName);
    }

    /**
     * Returns true only when all three lists are empty afterwards. False can mean a partial
     * restore or that the player is not the owner.
     */
    public boolean restoreTo(ServerPlayer player) {
        if (this.ownerId == null || !this.ownerId.equals(player.getUUID())) {
            return false;
        }
        boolean changed = false;
        // Main is restored first. Armor then uses the main list as its spare, so a displaced armor
        // piece can only go into a main slot still free at that point. Offhand has one slot and
        // skips it, so a different item held there blocks the restore of the offhand.
        changed |= restoreList(player.getInventory().items, this.mainItems, player.getInventory().items);
        changed |= restoreList(player.getInventory().armor, this.armorItems, player.getInventory().items);
        changed |= restoreList(player.getInventory().offhand, this.offhandItems, player.getInventory().offhand);
        if (changed) {
            this.setChanged();
        }
        // Empty lists mean every stored stack went back, and the caller can remove the block.
        return this.isEmpty();
    }

    public boolean isEmpty() {
        return isListEmpty(this.mainItems) && isListEmpty(this.armorItems) && isListEmpty(this.offhandItems);
    }

    /**
     * Empties all three lists and marks the entity for saving; expiry uses this before the block
     * is removed.
     */
    public void clearStoredItems() {
        clearList(this.mainItems);
        clearList(this.armorItems);
        clearList(this.offhandItems);
        this.setChanged();
    }

    /**
     * For each slot: an empty target takes the stored stack whole. A matching stack is topped up
     * to its max stack size. A different item is first moved to a free slot in spare: the same
     * list, or the main inventory for armor, whose slots each fit one kind of piece. Example: 50
     * arrows in the slot and 40 stored gives space 14, so 14 move and 26 stay in the chest.
     * Returns whether anything moved.
     */
    private static boolean restoreList(NonNullList<ItemStack> target, NonNullList<ItemStack> source,
                                       NonNullList<ItemStack> spare) {
        boolean changed = false;
        for (int slot = 0; slot < source.size(); slot++) {
            ItemStack stored = source.get(slot);
            if (stored.isEmpty()) {
                continue;
            }
            ItemStack current = target.get(slot);
            // A different item occupies the original slot: move it aside so the stored item can go back in place.
            if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stored)) {
                // With no free slot in spare, the stored stack stays in the chest for a later
                // attempt.
                if (!moveToEmptySlot(spare, current, spare == target ? slot : -1)) {
                    continue;
                }
                current = ItemStack.EMPTY;
            }
            if (current.isEmpty()) {
                target.set(slot, stored.copy());
                source.set(slot, ItemStack.EMPTY);
                changed = true;
                continue;
            }
            if (ItemStack.isSameItemSameComponents(current, stored)) {
                // Space left in the slot, e.g. max 64 with 50 held gives 14; a full stack skips
                // the slot.
                int space = current.getMaxStackSize() - current.getCount();
                if (space <= 0) {
                    continue;
                }
                int moved = Math.min(space, stored.getCount());
                current.grow(moved);
                stored.shrink(moved);
                // The stack is set back into the list so that the change reaches the inventory
                // list even if current was a separate instance.
                target.set(slot, current);
                if (stored.isEmpty()) {
                    source.set(slot, ItemStack.EMPTY);
                } else {
                    source.set(slot, stored);
                }
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Searches only the given list. For armor that is the main inventory, so a displaced piece
     * never goes to another armor slot. skipSlot is -1 when the list is not the one restored.
     */
    private static boolean moveToEmptySlot(NonNullList<ItemStack> inventory, ItemStack stack, int skipSlot) {
        for (int slot = 0; slot < inventory.size(); slot++) {
            // skipSlot keeps the displaced stack from landing back in the slot being freed when
            // spare is the target list.
            if (slot != skipSlot && inventory.get(slot).isEmpty()) {
                inventory.set(slot, stack.copy());
                return true;
            }
        }
        return false;
    }

    private static boolean isListEmpty(NonNullList<ItemStack> stacks) {
        for (ItemStack stack : stacks) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static void clearList(NonNullList<ItemStack> stacks) {
        for (int slot = 0; slot < stacks.size(); slot++) {
            stacks.set(slot, ItemStack.EMPTY);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The owner is written only when known; loadAdditional reads a missing key back as null.
        if (this.ownerId != null) {
            tag.putUUID(TAG_OWNER, this.ownerId);
        }
        tag.putString(TAG_OWNER_NAME, this.ownerName);
        tag.putLong(TAG_EXPIRES, this.expiresAtMillis);
        // Only occupied slots are written, each with its index, so empty slots cost nothing in the
        // saved tag.
        tag.put(TAG_MAIN, writeItems(registries, this.mainItems));
        tag.put(TAG_ARMOR, writeItems(registries, this.armorItems));
        tag.put(TAG_OFFHAND, writeItems(registries, this.offhandItems));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.ownerId = tag.hasUUID(TAG_OWNER) ? tag.getUUID(TAG_OWNER) : null;
        this.ownerName = tag.getString(TAG_OWNER_NAME);
        this.expiresAtMillis = tag.getLong(TAG_EXPIRES);
        readItems(registries, tag.getList(TAG_MAIN, Tag.TAG_COMPOUND), this.mainItems);
        readItems(registries, tag.getList(TAG_ARMOR, Tag.TAG_COMPOUND), this.armorItems);
        readItems(registries, tag.getList(TAG_OFFHAND, Tag.TAG_COMPOUND), this.offhandItems);
    }

    private static ListTag writeItems(HolderLookup.Provider registries, NonNullList<ItemStack> stacks) {
        ListTag list = new ListTag();
        for (int slot = 0; slot < stacks.size(); slot++) {
            ItemStack stack = stacks.get(slot);
            if (!stack.isEmpty()) {
                CompoundTag entry = new CompoundTag();
                // A slot index of at most 35 fits in a byte.
                entry.putByte("Slot", (byte) slot);
                list.add(stack.save(registries, entry));
            }
        }
        return list;
    }

    private static void readItems(HolderLookup.Provider registries, ListTag list, NonNullList<ItemStack> stacks) {
        // Cleared first, so any slot missing from the tag ends up empty rather than keeping an
        // older stack.
        clearList(stacks);
        for (Tag tag : list) {
            CompoundTag entry = (CompoundTag) tag;
            // The & 255 turns the signed byte into 0..255, e.g. byte -1 becomes 255, which the
            // size check then skips.
            int slot = entry.getByte("Slot") & 255;
            if (slot >= 0 && slot < stacks.size()) {
                stacks.set(slot, ItemStack.parseOptional(registries, entry));
            }
        }
    }
}
