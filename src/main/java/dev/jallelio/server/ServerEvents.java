package dev.jallelio.server;

import dev.jallelio.config.CSKConfig;
import dev.jallelio.teleport.TeleportManager;
import dev.jallelio.teleport.TpaManager;
import dev.jallelio.util.Messages;
import dev.jallelio.util.RulesHelper;
import dev.jallelio.util.StarterKitHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Joins the player helpers to the game: first join, respawn, death, logout, one-player sleep, the
 * death marker and AFK in the TAB list. Marker and AFK state is held in memory by player id.
 */
public class ServerEvents {

    private static final Map<UUID, DeathMarker> DEATH_MARKERS = new HashMap<>();
    private static final Map<UUID, LastMove> LAST_MOVES = new HashMap<>();
    private static final Set<UUID> AFK_PLAYERS = new HashSet<>();

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // The game itself skips the night once this share of players sleeps.
        if (CSKConfig.ENABLE_ONE_PLAYER_SLEEP.get()) {
            MinecraftServer server = event.getServer();
            server.getGameRules().getRule(GameRules.RULE_PLAYERS_SLEEPING_PERCENTAGE).set(CSKConfig.SLEEP_PERCENTAGE.get(), server);
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        StarterKitHelper.tryGrantOnFirstJoin(player);
        if (CSKConfig.ENABLE_RULES.get() && !RulesHelper.hasSeenRules(player)) {
            RulesHelper.sendRules(player);
            RulesHelper.markRulesSeen(player);
        }
    }

    /**
     * Persistent data does not follow the player to the clone by itself, so each helper copies its
     * own part.
     */
    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event) {
        if (!(event.getOriginal() instanceof ServerPlayer original) || !(event.getEntity() instanceof ServerPlayer clone)) {
            return;
        }
        StarterKitHelper.copyOnClone(original, clone);
        TeleportManager.copyTeleportDataOnClone(original, clone);
        if (RulesHelper.hasSeenRules(original)) {
            RulesHelper.markRulesSeen(clone);
        }
    }

    /**
     * HIGH priority, so the back point is resolved before the death chest takes the spot.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        TeleportManager.queueDeathBack(player);
        if (CSKConfig.ENABLE_DEATH_MARKER.get()) {
            BlockPos pos = player.blockPosition();
            player.sendSystemMessage(Messages.trans("message.jallelio.death.marker", Messages.formatPos(pos)));
            long until = System.currentTimeMillis() + CSKConfig.DEATH_MARKER_SECONDS.get() * 1000L;
            DEATH_MARKERS.put(player.getUUID(), new DeathMarker(player.level().dimension().location().toString(), pos, until));
        }
    }

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            TeleportManager.applyPendingDeathBack(player);
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID uuid = event.getEntity().getUUID();
        TpaManager.clear(uuid);
        TeleportManager.clearPending(uuid);
        DEATH_MARKERS.remove(uuid);
        LAST_MOVES.remove(uuid);
        AFK_PLAYERS.remove(uuid);
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        tickAfk(player);
        // The marker is drawn once a second, in the dimension of the death only.
        if (player.tickCount % 20 == 0) {
            tickDeathMarker(player);
        }
    }

    @SubscribeEvent
    public void onTabListNameFormat(PlayerEvent.TabListNameFormat event) {
        if (CSKConfig.ENABLE_AFK_TAB.get() && AFK_PLAYERS.contains(event.getEntity().getUUID())) {
            event.setDisplayName(Messages.trans("message.jallelio.afk.tab_name", event.getEntity().getGameProfile().getName()));
        }
    }

    /**
     * Any change of position restarts the idle time; a player idle for the whole timeout is marked
     * AFK once, and moving clears the mark.
     */
    private static void tickAfk(ServerPlayer player) {
        if (!CSKConfig.ENABLE_AFK_TAB.get()) {
            // Turned off while a player is marked: the mark goes, and the TAB name is plain again.
            if (AFK_PLAYERS.remove(player.getUUID())) {
                player.refreshTabListName();
            }
            return;
        }
        UUID uuid = player.getUUID();
        long now = System.currentTimeMillis();
        LastMove last = LAST_MOVES.get(uuid);
        if (last == null || last.x() != player.getX() || last.y() != player.getY() || last.z() != player.getZ()) {
            LAST_MOVES.put(uuid, new LastMove(player.getX(), player.getY(), player.getZ(), now));
            if (AFK_PLAYERS.remove(uuid)) {
                player.refreshTabListName();
            }
            return;
        }
        if (now - last.atMillis() >= CSKConfig.AFK_TIMEOUT_SECONDS.get() * 1000L && AFK_PLAYERS.add(uuid)) {
            player.refreshTabListName();
        }
    }

    private static void tickDeathMarker(ServerPlayer player) {
        DeathMarker marker = DEATH_MARKERS.get(player.getUUID());
        if (marker == null) {
            return;
        }
        if (System.currentTimeMillis() > marker.untilMillis()) {
            DEATH_MARKERS.remove(player.getUUID());
            return;
        }
        if (!CSKConfig.ENABLE_DEATH_MARKER.get() || !marker.dimension().equals(player.level().dimension().location().toString())) {
            return;
        }
        BlockPos pos = marker.pos();
        player.serverLevel().sendParticles(player, ParticleTypes.SOUL, true, true,
                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 8, 0.2, 0.5, 0.2, 0.0);
    }

    private record DeathMarker(String dimension, BlockPos pos, long untilMillis) {
    }

    private record LastMove(double x, double y, double z, long atMillis) {
    }
}
