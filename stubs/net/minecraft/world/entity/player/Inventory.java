// Stand-in for Minecraft's Inventory: 36 main slots (0-8 the hotbar), 4 armor slots and the offhand,
// numbered 0-35, 36-39 and 40.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public int selected;
    private final List<NonNullList<ItemStack>> compartments = List.of(this.items, this.armor, this.offhand);

    public int getContainerSize() {
        return this.items.size() + this.armor.size() + this.offhand.size();
    }

    public ItemStack getItem(int slot) {
        for (NonNullList<ItemStack> list : this.compartments) {
            if (slot < list.size()) {
                return list.get(slot);
            }
            slot -= list.size();
        }
        return ItemStack.EMPTY;
    }

    public void setItem(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : this.compartments) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    public ItemStack getSelected() {
        // Unlike vanilla, which gives EMPTY when selected is outside the hotbar 0-8, this stub has
        // no check.
        return this.items.get(this.selected);
    }

    /**
     * Tops up stacks of the same item first, then fills empty main slots. Whatever does not fit
     * stays in the given stack, and the result says whether all of it went in.
     */
    public boolean add(ItemStack stack) {
        // Vanilla tops up the selected slot and the offhand first and returns false for an empty
        // stack; this stub checks only main slots in order and returns true for an empty one.
        for (int slot = 0; slot < this.items.size() && !stack.isEmpty(); slot++) {
            ItemStack current = this.items.get(slot);
            if (!current.isEmpty() && ItemStack.isSameItemSameComponents(current, stack)) {
                int moved = Math.min(stack.getCount(), current.getMaxStackSize() - current.getCount());
                if (moved > 0) {
                    current.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int slot = 0; slot < this.items.size() && !stack.isEmpty(); slot++) {
            if (this.items.get(slot).isEmpty()) {
                ItemStack placed = stack.copy();
                placed.setCount(Math.min(stack.getCount(), stack.getMaxStackSize()));
                this.items.set(slot, placed);
                stack.shrink(placed.getCount());
            }
        }
        return stack.isEmpty();
    }

    public void clearContent() {
        for (NonNullList<ItemStack> list : this.compartments) {
            for (int slot = 0; slot < list.size(); slot++) {
                list.set(slot, ItemStack.EMPTY);
            }
        }
    }
}
