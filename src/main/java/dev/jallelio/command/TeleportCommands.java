/*
 * Adds the home, back and teleport-request subcommands to the /csk literal built by CozyCommands,
 * so they run as /csk sethome, /csk tpa and so on. Each handler checks its CSKConfig toggle before
 * resolving the calling player and validates home names where one is given. Home storage and
 * movement are delegated to TeleportManager, and request handling to TpaManager. Handlers return 1
 * when the manager call succeeds and 0 otherwise, and some failures send no message from here.
 */
package dev.jallelio.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.jallelio.config.CSKConfig;
import dev.jallelio.teleport.TeleportManager;
import dev.jallelio.teleport.TpaManager;
import dev.jallelio.util.Messages;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class TeleportCommands {
    private TeleportCommands() {
    }

    /**
     * Home names use StringArgumentType.word, so a name is a single unquoted token without spaces
     * before isValidHomeName applies its own check.
     */
    public static void register(LiteralArgumentBuilder<CommandSourceStack> root) {
        root.then(Commands.literal("sethome")
            .then(Commands.argument("name", StringArgumentType.word())
                .executes(ctx -> setHome(ctx.getSource(), StringArgumentType.getString(ctx, "name")))));

        root.then(Commands.literal("delhome")
            .then(Commands.argument("name", StringArgumentType.word())
                .suggests((context, builder) -> {
                    Entity entity = context.getSource().getEntity();
                    if (entity instanceof ServerPlayer player) {
                        return SharedSuggestionProvider.suggest(TeleportManager.sortedHomes(player), builder);
                    }
                    return builder.buildFuture();
                })
                .executes(ctx -> delHome(ctx.getSource(), StringArgumentType.getString(ctx, "name")))));

        root.then(Commands.literal("home")
            .then(Commands.argument("name", StringArgumentType.word())
                .suggests((context, builder) -> {
                    Entity entity = context.getSource().getEntity();
                    if (entity instanceof ServerPlayer player) {
                        return SharedSuggestionProvider.suggest(TeleportManager.sortedHomes(player), builder);
                    }
                    return builder.buildFuture();
                })
                .executes(ctx -> home(ctx.getSource(), StringArgumentType.getString(ctx, "name")))));

        root.then(Commands.literal("homes")
            .executes(ctx -> listHomes(ctx.getSource())));

        root.then(Commands.literal("back")
            .executes(ctx -> back(ctx.getSource())));

        // tpa and tpahere share one handler. The here flag is false for tpa and true for tpahere,
        // and it is passed unchanged to TpaManager.send.
        root.then(Commands.literal("tpa")
            .then(Commands.argument("player", EntityArgument.player())
                .executes(ctx -> tpa(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"), false))));

        root.then(Commands.literal("tpahere")
            .then(Commands.argument("player", EntityArgument.player())
                .executes(ctx -> tpa(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"), true))));

        root.then(Commands.literal("tpaccept")
            .executes(ctx -> tpAccept(ctx.getSource())));

        root.then(Commands.literal("tpdeny")
            .executes(ctx -> tpDeny(ctx.getSource())));
    }

    /**
     * When setHome returns false, this handler returns 0 without sending a failure message of its
     * own.
     */
    private static int setHome(CommandSourceStack source, String name) throws CommandSyntaxException {
        if (!CSKConfig.ENABLE_HOMES.get()) {
            source.sendFailure(Messages.trans("message.jallelio.home.disabled"));
            return 0;
        }
        if (!TeleportManager.isValidHomeName(name)) {
            source.sendFailure(Messages.trans("message.jallelio.home.invalid_name"));
            return 0;
        }
        ServerPlayer player = source.getPlayerOrException();
        if (!TeleportManager.setHome(player, name)) {
            return 0;
        }
        source.sendSuccess(() -> Messages.trans("message.jallelio.home.set", name), false);
        return 1;
    }

    /**
     * A false result from clearHome is reported to the player as the named home not being found.
     */
    private static int delHome(CommandSourceStack source, String name) throws CommandSyntaxException {
        if (!CSKConfig.ENABLE_HOMES.get()) {
            source.sendFailure(Messages.trans("message.jallelio.home.disabled"));
            return 0;
        }
        if (!TeleportManager.isValidHomeName(name)) {
            source.sendFailure(Messages.trans("message.jallelio.home.invalid_name"));
            return 0;
        }
        ServerPlayer player = source.getPlayerOrException();
        if (!TeleportManager.clearHome(player, name)) {
            source.sendFailure(Messages.trans("message.jallelio.home.not_found", name));
            return 0;
        }
        source.sendSuccess(() -> Messages.trans("message.jallelio.home.deleted", name), false);
        return 1;
    }

    /**
     * hasHome is checked first, so a missing name gets the not_found message. If goHome then
     * fails, the handler returns 0 with no message from here, and only a successful teleport sends
     * a logged reply.
     */
    private static int home(CommandSourceStack source, String name) throws CommandSyntaxException {
        if (!CSKConfig.ENABLE_HOMES.get()) {
            source.sendFailure(Messages.trans("message.jallelio.home.disabled"));
            return 0;
        }
        if (!TeleportManager.isValidHomeName(name)) {
            source.sendFailure(Messages.trans("message.jallelio.home.invalid_name"));
            return 0;
        }
        ServerPlayer player = source.getPlayerOrException();
        if (!TeleportManager.hasHome(player, name)) {
            source.sendFailure(Messages.trans("message.jallelio.home.not_found", name));
            return 0;
        }
        if (!TeleportManager.goHome(player, name)) {
            return 0;
        }
        source.sendSuccess(() -> Messages.trans("message.jallelio.home.teleported", name), true);
        return 1;
    }

    /**
     * An empty home list counts as a failure and returns 0. Otherwise the header is followed by
     * one line per name, in the order sortedHomes returns.
     */
    private static int listHomes(CommandSourceStack source) throws CommandSyntaxException {
        if (!CSKConfig.ENABLE_HOMES.get()) {
            source.sendFailure(Messages.trans("message.jallelio.home.disabled"));
            return 0;
        }
        ServerPlayer player = source.getPlayerOrException();
        List<String> homes = TeleportManager.sortedHomes(player);
        if (homes.isEmpty()) {
            source.sendFailure(Messages.trans("message.jallelio.home.none"));
            return 0;
        }
        source.sendSuccess(() -> Messages.trans("message.jallelio.home.list_header"), false);
        for (String home : homes) {
            source.sendSuccess(() -> Messages.trans("message.jallelio.home.list_entry", home), false);
        }
        return 1;
    }

    /**
     * A missing back position and a failed goBack produce the same not_set message and both return
     * 0.
     */
    private static int back(CommandSourceStack source) throws CommandSyntaxException {
        if (!CSKConfig.ENABLE_BACK.get()) {
            source.sendFailure(Messages.trans("message.jallelio.back.disabled"));
            return 0;
        }
        ServerPlayer player = source.getPlayerOrException();
        if (!TeleportManager.hasBack(player)) {
            source.sendFailure(Messages.trans("message.jallelio.back.not_set"));
            return 0;
        }
        if (!TeleportManager.goBack(player)) {
            source.sendFailure(Messages.trans("message.jallelio.back.not_set"));
            return 0;
        }
        source.sendSuccess(() -> Messages.trans("message.jallelio.back.teleported"), true);
        return 1;
    }

    /**
     * This sends no success message itself; the boolean from TpaManager.send alone decides between
     * 1 and 0.
     */
    private static int tpa(CommandSourceStack source, ServerPlayer target, boolean here) throws CommandSyntaxException {
        if (!CSKConfig.ENABLE_TPA.get()) {
            source.sendFailure(Messages.trans("message.jallelio.tpa.disabled"));
            return 0;
        }
        ServerPlayer player = source.getPlayerOrException();
        if (!TpaManager.send(player, target, here)) {
            return 0;
        }
        return 1;
    }

    /**
     * Accept and deny pass only the caller to TpaManager and take no player argument. Their
     * boolean result maps directly to 1 or 0.
     */
    private static int tpAccept(CommandSourceStack source) throws CommandSyntaxException {
        if (!CSKConfig.ENABLE_TPA.get()) {
            source.sendFailure(Messages.trans("message.jallelio.tpa.disabled"));
            return 0;
        }
        ServerPlayer player = source.getPlayerOrException();
        return TpaManager.accept(player) ? 1 : 0;
    }

    private static int tpDeny(CommandSourceStack source) throws CommandSyntaxException {
        if (!CSKConfig.ENABLE_TPA.get()) {
            source.sendFailure(Messages.trans("message.jallelio.tpa.disabled"));
            return 0;
        }
        ServerPlayer player = source.getPlayerOrException();
        return TpaManager.deny(player) ? 1 : 0;
    }
}
