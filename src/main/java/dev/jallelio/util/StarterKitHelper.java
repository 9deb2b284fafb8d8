/*
 * Records which players have received the starter kit and hands the kit out. Each grant is
 * recorded twice: in a static set of UUIDs saved as JSON in the world folder, and as a boolean tag
 * in the player's persistent data. hasReceived merges the tag into the set, so either record
 * counts. load must run first, because save does nothing while the path is null. Granting marks
 * the player before give places the configured items. Known items go into fixed hotbar slots or
 * the offhand, the claim wand goes into the last hotbar slot, and everything else goes into free
 * inventory space or is dropped.
 */
package dev.jallelio.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.jallelio.claim.ClaimWand;
import dev.jallelio.config.CSKConfig;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.registries.ForgeRegistries;

public final class StarterKitHelper {

    public static final String RECEIVED_TAG = "jallelio_received_starter_kit";

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * One static set shared by all calls; it lives as long as the class, not the world, which is
     * why load clears it.
     */
    private static final Set<UUID> RECEIVED_PLAYERS = new HashSet<>();
    /**
     * Stays null until load runs, and until then save writes nothing.
     */
    private static Path savePath;

    private StarterKitHelper() {
    }

    /**
     * 加载玩家已获取新手礼包的列表
     */
    public static void load(MinecraftServer server) {
        savePath = server.getWorldPath(LevelResource.ROOT).resolve("jallelio_starter_kits.json");
        RECEIVED_PLAYERS.clear();

        // A missing file is created at once with an empty list.
        if (!Files.exists(savePath)) {
            save();
            return;
        }

        // 从 JSON 文件读取玩家ID列表
        try (Reader reader = Files.newBufferedReader(savePath)) {
            // Gson returns null for an empty file, which leaves the set empty without an error.
            SaveFile file = GSON.fromJson(reader, SaveFile.class);
            if (file == null || file.received == null) {
                return;
            }

            for (String id : file.received) {
                try {
                    // Entries that are not valid UUIDs are dropped silently, and the next save
                    // removes them from the file.
                    RECEIVED_PLAYERS.add(UUID.fromString(id));
                } catch (IllegalArgumentException ignored) {
                }
            }
        } catch (IOException e) {
            // As for the claims file: an unreadable record stops the start instead of being
            // overwritten by the next save.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 判断玩家是否已获取新手礼包
     * @param player 要检查的玩家
     * @return 如果玩家已获取新手礼包则返回 true，否则返回 false
     */
    public static boolean hasReceived(ServerPlayer player) {
        UUID playerId = player.getUUID();
        if (RECEIVED_PLAYERS.contains(playerId)) {
            return true;
        }

        // Only the tag says yes here, so the UUID is added to the set and written to disk; this
        // check can therefore write the file.
        if (player.getPersistentData().getBoolean(RECEIVED_TAG)) {
            RECEIVED_PLAYERS.add(playerId);
            save();
            return true;
        }

        return false;
    }

    /**
     * 标记玩家已获取新手礼包
     */
    public static void markReceived(ServerPlayer player) {
        UUID playerId = player.getUUID();
        RECEIVED_PLAYERS.add(playerId);
        // Both records are set, so the grant is remembered even if one of them is lost.
        player.getPersistentData().putBoolean(RECEIVED_TAG, true);
        save();
    }

    /**
     * 重置玩家的领取状态
     */
    public static void resetReceived(ServerPlayer player) {
        UUID playerId = player.getUUID();
        RECEIVED_PLAYERS.remove(playerId);
        // Clears both records; clearing only one would let hasReceived restore the other.
        player.getPersistentData().remove(RECEIVED_TAG);
        save();
    }

    /**
     * 复制领取状态到新克隆实例
     */
    public static void copyOnClone(ServerPlayer original, ServerPlayer clone) {
        // Uses hasReceived so that a grant recorded only in the set still reaches the clone's tag.
        if (!hasReceived(original)) {
            return;
        }
        clone.getPersistentData().putBoolean(RECEIVED_TAG, true);
    }

    /**
     * 首次加入时尝试发放新手礼包
     * @param player 目标玩家
     */
    public static void tryGrantOnFirstJoin(ServerPlayer player) {
        if (!CSKConfig.ENABLE_STARTER_KIT.get()) {
            return;
        }

        if (hasReceived(player)) {
            return;
        }

        // Marking before giving means a failure during give does not lead to a second grant on the
        // next join.
        markReceived(player);
        give(player, true);
    }

    /**
     * 手动发放新手礼包
     * @param player 目标玩家
     */
    public static void giveManual(ServerPlayer player) {
        if (!CSKConfig.ENABLE_STARTER_KIT.get()) {
            return;
        }

        // Unlike tryGrantOnFirstJoin this ignores hasReceived, so each call while the kit is
        // enabled gives a full kit again.
        markReceived(player);
        give(player, true);
    }

    /**
     * 保存已获取新手礼包的玩家列表到磁盘
     */
    private static void save() {
        if (savePath == null) {
            return;
        }

        try {
            // The whole set is rewritten on each save, so every change costs a full file write.
            Files.createDirectories(savePath.getParent());
            SaveFile file = new SaveFile();
            for (UUID id : RECEIVED_PLAYERS) {
                file.received.add(id.toString());
            }
            try (Writer writer = Files.newBufferedWriter(savePath)) {
                GSON.toJson(file, writer);
            }
        } catch (IOException e) {
            // Write failures are only printed; the in-memory set keeps the change, and a later
            // successful save writes it out.
            e.printStackTrace();
        }
    }

    /**
     * 向指定玩家发放新手礼包
     */
    private static void give(ServerPlayer player, boolean notify) {
        List<ItemStack> overflow = new ArrayList<>();

        for (String entry : CSKConfig.STARTER_KIT_ITEMS.get()) {
            ItemStack stack = parseItem(entry);
            // Entries that fail to parse are skipped without any message.
            if (stack.isEmpty()) {
                continue;
            }

            ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.getItem());
            if (itemId == null) {
                overflow.add(stack);
                continue;
            }

            if (!placeStarterItem(player, itemId.toString(), stack)) {
                overflow.add(stack);
            }
        }

        // The wand is given only when claims are enabled and the player lacks one; slot 8 is the
        // last hotbar slot.
        if (CSKConfig.ENABLE_CLAIMS.get() && !ClaimWand.hasWand(player)) {
            if (!setHotbarSlot(player, 8, ClaimWand.create())) {
                overflow.add(ClaimWand.create());
            }
        }

        // Overflow is added after all the fixed slots are filled, so these general adds cannot
        // take a reserved hotbar slot first. What does not fit is dropped at the player's feet.
        for (ItemStack stack : overflow) {
            if (!player.getInventory().add(stack)) {
                Block.popResource(player.level(), player.blockPosition(), stack);
            }
        }

        // Both callers pass true, so the player is always told.
        if (notify) {
            player.sendSystemMessage(Messages.trans("message.jallelio.starter.received"));
        }
    }

    /**
     * 根据物品 ID 将其放置到指定玩家的对应位置
     */
    private static boolean placeStarterItem(ServerPlayer player, String itemId, ItemStack stack) {
        // Only these five item ids have a fixed place; any other item returns false and goes to
        // overflow. If the same item is listed twice, the second stack finds its slot taken and
        // also goes to overflow.
        return switch (itemId) {
            case "minecraft:stone_sword" -> setHotbarSlot(player, 0, stack);
            case "minecraft:stone_pickaxe" -> setHotbarSlot(player, 1, stack);
            case "minecraft:bread" -> setHotbarSlot(player, 2, stack);
            case "minecraft:torch" -> setHotbarSlot(player, 3, stack);
            case "minecraft:shield" -> setOffhand(player, stack);
            default -> false;
        };
    }

    /**
     * 设置副手
     */
    private static boolean setOffhand(ServerPlayer player, ItemStack stack) {
        // A filled offhand is never replaced; the shield then goes to overflow.
        if (!player.getInventory().offhand.get(0).isEmpty()) {
            return false;
        }
        player.getInventory().offhand.set(0, stack);
        return true;
    }

    /**
     * 设置热键栏指定槽位
     */
    private static boolean setHotbarSlot(ServerPlayer player, int slot, ItemStack stack) {
        // Indexes 0 to 8 of the main item list are the hotbar.
        if (slot < 0 || slot > 8) {
            return false;
        }

        // An occupied slot is left alone, so items the player already holds are never overwritten.
        if (!player.getInventory().items.get(slot).isEmpty()) {
            return false;
        }

        player.getInventory().items.set(slot, stack);
        return true;
    }

    /**
     * 解析配置条目为物品堆栈
     */
    private static ItemStack parseItem(String entry) {
        // The last colon splits off the count, so the namespace colon stays in the id:
        // "minecraft:bread:5" gives "minecraft:bread" and 5. With no colon, a leading colon or a
        // trailing colon the entry is rejected.
        int split = entry.lastIndexOf(':');
        if (split <= 0 || split == entry.length() - 1) {
            return ItemStack.EMPTY;
        }

        String itemId = entry.substring(0, split);
        int count;
        try {
            count = Integer.parseInt(entry.substring(split + 1));
        } catch (NumberFormatException ignored) {
            return ItemStack.EMPTY;
        }

        ResourceLocation itemLocation = ResourceLocation.tryParse(itemId);
        if (itemLocation == null) {
            return ItemStack.EMPTY;
        }

        Item item = ForgeRegistries.ITEMS.getValue(itemLocation);
        // A null or air item, or a count of zero or less, gives an empty stack, which give skips.
        if (item == null || item == Items.AIR || count <= 0) {
            return ItemStack.EMPTY;
        }

        return new ItemStack(item, count);
    }

    /**
     * Gson writes this as an object with one "received" array of UUID strings.
     */
    private static final class SaveFile {
        private final List<String> received = new ArrayList<>();
    }
}
