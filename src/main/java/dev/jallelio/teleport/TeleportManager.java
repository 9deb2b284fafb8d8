/*
 * Keeps each player's named homes, a home cooldown and one "back" location in the player's
 * persistent data tag, and moves players between levels using these saved spots. Every location is
 * a small compound of dimension id, coordinates and rotation; homesTag and readBackLocation hand
 * those out, and teleportToTag resolves one into a loaded level before calling teleportPlayer.
 * Each home operation first runs migrateLegacyHome, which folds an older flat-key home into the
 * named map. A death location waits in memory from queueDeathBack until applyPendingDeathBack
 * writes it as the back slot, and copyTeleportDataOnClone carries homes, cooldown and back over to
 * a cloned player.
 */
package dev.jallelio.teleport;

import dev.jallelio.config.CSKConfig;
import dev.jallelio.death.DeathLocationHelper;
import dev.jallelio.util.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public final class TeleportManager {
    /**
     * Keys in the player's persistent data; HOMES_KEY holds a compound mapping each normalized
     * home name to a location compound.
     */
    private static final String HOMES_KEY = "jallelio_homes";
    private static final String BACK_SET = "jallelio_back_set";
    private static final String BACK_LOC = "jallelio_back_loc";
    private static final String BACK_PREFIX = "jallelio_back";
    private static final String HOME_COOLDOWN_UNTIL = "jallelio_home_cooldown_until";

    /**
     * Death locations waiting to become the back slot, keyed by player id; this lives only in
     * memory, so entries are lost if the server stops before they are applied or cleared.
     */
    private static final Map<UUID, CompoundTag> PENDING_DEATH_BACK = new HashMap<>();

    private static final String LEGACY_HOME_SET = "jallelio_home_set";
    private static final String LEGACY_HOME_PREFIX = "jallelio_home";

    /**
     * Keys inside a location compound, shared by homes, the back slot and migrated legacy data.
     */
    private static final String LOC_DIM = "dim";
    private static final String LOC_X = "x";
    private static final String LOC_Y = "y";
    private static final String LOC_Z = "z";
    private static final String LOC_YAW = "yaw";
    private static final String LOC_PITCH = "pitch";

    private TeleportManager() {
    }

    /**
     * Accepts 1 to 16 ASCII letters, digits or underscores, so "my_base2" passes while "my base"
     * or a 17-character name fails; null returns false.
     */
    public static boolean isValidHomeName(String name) {
        return name != null && name.length() >= 1 && name.length() <= 16 && name.matches("[a-zA-Z0-9_]+");
    }

    /**
     * Lower-cases with Locale.ROOT so "Base" and "BASE" share one key regardless of the server's
     * locale; the name must be non-null.
     */
    public static String normalizeHomeName(String name) {
        return name.toLowerCase(Locale.ROOT);
    }

    public static Set<String> listHomes(ServerPlayer player) {
        migrateLegacyHome(player);
        return homesTag(player).getAllKeys();
    }

    public static boolean hasHome(ServerPlayer player, String name) {
        migrateLegacyHome(player);
        return homesTag(player).contains(normalizeHomeName(name));
    }

    /**
     * Replacing an existing home is allowed even at the limit: with a maximum of 3 and three homes
     * stored, setting "base" again overwrites it, while a new "mine" is refused with a message.
     */
    public static boolean setHome(ServerPlayer player, String name) {
        migrateLegacyHome(player);
        String key = normalizeHomeName(name);
        CompoundTag homes = homesTag(player);
        if (!homes.contains(key) && homes.size() >= CSKConfig.MAX_HOMES_PER_PLAYER.get()) {
            player.sendSystemMessage(Messages.trans("message.jallelio.home.max_reached", CSKConfig.MAX_HOMES_PER_PLAYER.get()));
            return false;
        }
        homes.put(key, createLocationTag(player));
        return true;
    }

    public static boolean clearHome(ServerPlayer player, String name) {
        migrateLegacyHome(player);
        String key = normalizeHomeName(name);
        CompoundTag homes = homesTag(player);
        if (!homes.contains(key)) {
            return false;
        }
        homes.remove(key);
        return true;
    }

    /**
     * Returns false without teleporting when the home is missing, the cooldown is running, or its
     * dimension can't be resolved; the cooldown starts only after a successful teleport.
     */
    public static boolean goHome(ServerPlayer player, String name) {
        migrateLegacyHome(player);
        String key = normalizeHomeName(name);
        CompoundTag homes = homesTag(player);
        if (!homes.contains(key)) {
            return false;
        }

        long cooldownUntil = player.getPersistentData().getLong(HOME_COOLDOWN_UNTIL);
        long now = System.currentTimeMillis();
        if (now < cooldownUntil) {
            // Round the remaining time up to whole seconds
            int secondsLeft = (int) ((cooldownUntil - now + 999L) / 1000L);
            player.sendSystemMessage(Messages.trans("message.jallelio.home.cooldown", secondsLeft));
            return false;
        }

        // Passing true stores the current spot as the back location, so going back returns to
        // where the player stood before going home.
        if (!teleportToTag(player, homes.getCompound(key), true)) {
            return false;
        }

        player.getPersistentData().putLong(HOME_COOLDOWN_UNTIL, now + CSKConfig.HOME_COOLDOWN_SECONDS.get() * 1000L);
        return true;
    }

    /**
     * Copies the key set into a new list so sorting leaves the homes tag untouched.
     */
    public static List<String> sortedHomes(ServerPlayer player) {
        List<String> names = new ArrayList<>(listHomes(player));
        Collections.sort(names);
        return names;
    }

    public static void saveBack(ServerPlayer player) {
        writeBack(player, createLocationTag(player));
    }

    /**
     * Starts from the player's current dimension and rotation, then swaps in the coordinates
     * chosen by DeathLocationHelper; a second death before it is applied replaces the queued
     * entry.
     */
    public static void queueDeathBack(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        DeathLocationHelper.ResolvedDeathLocation location = DeathLocationHelper.resolve(level, player);

        CompoundTag tag = createLocationTag(player);
        tag.putDouble(LOC_X, location.teleportX());
        tag.putDouble(LOC_Y, location.teleportY());
        tag.putDouble(LOC_Z, location.teleportZ());
        PENDING_DEATH_BACK.put(player.getUUID(), tag);
    }

    public static void applyPendingDeathBack(ServerPlayer player) {
        CompoundTag location = PENDING_DEATH_BACK.remove(player.getUUID());
        if (location != null) {
            writeBack(player, location);
        }
    }

    public static void clearPending(UUID playerId) {
        PENDING_DEATH_BACK.remove(playerId);
    }

    /**
     * Only the homes tag is copied deeply; the back location goes through writeBack, so a back
     * slot stored in the older flat-key form is rewritten as a compound on the clone.
     */
    public static void copyTeleportDataOnClone(ServerPlayer original, ServerPlayer clone) {
        CompoundTag from = original.getPersistentData();
        CompoundTag to = clone.getPersistentData();
        if (from.contains(HOMES_KEY)) {
            to.put(HOMES_KEY, from.getCompound(HOMES_KEY).copy());
        }
        if (from.contains(HOME_COOLDOWN_UNTIL)) {
            to.putLong(HOME_COOLDOWN_UNTIL, from.getLong(HOME_COOLDOWN_UNTIL));
        }
        if (from.getBoolean(BACK_SET)) {
            CompoundTag back = readBackLocation(from);
            if (back != null) {
                writeBack(clone, back.copy());
            }
        }
    }

    public static boolean hasBack(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        return data.getBoolean(BACK_SET) && readBackLocation(data) != null;
    }

    /**
     * Passes false so reaching the back location does not overwrite the back slot with the spot
     * being left.
     */
    public static boolean goBack(ServerPlayer player) {
        if (!hasBack(player)) {
            return false;
        }

        CompoundTag location = readBackLocation(player.getPersistentData());
        if (location == null) {
            return false;
        }
        return teleportToTag(player, location, false);
    }

    /**
     * Also strips the older flat back keys, so only the compound form remains after any write.
     */
    private static void writeBack(ServerPlayer player, CompoundTag location) {
        CompoundTag data = player.getPersistentData();
        data.putBoolean(BACK_SET, true);
        data.put(BACK_LOC, location);
        clearLocation(data, BACK_PREFIX);
    }

    /**
     * Falls back to building a compound from the older flat "jallelio_back_*" keys; that rebuilt
     * tag is not stored, and null means neither form exists.
     */
    private static CompoundTag readBackLocation(CompoundTag data) {
        if (data.contains(BACK_LOC)) {
            return data.getCompound(BACK_LOC);
        }
        // Older data stored the location as flat prefixed keys
        if (!data.contains(BACK_PREFIX + "_dim")) {
            return null;
        }

        CompoundTag location = new CompoundTag();
        location.putString(LOC_DIM, data.getString(BACK_PREFIX + "_dim"));
        location.putDouble(LOC_X, data.getDouble(BACK_PREFIX + "_x"));
        location.putDouble(LOC_Y, data.getDouble(BACK_PREFIX + "_y"));
        location.putDouble(LOC_Z, data.getDouble(BACK_PREFIX + "_z"));
        location.putFloat(LOC_YAW, data.getFloat(BACK_PREFIX + "_yaw"));
        location.putFloat(LOC_PITCH, data.getFloat(BACK_PREFIX + "_pitch"));
        return location;
    }

    public static boolean teleportPlayer(ServerPlayer player, ServerPlayer destination, boolean saveBackFirst) {
        return teleportPlayer(
                player,
                destination.serverLevel(),
                destination.getX(),
                destination.getY(),
                destination.getZ(),
                destination.getYRot(),
                destination.getXRot(),
                saveBackFirst);
    }

    /**
     * Always returns true; back is saved only when the caller asks and the config enables it,
     * before the player moves.
     */
    public static boolean teleportPlayer(ServerPlayer player, ServerLevel level, double x, double y, double z, float yaw, float pitch,
                                         boolean saveBackFirst) {
        if (saveBackFirst && CSKConfig.ENABLE_BACK.get()) {
            saveBack(player);
        }

        // The level overload sends the rotation with the position, on the same level too, so the
        // client faces the saved way.
        player.teleportTo(level, x, y, z, Set.of(), yaw, pitch, true);
        // Resets fall distance so height gathered before the jump is not counted after arriving.
        player.fallDistance = 0.0F;
        return true;
    }

    /**
     * Creates and stores an empty homes compound when absent, so edits on the returned tag land in
     * persistent data even on a player's first home.
     */
    private static CompoundTag homesTag(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.contains(HOMES_KEY)) {
            data.put(HOMES_KEY, new CompoundTag());
        }
        return data.getCompound(HOMES_KEY);
    }

    /**
     * Runs only when the legacy flag is set; afterwards the flag and flat keys are removed, so the
     * migration happens once per player.
     */
    private static void migrateLegacyHome(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.getBoolean(LEGACY_HOME_SET)) {
            return;
        }

        // Move the old single home into the named homes tag as "home"
        CompoundTag homes = homesTag(player);
        // An existing named "home" wins: the legacy coordinates are then discarded rather than
        // merged.
        if (!homes.contains("home") && data.contains(LEGACY_HOME_PREFIX + "_dim")) {
            CompoundTag legacy = new CompoundTag();
            legacy.putString(LOC_DIM, data.getString(LEGACY_HOME_PREFIX + "_dim"));
            legacy.putDouble(LOC_X, data.getDouble(LEGACY_HOME_PREFIX + "_x"));
            legacy.putDouble(LOC_Y, data.getDouble(LEGACY_HOME_PREFIX + "_y"));
            legacy.putDouble(LOC_Z, data.getDouble(LEGACY_HOME_PREFIX + "_z"));
            legacy.putFloat(LOC_YAW, data.getFloat(LEGACY_HOME_PREFIX + "_yaw"));
            legacy.putFloat(LOC_PITCH, data.getFloat(LEGACY_HOME_PREFIX + "_pitch"));
            homes.put("home", legacy);
        }

        data.remove(LEGACY_HOME_SET);
        clearLocation(data, LEGACY_HOME_PREFIX);
    }

    private static CompoundTag createLocationTag(ServerPlayer player) {
        CompoundTag tag = new CompoundTag();
        // The dimension is stored as its full resource id string so teleportToTag can parse it
        // back into a level key.
        tag.putString(LOC_DIM, player.level().dimension().location().toString());
        tag.putDouble(LOC_X, player.getX());
        tag.putDouble(LOC_Y, player.getY());
        tag.putDouble(LOC_Z, player.getZ());
        tag.putFloat(LOC_YAW, player.getYRot());
        tag.putFloat(LOC_PITCH, player.getXRot());
        return tag;
    }

    private static void saveLocation(ServerPlayer player, CompoundTag data, String prefix) {
        data.putString(prefix + "_dim", player.level().dimension().location().toString());
        data.putDouble(prefix + "_x", player.getX());
        data.putDouble(prefix + "_y", player.getY());
        data.putDouble(prefix + "_z", player.getZ());
        data.putFloat(prefix + "_yaw", player.getYRot());
        data.putFloat(prefix + "_pitch", player.getXRot());
    }

    private static void clearLocation(CompoundTag data, String prefix) {
        data.remove(prefix + "_dim");
        data.remove(prefix + "_x");
        data.remove(prefix + "_y");
        data.remove(prefix + "_z");
        data.remove(prefix + "_yaw");
        data.remove(prefix + "_pitch");
    }

    /**
     * Each failure check comes before teleportPlayer, so a location in an unparsable or unloaded
     * dimension leaves both the player and the back slot unchanged.
     */
    private static boolean teleportToTag(ServerPlayer player, CompoundTag location, boolean saveBackFirst) {
        ResourceLocation dimensionId = ResourceLocation.tryParse(location.getString(LOC_DIM));
        if (dimensionId == null) {
            return false;
        }

        MinecraftServer server = player.getServer();
        if (server == null) {
            return false;
        }

        ResourceKey<Level> dimensionKey = ResourceKey.create(Registries.DIMENSION, dimensionId);
        ServerLevel level = server.getLevel(dimensionKey);
        if (level == null) {
            return false;
        }

        return teleportPlayer(
                player,
                level,
                location.getDouble(LOC_X),
                location.getDouble(LOC_Y),
                location.getDouble(LOC_Z),
                location.getFloat(LOC_YAW),
                location.getFloat(LOC_PITCH),
                saveBackFirst);
    }
}
