// Stand-in for Minecraft's PlayerList: the players online and the operators.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    /**
     * Only UUIDs are kept, so an op has no level of its own, unlike the real op list.
     */
    private final Set<UUID> ops = new HashSet<>();

    public List<ServerPlayer> getPlayers() {
        return this.players;
    }

    public ServerPlayer getPlayer(UUID id) {
        return this.players.stream().filter(player -> player.getUUID().equals(id)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return this.players.stream().filter(player -> player.getGameProfile().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void op(GameProfile profile) {
        this.ops.add(profile.getId());
    }

    public boolean isOp(GameProfile profile) {
        return this.ops.contains(profile.getId());
    }
}
