// Stand-in for Minecraft's CompoundTag: named values over a map. A missing or mistyped key reads as
// zero, false, "" or an empty tag, as the game's does.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public Set<String> getAllKeys() {
        return this.tags.keySet();
    }

    public int size() {
        return this.tags.size();
    }

    public boolean contains(String key) {
        return this.tags.containsKey(key);
    }

    public void remove(String key) {
        this.tags.remove(key);
    }

    public Tag put(String key, Tag tag) {
        this.tags.put(key, tag);
        // Returns the tag just stored; the game returns the tag it replaced, or null.
        return tag;
    }

    public void putBoolean(String key, boolean value) {
        putByte(key, (byte) (value ? 1 : 0));
    }

    public void putByte(String key, byte value) {
        this.tags.put(key, value);
    }

    public void putInt(String key, int value) {
        this.tags.put(key, value);
    }

    public void putLong(String key, long value) {
        this.tags.put(key, value);
    }

    public void putFloat(String key, float value) {
        this.tags.put(key, value);
    }

    public void putDouble(String key, double value) {
        this.tags.put(key, value);
    }

    public void putString(String key, String value) {
        this.tags.put(key, value);
    }

    public void putUUID(String key, UUID value) {
        this.tags.put(key, value);
    }

    public boolean hasUUID(String key) {
        return this.tags.get(key) instanceof UUID;
    }

    public UUID getUUID(String key) {
        return (UUID) this.tags.get(key);
    }

    public boolean getBoolean(String key) {
        return getByte(key) != 0;
    }

    public byte getByte(String key) {
        return this.tags.get(key) instanceof Number n ? n.byteValue() : 0;
    }

    public int getInt(String key) {
        return this.tags.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public long getLong(String key) {
        return this.tags.get(key) instanceof Number n ? n.longValue() : 0L;
    }

    public float getFloat(String key) {
        return this.tags.get(key) instanceof Number n ? n.floatValue() : 0.0F;
    }

    public double getDouble(String key) {
        return this.tags.get(key) instanceof Number n ? n.doubleValue() : 0.0;
    }

    public String getString(String key) {
        return this.tags.get(key) instanceof String s ? s : "";
    }

    public CompoundTag getCompound(String key) {
        return this.tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        // The type is ignored; the game gives an empty list when the stored list holds another
        // element type.
        return this.tags.get(key) instanceof ListTag list ? list : new ListTag();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        this.tags.forEach((key, value) -> copy.tags.put(key, value instanceof Tag tag ? tag.copy() : value));
        return copy;
    }
}
