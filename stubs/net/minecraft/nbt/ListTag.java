// Stand-in for Minecraft's ListTag: a list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag extends java.util.AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public Tag get(int index) {
        return this.list.get(index);
    }

    @Override
    public void add(int index, Tag tag) {
        // Takes mixed tag types; the game's ListTag refuses them.
        this.list.add(index, tag);
    }

    @Override
    public int size() {
        return this.list.size();
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        this.list.forEach(tag -> copy.add(tag.copy()));
        return copy;
    }
}
