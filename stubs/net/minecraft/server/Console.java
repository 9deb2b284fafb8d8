// Stand-in for a Forge dedicated server with its players: loads the mod as Forge does, then reads
// one verb a line (README.md lists them) and prints what the server and the mod say, one line each.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;

import dev.jallelio.JalleLio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class Console {
    private static final double SPAWN_X = 0.5;
    private static final double SPAWN_Y = 64.0;
    private static final double SPAWN_Z = 0.5;

    private final MinecraftServer server;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    // Players who left, kept with their inventory, position and data for when they join again.
    private final Map<UUID, ServerPlayer> offline = new HashMap<>();

    public static void main(String[] args) throws IOException {
        Console console = new Console(Path.of(args.length > 0 ? args[0] : "run/world"), System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            console.run(line);
        }
    }

    /**
     * Loads the mod as Forge does: a fresh game bus, the mod constructed, registration fired on the
     * mod bus for blocks, items and block entity types, then the server started and commands
     * registered.
     */
    public Console(Path worldDir, Consumer<String> output) {
        // Touching them registers the vanilla blocks and items, as the game's bootstrap does.
        Block air = Blocks.AIR;
        Item noItem = Items.AIR;
        MinecraftForge.EVENT_BUS = new EventBus();
        IEventBus modBus = FMLJavaModLoadingContext.begin().getModEventBus();
        Language.loadNamespace(JalleLio.class.getAnnotation(Mod.class).value());
        new JalleLio();
        modBus.post(new RegisterEvent(Registries.BLOCK));
        modBus.post(new RegisterEvent(Registries.ITEM));
        modBus.post(new RegisterEvent(Registries.BLOCK_ENTITY_TYPE));
        this.server = new MinecraftServer(worldDir, output);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this.server));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(this.dispatcher));
    }

    /**
     * Runs one line; a mistake in it is reported, and the console goes on.
     */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) {
            return;
        }
        try {
            if (words[0].equals("tab")) {
                // What is typed keeps its trailing space, which asks for the next word.
                suggest(player(words[1]), line.stripLeading().substring(4 + words[1].length()).stripLeading());
            } else if (line.trim().startsWith("/")) {
                command(this.server.createCommandSourceStack(), line.trim());
            } else if (words.length > 1 && words[1].startsWith("/")) {
                command(player(words[0]).createCommandSourceStack(), line.trim().substring(words[0].length()).trim());
            } else {
                verb(words);
            }
        } catch (IllegalArgumentException e) {
            say(e.getMessage());
        } catch (ArrayIndexOutOfBoundsException e) {
            say("missing arguments: " + line.trim());
        }
    }

    private void verb(String[] w) {
        switch (w[0]) {
            case "join" -> join(w[1]);
            case "leave" -> leave(player(w[1]));
            case "op" -> {
                this.server.getPlayerList().op(profile(w[1]));
                say(w[1] + " is now an operator");
            }
            case "give" -> give(player(w[1]), w[2], w.length > 3 ? integer(w[3]) : 1, w.length > 4 ? integer(w[4]) : -1);
            case "select" -> player(w[1]).getInventory().selected = Math.floorMod(integer(w[2]), 9);
            case "inv" -> inventory(player(w[1]));
            case "sneak" -> player(w[1]).setShiftKeyDown(w[2].equals("on"));
            case "tp" -> {
                ServerPlayer player = player(w[1]);
                player.teleportTo(level(w, 5), decimal(w[2]), decimal(w[3]), decimal(w[4]), java.util.Set.of(),
                        player.getYRot(), player.getXRot(), true);
            }
            case "where" -> {
                ServerPlayer player = player(w[1]);
                say(w[1] + " is at " + player.getX() + " " + player.getY() + " " + player.getZ() + " in "
                        + player.level().dimension().location());
            }
            case "setblock" -> level(w, 5).setBlock(pos(w, 1), block(w[4]).defaultBlockState(), Block.UPDATE_ALL);
            case "block" -> say("block " + pos(w, 1) + ": " + ForgeRegistries.BLOCKS.getKey(level(w, 4).getBlockState(pos(w, 1)).getBlock()));
            case "left" -> MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player(w[1]), pos(w, 2)));
            case "right" -> rightClick(player(w[1]), pos(w, 2));
            case "break" -> breakBlock(player(w[1]), pos(w, 2));
            case "place" -> place(player(w[1]), pos(w, 2), block(w[5]));
            case "explode" -> explode(level(w, 5), pos(w, 1), decimal(w[4]));
            case "spawn" -> {
                MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(level(w, 5),
                        decimal(w[2]), decimal(w[3]), decimal(w[4]), EntitySpawnReason.valueOf(w[1].toUpperCase()));
                // Only the event is fired and no mob is made, so "spawned" just means no handler
                // cancelled it.
                MinecraftForge.EVENT_BUS.post(event);
                say(event.isSpawnCancelled() ? "cancelled" : "spawned");
            }
            case "tick" -> tick(w.length > 1 ? integer(w[1]) : 1);
            case "wait" -> {
                try {
                    Thread.sleep((long) (decimal(w[1]) * 1000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            case "die" -> die(player(w[1]));
            case "respawn" -> respawn(player(w[1]));
            case "gamerule" -> gamerule(w);
            case "config" -> config(w[1], String.join(" ", java.util.Arrays.asList(w).subList(2, w.length)));
            case "tablist" -> this.server.getPlayerList().getPlayers().forEach(player -> {
                Component name = player.getTabListDisplayName();
                say("tab: " + (name != null ? name.getString() : player.getGameProfile().getName()));
            });
            case "restart" -> restart();
            default -> say("unknown verb: " + w[0]);
        }
    }

    private void command(CommandSourceStack source, String typed) {
        try {
            int result = this.dispatcher.execute(typed.substring(1), source);
            this.server.log("[" + source.getTextName() + "] " + typed + " = " + result);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }

    private void suggest(ServerPlayer player, String typed) {
        List<Suggestion> list = this.dispatcher.getCompletionSuggestions(
                this.dispatcher.parse(typed.substring(1), player.createCommandSourceStack())).join().getList();
        say("suggestions: " + list.stream().map(Suggestion::getText).collect(Collectors.joining(", ")));
    }

    private void join(String name) {
        GameProfile profile = profile(name);
        if (this.server.getPlayerList().getPlayer(profile.getId()) != null) {
            throw new IllegalArgumentException(name + " is already online");
        }
        ServerPlayer player = this.offline.remove(profile.getId());
        if (player == null) {
            player = new ServerPlayer(this.server, this.server.overworld(), profile);
            // New players start at a fixed point; the game uses the world's spawn point.
            player.teleportTo(SPAWN_X, SPAWN_Y, SPAWN_Z);
        }
        this.server.getPlayerList().getPlayers().add(player);
        // The game builds the TAB list entry of a joining player anew.
        player.refreshTabListName();
        say(name + " joined");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void leave(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        this.server.getPlayerList().getPlayers().remove(player);
        this.offline.put(player.getUUID(), player);
        say(player.getGameProfile().getName() + " left");
    }

    /**
     * Into the inventory as a pickup does or, with a slot (0-40, as `inv` numbers them), into that
     * slot in place of what is there.
     */
    private void give(ServerPlayer player, String itemId, int count, int slot) {
        ResourceLocation id = ResourceLocation.tryParse(itemId);
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (item == null || item == Items.AIR) {
            throw new IllegalArgumentException("unknown item " + itemId);
        }
        ItemStack stack = new ItemStack(item, count);
        if (slot < 0) {
            player.getInventory().add(stack);
        } else {
            player.getInventory().setItem(slot, stack.copy());
            stack.setCount(0);
        }
        say("gave " + player.getGameProfile().getName() + " " + count + " " + id);
        Block.popResource(player.level(), player.blockPosition(), stack);
    }

    private void inventory(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        boolean empty = true;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty()) {
                empty = false;
                say(player.getGameProfile().getName() + " slot " + slot + ": " + stack + " damage " + stack.getDamageValue());
            }
        }
        if (empty) {
            say(player.getGameProfile().getName() + " has an empty inventory");
        }
    }

    /**
     * The event first; if nothing cancels it, the block's use, and if that takes no action, the
     * held item's use on the block.
     */
    private void rightClick(ServerPlayer player, BlockPos pos) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        BlockHitResult hit = new BlockHitResult(pos);
        if (player.level().getBlockState(pos).useWithoutItem(player.level(), player, hit).consumesAction()) {
            return;
        }
        player.getMainHandItem().getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    /**
     * As the game breaks a block in survival: the break event, then the block removed, the held
     * tool worn by one, and the drops and experience when the tool is right for the block.
     */
    private void breakBlock(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || state.getDestroySpeed(level, pos) < 0) {
            throw new IllegalArgumentException("cannot break " + ForgeRegistries.BLOCKS.getKey(state.getBlock()) + " at " + pos);
        }
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) {
            return;
        }
        ItemStack tool = player.getMainHandItem();
        boolean harvest = !state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        level.removeBlock(pos, false);
        say(player.getGameProfile().getName() + " broke " + ForgeRegistries.BLOCKS.getKey(state.getBlock()) + " at " + pos);
        if (!tool.isEmpty()) {
            tool.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
        }
        if (harvest) {
            Block.getDrops(state, level, pos, blockEntity, player, tool).forEach(drop -> Block.popResource(level, pos, drop));
            state.getBlock().popExperience(level, pos, state.getExpDrop(level, level.random, pos, 0, 0));
        }
    }

    private void place(ServerPlayer player, BlockPos pos, Block block) {
        BlockState state = block.defaultBlockState();
        if (!MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(player.level(), pos, state, player))) {
            // The block is set whatever stands there, and no item is taken from the player; the
            // game's placing checks both.
            player.level().setBlock(pos, state, Block.UPDATE_ALL);
            say(player.getGameProfile().getName() + " placed " + ForgeRegistries.BLOCKS.getKey(block) + " at " + pos);
        }
    }

    /**
     * Every block within the radius goes, but blast-proof ones and those a Detonate handler takes
     * off the list.
     */
    private void explode(ServerLevel level, BlockPos center, double radius) {
        List<BlockPos> affected = new ArrayList<>();
        int reach = (int) Math.ceil(radius);
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dy = -reach; dy <= reach; dy++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    BlockPos pos = center.offset(dx, dy, dz);
                    BlockState state = level.getBlockState(pos);
                    // The game's explosion casts rays that each block's resistance weakens; here
                    // every non-air block in the sphere below that resistance goes.
                    if (pos.distSqr(center) <= radius * radius && !state.isAir() && state.getBlock().getExplosionResistance() < 1200.0F) {
                        affected.add(pos);
                    }
                }
            }
        }
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, affected));
        affected.forEach(pos -> level.removeBlock(pos, false));
        say("explosion at " + center + " removed " + affected.size() + " blocks");
    }

    private void tick(int times) {
        List<ServerPlayer> players = this.server.getPlayerList().getPlayers();
        for (int i = 0; i < times; i++) {
            for (ServerPlayer player : List.copyOf(players)) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                // Only tickCount advances between the phases; players, entities and levels do none
                // of the work of a real game tick.
                player.tickCount++;
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this.server));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this.server));
        }
        for (ServerPlayer player : players) {
            player.particlesSeen.forEach((type, count) ->
                    this.server.log("[" + player.getGameProfile().getName() + "] particles: " + type + " x" + count));
            player.particlesSeen.clear();
        }
    }

    /**
     * The death event; unless a handler cancels it, what is left in the inventory drops where the
     * player died, unless keepInventory is on.
     */
    private void die(ServerPlayer player) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player))) {
            return;
        }
        say(player.getGameProfile().getName() + " died");
        if (!this.server.getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            Inventory inventory = player.getInventory();
            for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
                // Every slot drops as it is; the game first destroys items with Curse of
                // Vanishing, and also drops experience.
                Block.popResource(player.level(), player.blockPosition(), inventory.getItem(slot));
            }
            inventory.clearContent();
        }
    }

    /**
     * A new player object at the world spawn takes the old one's place; it keeps the inventory only
     * under keepInventory, and persistent data not at all.
     */
    private void respawn(ServerPlayer old) {
        ServerPlayer player = new ServerPlayer(this.server, this.server.overworld(), old.getGameProfile());
        // Respawns at the fixed point, not at a bed or respawn anchor as the game allows.
        player.teleportTo(SPAWN_X, SPAWN_Y, SPAWN_Z);
        if (this.server.getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            Inventory from = old.getInventory();
            for (int slot = 0; slot < from.getContainerSize(); slot++) {
                // Stacks go in one by one as pickups, not slot for slot as the game copies them
                // under keepInventory.
                player.getInventory().add(from.getItem(slot).copy());
            }
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, true));
        List<ServerPlayer> players = this.server.getPlayerList().getPlayers();
        players.set(players.indexOf(old), player);
        say(old.getGameProfile().getName() + " respawned");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    private void gamerule(String[] w) {
        GameRules.Value<?> rule = this.server.getGameRules().getRule(w[1]);
        if (rule == null) {
            throw new IllegalArgumentException("unknown game rule " + w[1]);
        }
        if (w.length > 2 && !rule.deserialize(w[2])) {
            throw new IllegalArgumentException("invalid value " + w[2] + " for " + w[1]);
        }
        say("gamerule " + w[1] + " = " + rule.serialize());
    }

    /**
     * Sets a value as an admin would in the config file: a boolean, a number within its range, or
     * a comma-separated list.
     */
    @SuppressWarnings("unchecked")
    private void config(String path, String text) {
        ForgeConfigSpec.ConfigValue<Object> value = null;
        for (ForgeConfigSpec spec : ModLoadingContext.get().getConfigs().values()) {
            value = value != null ? value : (ForgeConfigSpec.ConfigValue<Object>) spec.getValues().get(path);
        }
        if (value == null) {
            throw new IllegalArgumentException("unknown config value " + path);
        }
        Object parsed;
        if (value.getDefault() instanceof Boolean) {
            parsed = text.equals("true") || text.equals("false") ? Boolean.valueOf(text) : null;
        } else if (value.getDefault() instanceof Integer) {
            parsed = text.matches("-?\\d+") ? Integer.valueOf(text) : null;
        } else {
            parsed = text.isEmpty() ? List.of() : List.of(text.split(","));
        }
        if (parsed == null || !value.test(parsed)) {
            throw new IllegalArgumentException("invalid value " + text + " for " + path);
        }
        value.set(parsed);
        say("config " + path + " = " + parsed);
    }

    /**
     * Saves every block entity and loads it into a new one, as the game does across a restart,
     * then runs the server-starting step again.
     */
    private void restart() {
        // Only block entities go through save and load; players, blocks and other state stay as
        // they are in memory, unlike a real restart.
        for (ServerLevel level : this.server.getAllLevels()) {
            for (BlockEntity old : List.copyOf(level.getBlockEntities())) {
                BlockEntity loaded = old.getType().create(old.getBlockPos(), old.getBlockState());
                loaded.loadWithComponents(old.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
                level.setBlockEntity(loaded);
            }
        }
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this.server));
        say("restarted");
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = this.server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " online");
        }
        return player;
    }

    /**
     * Offline-mode profiles: the id comes from the name, so a name is the same player in every run.
     */
    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    private ServerLevel level(String[] w, int index) {
        if (w.length <= index) {
            return this.server.overworld();
        }
        ResourceLocation id = ResourceLocation.tryParse(w[index]);
        ServerLevel level = id == null ? null : this.server.getLevel(ResourceKey.create(Registries.DIMENSION, id));
        if (level == null) {
            throw new IllegalArgumentException("unknown dimension " + w[index]);
        }
        return level;
    }

    private static Block block(String blockId) {
        ResourceLocation id = ResourceLocation.tryParse(blockId);
        Block block = id == null ? null : ForgeRegistries.BLOCKS.getValue(id);
        if (block == null) {
            throw new IllegalArgumentException("unknown block " + blockId);
        }
        return block;
    }

    private static BlockPos pos(String[] w, int index) {
        return new BlockPos(integer(w[index]), integer(w[index + 1]), integer(w[index + 2]));
    }

    private static int integer(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a whole number: " + text);
        }
    }

    private static double decimal(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + text);
        }
    }

    private void say(String text) {
        this.server.log("[Server] " + text);
    }
}
