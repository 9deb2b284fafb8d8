// Stand-in for Minecraft's ItemStack: an item, a count and the damage taken.
package net.minecraft.world.item;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return this.item == null || this.item == Items.AIR || this.count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : this.item;
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    public int getCount() {
        return isEmpty() ? 0 : this.count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(this.count + amount);
    }

    public void shrink(int amount) {
        setCount(this.count - amount);
    }

    public int getMaxStackSize() {
        return getItem().properties.maxStackSize;
    }

    public int getMaxDamage() {
        return getItem().properties.maxDamage;
    }

    public int getDamageValue() {
        return this.damage;
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(this.item, this.count);
        copy.damage = this.damage;
        return copy;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        // Vanilla compares every data component, such as enchantments and names; this stub
        // compares only the item and the damage.
        return a.getItem() == b.getItem() && a.damage == b.damage;
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        return getItem().properties.mineable != null && state.is(getItem().properties.mineable);
    }

    /**
     * Adds the damage; a stack whose damage reaches its durability breaks and loses one item.
     */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // The entity and slot are ignored: vanilla skips creative players and applies Unbreaking,
        // while here every call adds the full amount.
        if (getMaxDamage() <= 0) {
            return;
        }
        this.damage += amount;
        if (this.damage >= getMaxDamage()) {
            shrink(1);
            this.damage = 0;
        }
    }

    /**
     * Vanilla throws for an empty stack; this stub writes it as air.
     */
    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        CompoundTag tag = (CompoundTag) prefix;
        tag.putString("id", ForgeRegistries.ITEMS.getKey(getItem()).toString());
        tag.putInt("count", this.count);
        tag.putInt("damage", this.damage);
        return tag;
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (item == null) {
            return EMPTY;
        }
        ItemStack stack = new ItemStack(item, tag.getInt("count"));
        stack.damage = tag.getInt("damage");
        return stack;
    }

    @Override
    public String toString() {
        return ForgeRegistries.ITEMS.getKey(getItem()) + " x" + getCount();
    }
}
