// Stand-in for Minecraft's DropExperienceBlock: an ore that gives experience when mined.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class DropExperienceBlock extends Block {
    private final int experience;

    public DropExperienceBlock(int experience, BlockBehaviour.Properties properties) {
        super(properties);
        this.experience = experience;
    }

    @Override
    public int getExpDrop() {
        return this.experience;
    }
}
