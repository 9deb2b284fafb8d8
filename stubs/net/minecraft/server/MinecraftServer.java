// Stand-in for Minecraft's dedicated server: the world folder, the overworld, nether and end, the
// players, the game rules and the enchantment registry. Everything it says goes to one output.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldDir;
    private final Consumer<String> output;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final GameRules gameRules = new GameRules();
    private final Map<ResourceKey<?>, Holder.Reference<?>> enchantments = new LinkedHashMap<>();
    private final RegistryAccess registryAccess = new RegistryAccess() {
        @Override
        @SuppressWarnings("unchecked")
        public <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> registryKey) {
            // The registry key is ignored: every lookup through this access resolves only the
            // Fortune and Silk Touch holders, whereas the real server returns the registry the key
            // names.
            return key -> {
                Holder.Reference<E> holder = (Holder.Reference<E>) MinecraftServer.this.enchantments.get(key);
                if (holder == null) {
                    throw new IllegalStateException("Missing element " + key);
                }
                return holder;
            };
        }
    };

    public MinecraftServer(Path worldDir, Consumer<String> output) {
        this.worldDir = worldDir;
        this.output = output;
        for (ResourceKey<Level> dimension : java.util.List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            this.levels.put(dimension, new ServerLevel(this, dimension));
        }
        for (ResourceKey<Enchantment> key : java.util.List.of(Enchantments.FORTUNE, Enchantments.SILK_TOUCH)) {
            this.enchantments.put(key, new Holder.Reference<>(new Enchantment()));
        }
    }

    public Path getWorldPath(LevelResource resource) {
        return this.worldDir.resolve(resource.getId()).normalize();
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return this.levels.get(dimension);
    }

    public ServerLevel overworld() {
        return this.levels.get(Level.OVERWORLD);
    }

    public Collection<ServerLevel> getAllLevels() {
        return this.levels.values();
    }

    public PlayerList getPlayerList() {
        return this.playerList;
    }

    public GameRules getGameRules() {
        return this.gameRules;
    }

    public RegistryAccess registryAccess() {
        return this.registryAccess;
    }

    /**
     * Every op gets a fixed level of 2 here, while the real server reads the op's own level from
     * its op list or falls back to the configured default.
     */
    public int getProfilePermissions(GameProfile profile) {
        return this.playerList.isOp(profile) ? 2 : 0;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, "Server", 4);
    }

    /**
     * One line of output, as the console prints it.
     */
    public void log(String line) {
        this.output.accept(line);
    }
}
