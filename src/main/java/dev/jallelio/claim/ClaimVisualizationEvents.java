/*
 * Runs per-player server tick logic for claim feedback. Every 20 ticks it compares the claim the
 * player stands in with the last one seen and shows an entered or exited message. Every 10 ticks
 * it sends particles: the wand selection, the border of a just-entered claim for a timed window
 * (otherwise the current claim's border), and the player's own claims while a showClaims window is
 * open. Its state lives in three UUID-keyed static maps, and logout clears all three.
 */
package dev.jallelio.claim;

import dev.jallelio.config.CSKConfig;
import dev.jallelio.util.Messages;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ClaimVisualizationEvents {

    /**
     * Wall-clock deadline in milliseconds after which the player's own claims stop being drawn.
     */
    private static final Map<UUID, Long> showUntilMillis = new HashMap<>();
    /**
     * A stored null means the player was last seen outside every claim. get also returns null for
     * a missing key, so the first check done outside a claim counts as "no change".
     */
    private static final Map<UUID, String> lastClaimKey = new HashMap<>();
    private static final Map<UUID, EntryDisplay> entryDisplays = new HashMap<>();

    public static void showClaims(ServerPlayer player, int seconds) {
        // For example, 30 seconds gives now + 30000 ms. A second call replaces the deadline
        // instead of extending it.
        showUntilMillis.put(player.getUUID(), System.currentTimeMillis() + seconds * 1000L);
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID uuid = event.getEntity().getUUID();
        lastClaimKey.remove(uuid);
        entryDisplays.remove(uuid);
        showUntilMillis.remove(uuid);
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (!CSKConfig.ENABLE_CLAIMS.get()) {
            return;
        }
        // Only the END phase runs, so each tick does this work once.
        if (event.phase != TickEvent.Phase.END || event.player.level().isClientSide()) {
            return;
        }
        ServerPlayer player = (ServerPlayer) event.player;

        // The entry check runs every 20 ticks, and it runs even when visualization is off.
        if (event.player.tickCount % 20 == 0) {
            tickClaimEntry(player);
        }

        if (!CSKConfig.ENABLE_CLAIM_VISUALIZATION.get()) {
            return;
        }
        if (event.player.tickCount % 10 != 0) {
            return;
        }

        tickVisualization(player);
    }

    private static void tickClaimEntry(ServerPlayer player) {
        if (!CSKConfig.SHOW_CLAIM_ENTRY_OWNER.get()) {
            return;
        }
        ServerLevel level = player.serverLevel();
        Optional<ClaimManager.Claim> currentClaim = ClaimManager.claimAt(level, player.blockPosition());
        String currentKey = currentClaim.map(ClaimVisualizationEvents::claimKey).orElse(null);
        UUID uuid = player.getUUID();
        String previousKey = lastClaimKey.get(uuid);
        // Messages appear only when the key changes. Walking straight from one claim into another
        // shows a new "entered" message.
        if (Objects.equals(currentKey, previousKey)) {
            return;
        }
        lastClaimKey.put(uuid, currentKey);
        if (currentClaim.isPresent()) {
            ClaimManager.Claim claim = currentClaim.get();
            // The border of the entered claim is drawn until this deadline.
            long until = System.currentTimeMillis() + CSKConfig.CLAIM_ENTRY_DISPLAY_SECONDS.get() * 1000L;
            entryDisplays.put(uuid, new EntryDisplay(claim, until));
            player.displayClientMessage(Messages.trans("message.jallelio.claim.entered", claim.ownerName), true);
        } else {
            entryDisplays.remove(uuid);
            // No exit message when the player was outside before, as on the first check.
            if (previousKey != null) {
                player.displayClientMessage(Messages.trans("message.jallelio.claim.exited"), true);
            }
        }
    }

    private static void tickVisualization(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        String dimension = level.dimension().location().toString();
        UUID uuid = player.getUUID();
        long now = System.currentTimeMillis();

        if (CSKConfig.SHOW_WAND_SELECTION.get() && ClaimWand.isClaimWand(player.getMainHandItem())) {
            ClaimManager.Selection selection = ClaimManager.selection(player);
            // A selection is drawn only while the player is in the dimension it was made in.
            if (dimension.equals(selection.dimension)) {
                ClaimVisualizer.renderSelection(level, player, selection, ParticleTypes.END_ROD);
            }
        }

        EntryDisplay entryDisplay = entryDisplays.get(uuid);
        if (entryDisplay != null) {
            // Once the deadline passes the entry is dropped. Later passes then fall through to the
            // current-border branch.
            if (now <= entryDisplay.untilMillis) {
                ClaimVisualizer.renderClaim(level, player, entryDisplay.claim, ParticleTypes.SOUL_FIRE_FLAME);
            } else {
                entryDisplays.remove(uuid);
            }
        } else if (CSKConfig.SHOW_CURRENT_CLAIM_BORDER.get()) {
            ClaimManager.claimAt(level, player.blockPosition())
                    .ifPresent(claim -> ClaimVisualizer.renderClaim(level, player, claim, ParticleTypes.WAX_ON));
        }

        Long until = showUntilMillis.get(uuid);
        if (until == null) {
            return;
        }
        // An expired window is pruned lazily here, on the first pass after its deadline.
        if (now > until) {
            showUntilMillis.remove(uuid);
            return;
        }

        String ownerId = uuid.toString();
        // Draws every claim this player owns in the current dimension.
        for (ClaimManager.Claim claim : ClaimManager.allClaims()) {
            if (ownerId.equals(claim.ownerId) && dimension.equals(claim.dimension)) {
                ClaimVisualizer.renderClaim(level, player, claim, ParticleTypes.HAPPY_VILLAGER);
            }
        }
    }

    private static String claimKey(ClaimManager.Claim claim) {
        // Joins the owner, dimension and bounds with pipes, e.g.
        // "uuid|minecraft:overworld|1|64|-3|5|70|2". Two claims with the same fields share a key.
        return claim.ownerId + "|" + claim.dimension + "|" + claim.minX + "|" + claim.minY + "|" + claim.minZ + "|" + claim.maxX
                + "|" + claim.maxY + "|" + claim.maxZ;
    }

    private record EntryDisplay(ClaimManager.Claim claim, long untilMillis) {
    }
}
