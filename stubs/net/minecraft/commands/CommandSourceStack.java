// Stand-in for Minecraft's CommandSourceStack: who runs a command, with what permission, and where
// its answers go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final String name;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, Entity entity, String name, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    public Entity getEntity() {
        return this.entity;
    }

    public String getTextName() {
        return this.name;
    }

    public boolean hasPermission(int level) {
        return this.permissionLevel >= level;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (this.entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // Only logs the text and ignores broadcastToAdmins; the game sends it to the source and
        // can echo it to operators.
        this.server.log("[" + this.name + "] " + message.get().getString());
    }

    public void sendFailure(Component message) {
        this.server.log("[" + this.name + "] (failure) " + message.getString());
    }
}
