/*
 * Holds teleport requests between online players in memory and carries them out once the target
 * player accepts. send records at most one request per target, replacing any earlier one, together
 * with an expiry time taken from the configured timeout; accept and deny take the request out, and
 * accept checks its age and whether the requester is still online before moving one player to the
 * other through TeleportManager. Requests are never swept on a timer: an expired request stays
 * stored until accept, deny, clear or a newer request removes it.
 */
package dev.jallelio.teleport;

import dev.jallelio.config.CSKConfig;
import dev.jallelio.util.Messages;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class TpaManager {
    // Pending requests keyed by the target player's id
    private static final Map<UUID, TpaRequest> REQUESTS = new HashMap<>();

    private TpaManager() {
    }

    public static boolean send(ServerPlayer requester, ServerPlayer target, boolean here) {
        if (requester.getUUID().equals(target.getUUID())) {
            requester.sendSystemMessage(Messages.trans("message.jallelio.tpa.self"));
            return false;
        }

        // With a 60-second timeout this sets expiry to the current time plus 60000 ms.
        long expiresAt = System.currentTimeMillis() + CSKConfig.TPA_TIMEOUT_SECONDS.get() * 1000L;
        // A new request to the same target silently replaces whatever request it had pending, even
        // from another player.
        REQUESTS.put(target.getUUID(), new TpaRequest(requester.getUUID(), requester.getGameProfile().getName(), here, expiresAt));

        if (here) {
            requester.sendSystemMessage(Messages.trans("message.jallelio.tpa.here_sent", target.getGameProfile().getName()));
            target.sendSystemMessage(Messages.trans("message.jallelio.tpa.here_received", requester.getGameProfile().getName()));
        } else {
            requester.sendSystemMessage(Messages.trans("message.jallelio.tpa.sent", target.getGameProfile().getName()));
            target.sendSystemMessage(Messages.trans("message.jallelio.tpa.received", requester.getGameProfile().getName()));
        }
        return true;
    }

    /**
     * The request is removed before any checks, so an expired request or an offline requester
     * still consumes it.
     */
    public static boolean accept(ServerPlayer target) {
        TpaRequest request = REQUESTS.remove(target.getUUID());
        if (request == null) {
            target.sendSystemMessage(Messages.trans("message.jallelio.tpa.no_request"));
            return false;
        }
        if (System.currentTimeMillis() > request.expiresAtMillis()) {
            target.sendSystemMessage(Messages.trans("message.jallelio.tpa.expired"));
            return false;
        }

        ServerPlayer requester = target.server.getPlayerList().getPlayer(request.requesterId());
        if (requester == null) {
            target.sendSystemMessage(Messages.trans("message.jallelio.tpa.target_offline"));
            return false;
        }

        // For a "here" request the target moves to the requester, otherwise the requester moves to
        // the target; either way the moving player's back location is saved first.
        if (request.here()) {
            TeleportManager.teleportPlayer(target, requester, true);
            requester.sendSystemMessage(Messages.trans("message.jallelio.tpa.here_accepted", target.getGameProfile().getName()));
            target.sendSystemMessage(Messages.trans("message.jallelio.tpa.teleported"));
        } else {
            TeleportManager.teleportPlayer(requester, target, true);
            requester.sendSystemMessage(Messages.trans("message.jallelio.tpa.teleported"));
            target.sendSystemMessage(Messages.trans("message.jallelio.tpa.accepted", requester.getGameProfile().getName()));
        }
        return true;
    }

    /**
     * Deny does not check expiry, so an expired request can still be denied and the requester is
     * told if online.
     */
    public static boolean deny(ServerPlayer target) {
        TpaRequest request = REQUESTS.remove(target.getUUID());
        if (request == null) {
            target.sendSystemMessage(Messages.trans("message.jallelio.tpa.no_request"));
            return false;
        }

        target.sendSystemMessage(Messages.trans("message.jallelio.tpa.denied"));
        ServerPlayer requester = target.server.getPlayerList().getPlayer(request.requesterId());
        if (requester != null) {
            requester.sendSystemMessage(Messages.trans("message.jallelio.tpa.denied_by", target.getGameProfile().getName()));
        }
        return true;
    }

    /**
     * Removes only the request where this player is the target; requests this player sent to
     * others stay stored.
     */
    public static void clear(UUID playerId) {
        REQUESTS.remove(playerId);
    }

    private record TpaRequest(UUID requesterId, String requesterName, boolean here, long expiresAtMillis) {
    }
}
