/*
 * Builds the /csk command tree and runs the claim, wand, trust, rules and starter kit subcommands.
 * The same root is then handed to TeleportCommands so the home, back and tpa subcommands hang
 * under it before the tree is registered. Most handlers check their CSKConfig toggle first and
 * then resolve the calling player. They hand the work to ClaimManager, ClaimWand,
 * ClaimVisualizationEvents, RulesHelper or StarterKitHelper and report through translated
 * Messages. A handler returns 1 when it acted and 0 after sending a failure.
 */
package dev.jallelio.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.jallelio.claim.ClaimManager;
import dev.jallelio.claim.ClaimVisualizationEvents;
import dev.jallelio.claim.ClaimWand;
import dev.jallelio.config.CSKConfig;
import dev.jallelio.util.Messages;
import dev.jallelio.util.RulesHelper;
import dev.jallelio.util.StarterKitHelper;

import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public final class CozyCommands {
    /**
     * Only the starterkit branch has a permission gate: requires(hasPermission(2)) hides both its
     * self-targeted form and its player-argument form from sources below level 2, while every
     * other subcommand here is open to any source.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("csk")
            .then(Commands.literal("wand")
                .executes(ctx -> giveWand(ctx.getSource())))
            .then(Commands.literal("claim")
                .executes(ctx -> createClaim(ctx.getSource())))
            .then(Commands.literal("unclaim")
                .executes(ctx -> unclaim(ctx.getSource())))
            .then(Commands.literal("show")
                .executes(ctx -> showClaims(ctx.getSource())))
            .then(Commands.literal("trust")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(ctx -> trust(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"), true))))
            .then(Commands.literal("untrust")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(ctx -> trust(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"), false))))
            .then(Commands.literal("claims")
                .executes(ctx -> listClaims(ctx.getSource())))
            .then(Commands.literal("rules")
                .executes(ctx -> showRules(ctx.getSource())))
            .then(Commands.literal("starterkit")
                .requires(s -> s.hasPermission(2))
                .executes(ctx -> giveStarterKit(ctx.getSource(), ctx.getSource().getPlayerOrException()))
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(ctx -> giveStarterKit(ctx.getSource(), EntityArgument.getPlayer(ctx, "player")))));
        // This must come before dispatcher.register, because registering builds nodes from the
        // builder and children added to root afterward would not reach the dispatcher.
        TeleportCommands.register(root);
        dispatcher.register(root);
    }

    /**
     * The config check runs before getPlayerOrException, as in the other handlers, so a console
     * source gets the disabled message rather than a not-a-player error when claims are off. The
     * hasWand check stops repeat calls from stacking wands.
     */
    private static int giveWand(CommandSourceStack source) throws CommandSyntaxException {
        if (!CSKConfig.ENABLE_CLAIMS.get()) {
            source.sendFailure(Messages.trans("message.jallelio.claims.disabled"));
            return 0;
        }
        ServerPlayer player = source.getPlayerOrException();
        if (ClaimWand.hasWand(player)) {
            source.sendFailure(Messages.trans("message.jallelio.wand.already_has"));
            return 0;
        }
        ItemStack wand = ClaimWand.create();
        // A full inventory gets the wand dropped at the player's feet.
        if (!player.getInventory().add(wand)) {
            Block.popResource(player.level(), player.blockPosition(), wand);
        }
        source.sendSuccess(() -> Messages.trans("message.jallelio.wand.given"), false);
        return 1;
    }

    /**
     * Turns the player's selection into a claim and stores it only after three checks in this
     * order: size against MAX_CLAIM_BLOCKS, owned count against MAX_CLAIMS_PER_PLAYER, then
     * overlap. For example, with a limit of 3 and 3 claims owned, countOwned returns 3, 3 >= 3
     * holds, and a fourth is refused.
     */
    private static int createClaim(CommandSourceStack source) throws CommandSyntaxException {
        if (!CSKConfig.ENABLE_CLAIMS.get()) {
            source.sendFailure(Messages.trans("message.jallelio.claims.disabled"));
            return 0;
        }
        ServerPlayer player = source.getPlayerOrException();
        Optional<ClaimManager.Claim> built = ClaimManager.buildClaim(player);
        // An empty Optional from buildClaim means no usable selection exists yet, so the player is
        // told to select first.
        if (built.isEmpty()) {
            source.sendFailure(Messages.trans("message.jallelio.claim.select_first"));
            return 0;
        }
        ClaimManager.Claim claim = built.get();
        // Only a volume strictly above the limit is refused; a volume equal to it passes. The
        // message carries both numbers, e.g. 12000 against a limit of 10000.
        if (claim.volume() > CSKConfig.MAX_CLAIM_BLOCKS.get()) {
            source.sendFailure(Messages.trans("message.jallelio.claim.too_large",
                claim.volume(), CSKConfig.MAX_CLAIM_BLOCKS.get()));
            return 0;
        }
        if (ClaimManager.countOwned(player.getUUID()) >= CSKConfig.MAX_CLAIMS_PER_PLAYER.get()) {
            source.sendFailure(Messages.trans("message.jallelio.claim.max_reached"));
            return 0;
        }
        if (ClaimManager.hasOverlap(claim)) {
            source.sendFailure(Messages.trans("message.jallelio.claim.overlap"));
            return 0;
        }
        // The claim is appended directly to the list that allClaims returns and then persisted
        // with save. Visualization afterward outlines the new claim for the configured number of
        // seconds.
        ClaimManager.allClaims().add(claim);
        ClaimManager.save();
        if (CSKConfig.ENABLE_CLAIM_VISUALIZATION.get()) {
            ClaimVisualizationEvents.showClaims(player, CSKConfig.CLAIM_SHOW_DURATION_SECONDS.get());
        }
        // The true flag lets this feedback also be logged and echoed to operators, unlike the
        // false used for private replies such as the wand message.
        source.sendSuccess(() -> Messages.trans("message.jallelio.claim.created", claim.volume()), true);
        return 1;
    }

    /**
     * Removes the claim that contains the player's block position, and only for its owner.
     * Ownership is decided by comparing the stored ownerId string with the player's UUID converted
     * to a string.
     */
    private static int unclaim(CommandSourceStack source) throws CommandSyntaxException {
        if (!CSKConfig.ENABLE_CLAIMS.get()) {
            source.sendFailure(Messages.trans("message.jallelio.claims.disabled"));
            return 0;
        }
        ServerPlayer player = source.getPlayerOrException();
        Optional<ClaimManager.Claim> claim = ClaimManager.claimAt(player.level(), player.blockPosition());
        if (claim.isEmpty()) {
            source.sendFailure(Messages.trans("message.jallelio.claim.not_inside"));
            return 0;
        }
        if (!claim.get().ownerId.equals(player.getUUID().toString())) {
            source.sendFailure(Messages.trans("message.jallelio.claim.owner_only_remove"));
            return 0;
        }
        ClaimManager.removeClaim(claim.get());
        source.sendSuccess(() -> Messages.trans("message.jallelio.claim.removed"), true);
        return 1;
    }

    /**
     * Needs both the claims toggle and the visualization toggle. The duration is read once so that
     * the display and the reply use the same number.
     */
    private static int showClaims(CommandSourceStack source) throws CommandSyntaxException {
        if (!CSKConfig.ENABLE_CLAIMS.get()) {
            source.sendFailure(Messages.trans("message.jallelio.claims.disabled"));
            return 0;
        }
        if (!CSKConfig.ENABLE_CLAIM_VISUALIZATION.get()) {
            source.sendFailure(Messages.trans("message.jallelio.visualization.disabled"));
            return 0;
        }
        ServerPlayer player = source.getPlayerOrException();
        int seconds = CSKConfig.CLAIM_SHOW_DURATION_SECONDS.get();
        ClaimVisualizationEvents.showClaims(player, seconds);
        source.sendSuccess(() -> Messages.trans("message.jallelio.visualization.started", seconds), false);
        return 1;
    }

    /**
     * Handles both trust and untrust, with add choosing between them. It acts on the claim the
     * player stands in and only if the player owns it. Either branch is followed by save, so the
     * change persists.
     */
    private static int trust(CommandSourceStack source, ServerPlayer target, boolean add) throws CommandSyntaxException {
        if (!CSKConfig.ENABLE_CLAIMS.get()) {
            source.sendFailure(Messages.trans("message.jallelio.claims.disabled"));
            return 0;
        }
        ServerPlayer player = source.getPlayerOrException();
        Optional<ClaimManager.Claim> claim = ClaimManager.claimAt(player.level(), player.blockPosition());
        if (claim.isEmpty()) {
            source.sendFailure(Messages.trans("message.jallelio.claim.stand_inside"));
            return 0;
        }
        if (!claim.get().ownerId.equals(player.getUUID().toString())) {
            source.sendFailure(Messages.trans("message.jallelio.claim.owner_only_trust"));
            return 0;
        }
        String targetName = target.getGameProfile().getName();
        if (add) {
            claim.get().trust(target);
            source.sendSuccess(() -> Messages.trans("message.jallelio.trust.added", targetName), true);
        } else {
            claim.get().untrust(target);
            source.sendSuccess(() -> Messages.trans("message.jallelio.trust.removed", targetName), true);
        }
        ClaimManager.save();
        return 1;
    }

    /**
     * Lists only the claims whose ownerId matches the caller, numbered from 1 in the order
     * allClaims yields them. It does not check ENABLE_CLAIMS. When nothing matches it sends the
     * header, then the none message, and still returns 1.
     */
    private static int listClaims(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        String ownerId = player.getUUID().toString();
        source.sendSuccess(() -> Messages.trans("message.jallelio.claims.list_header"), false);
        int count = 0;
        for (ClaimManager.Claim claim : ClaimManager.allClaims()) {
            if (!ownerId.equals(claim.ownerId)) {
                continue;
            }
            count++;
            // The lambda can capture only effectively final values, so count is copied into a
            // fresh local here and the coordinates are formatted outside it.
            int index = count;
            String minCoords = Messages.formatCoords(claim.minX, claim.minY, claim.minZ);
            String maxCoords = Messages.formatCoords(claim.maxX, claim.maxY, claim.maxZ);
            source.sendSuccess(() -> Messages.trans("message.jallelio.claims.list_entry",
                index, claim.dimension, minCoords, maxCoords), false);
        }
        if (count == 0) {
            source.sendFailure(Messages.trans("message.jallelio.claims.none"));
        }
        return 1;
    }

    /**
     * RulesHelper supplies each rule line through the callback, and each line is sent back as its
     * own unlogged success message.
     */
    private static int showRules(CommandSourceStack source) {
        if (!CSKConfig.ENABLE_RULES.get()) {
            source.sendFailure(Messages.trans("message.jallelio.rules.disabled"));
            return 0;
        }
        RulesHelper.displayRules(line -> source.sendSuccess(() -> line, false));
        return 1;
    }

    /**
     * The target is the executor when no player argument is given and the named player otherwise.
     * In the no-argument form getPlayerOrException makes non-player sources fail before this runs.
     */
    private static int giveStarterKit(CommandSourceStack source, ServerPlayer target) {
        if (!CSKConfig.ENABLE_STARTER_KIT.get()) {
            source.sendFailure(Messages.trans("message.jallelio.starter.disabled"));
            return 0;
        }
        StarterKitHelper.giveManual(target);
        source.sendSuccess(() -> Messages.trans("message.jallelio.starter.given_admin",
            target.getGameProfile().getName()), true);
        return 1;
    }

    private CozyCommands() {
    }
}
