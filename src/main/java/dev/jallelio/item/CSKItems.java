/*
 * Declares the mod's items in a Forge deferred register keyed by the mod id. Its one item, the
 * claim wand, is an anonymous Item that stacks to one. A right-click on a block stores the second
 * claim corner in ClaimManager and shows it on the action bar.
 */
package dev.jallelio.item;

import dev.jallelio.JalleLio;
import dev.jallelio.claim.ClaimManager;
import dev.jallelio.config.CSKConfig;
import dev.jallelio.util.Messages;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class CSKItems {

    /**
     * Entries only come into being when Forge runs this register's registration; calling get() on
     * a RegistryObject before then fails.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, JalleLio.MODID);

    /**
     * Using the wand on a block records the second corner; ClaimEvents records the first on a
     * left-click and lets the wand's right-clicks through to here.
     */
    public static final RegistryObject<Item> CLAIM_WAND = ITEMS.register("claim_wand",
            () -> new Item(new Item.Properties().setId(itemKey("claim_wand")).stacksTo(1)) {
                @Override
                public InteractionResult useOn(UseOnContext context) {
                    // PASS lets the click go on to normal use, either when claims are off or on
                    // the client. Only a server player records a corner.
                    if (!CSKConfig.ENABLE_CLAIMS.get() || !(context.getPlayer() instanceof ServerPlayer player)) {
                        return InteractionResult.PASS;
                    }
                    BlockPos pos = context.getClickedPos();
                    // Only the corner is stored here; the size, count and overlap checks happen
                    // later, when the claim command runs.
                    ClaimManager.setPos2(player, pos);
                    // true sends the message to the action bar rather than chat.
                    player.displayClientMessage(Messages.trans("message.jallelio.claim.pos2", Messages.formatPos(pos)), true);
                    return InteractionResult.SUCCESS;
                }
            });

    /**
     * setId must get the same key the item is registered under, so the name here has to match the
     * one passed to ITEMS.register.
     */
    private static ResourceKey<Item> itemKey(String name) {
        return ResourceKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath(JalleLio.MODID, name));
    }

    private CSKItems() {
    }
}
