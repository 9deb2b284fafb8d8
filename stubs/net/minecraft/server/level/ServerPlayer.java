// Stand-in for Minecraft's ServerPlayer: a connected player whose messages, particles and TAB list
// name are printed by the console.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    /**
     * Particles received since the console last printed them, by type.
     */
    public final Map<String, Integer> particlesSeen = new TreeMap<>();
    private Component tabListDisplayName;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) this.level;
    }

    public void sendSystemMessage(Component message) {
        this.server.log("[" + getGameProfile().getName() + "] " + message.getString());
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        this.server.log("[" + getGameProfile().getName() + "] " + (actionBar ? "(action bar) " : "") + message.getString());
    }

    /**
     * The relatives set and setCamera are ignored, so coordinates are always taken as absolute,
     * whereas the real player treats axes flagged as relative as offsets.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yaw, float pitch,
                              boolean setCamera) {
        this.level = level;
        teleportTo(x, y, z);
        setYRot(yaw);
        setXRot(pitch);
        return true;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this.server, this, getGameProfile().getName(), this.server.getProfilePermissions(getGameProfile()));
    }

    /**
     * Asks Forge's TabListNameFormat event for the name again; null keeps the plain name.
     */
    public void refreshTabListName() {
        PlayerEvent.TabListNameFormat event = new PlayerEvent.TabListNameFormat(this);
        MinecraftForge.EVENT_BUS.post(event);
        this.tabListDisplayName = event.getDisplayName();
    }

    public Component getTabListDisplayName() {
        return this.tabListDisplayName;
    }
}
