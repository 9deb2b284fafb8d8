/*
 * Holds every claim and each player's wand selection in static memory, and stores the claims as
 * pretty-printed JSON in the world root. load must run first: until it sets savePath, save does
 * nothing. A selection holds two corners and a dimension. buildClaim turns it into an inclusive
 * axis-aligned box, createClaim adds that box to the list and saves, and removeClaim saves only
 * when something was removed. Lookups scan the list in insertion order and return the first claim
 * that matches. Selections are never written to disk.
 */
package dev.jallelio.claim;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public final class ClaimManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * allClaims hands out this same list, so any change a caller makes to it is written at the
     * next save.
     */
    private static final List<Claim> CLAIMS = new ArrayList<>();
    /**
     * Keyed by player UUID. Entries are created on first access and are not removed anywhere in
     * this class.
     */
    private static final Map<UUID, Selection> SELECTIONS = new HashMap<>();
    /**
     * Stays null until load runs, and save returns early while it is null.
     */
    private static Path savePath;

    private ClaimManager() {
    }

    public static void load(MinecraftServer server) {
        savePath = server.getWorldPath(LevelResource.ROOT).resolve("jallelio_claims.json");
        // Clearing first makes a second load replace the claims instead of adding them twice.
        CLAIMS.clear();
        if (!Files.exists(savePath)) {
            // A missing file is written at once as an empty claims list.
            save();
            return;
        }
        try (Reader reader = Files.newBufferedReader(savePath)) {
            SaveFile file = GSON.fromJson(reader, SaveFile.class);
            // An empty file, or one without a claims array, loads as no claims.
            if (file != null && file.claims != null) {
                CLAIMS.addAll(file.claims);
            }
        } catch (IOException e) {
            // A file that cannot be read stops the start, as a malformed one does, so the next
            // save cannot overwrite the stored claims with an empty list.
            throw new UncheckedIOException(e);
        }
    }

    public static void save() {
        if (savePath == null) {
            return;
        }
        try {
            // Creates the parent directories first, so the write does not fail on a missing
            // folder.
            Files.createDirectories(savePath.getParent());
            try (Writer writer = Files.newBufferedWriter(savePath)) {
                SaveFile file = new SaveFile();
                file.claims.addAll(CLAIMS);
                GSON.toJson(file, writer);
            }
        } catch (IOException e) {
            // A failed write is only printed. The claims in memory stay as they were.
            e.printStackTrace();
        }
    }

    public static List<Claim> allClaims() {
        return CLAIMS;
    }

    public static long countOwned(UUID ownerId) {
        // The owner is matched by comparing the UUID as a string.
        return CLAIMS.stream().filter(claim -> ownerId.toString().equals(claim.ownerId)).count();
    }

    public static void setPos1(ServerPlayer player, BlockPos pos) {
        // immutable() keeps a stored corner from changing if the caller later reuses a mutable
        // position.
        selection(player).pos1 = pos.immutable();
        // The dimension is overwritten at each corner. Corners set in two dimensions are therefore
        // labelled with the one used last.
        selection(player).dimension = dimensionId(player.level());
    }

    public static void setPos2(ServerPlayer player, BlockPos pos) {
        selection(player).pos2 = pos.immutable();
        selection(player).dimension = dimensionId(player.level());
    }

    public static Selection selection(ServerPlayer player) {
        return SELECTIONS.computeIfAbsent(player.getUUID(), uuid -> new Selection());
    }

    public static Optional<Claim> createClaim(ServerPlayer player) {
        // No overlap or per-owner limit is checked here. hasOverlap and countOwned are separate
        // calls.
        Optional<Claim> built = buildClaim(player);
        built.ifPresent(claim -> {
            CLAIMS.add(claim);
            save();
        });
        return built;
    }

    public static Optional<Claim> buildClaim(ServerPlayer player) {
        Selection selection = selection(player);
        if (selection.pos1 == null || selection.pos2 == null || selection.dimension == null) {
            return Optional.empty();
        }
        return Optional.of(Claim.from(player, selection.dimension, selection.pos1, selection.pos2));
    }

    public static boolean hasOverlap(Claim candidate) {
        // Overlap with any stored claim counts, including the candidate owner's own claims.
        return CLAIMS.stream().anyMatch(existing -> existing.overlaps(candidate));
    }

    public static Optional<Claim> claimAt(Level level, BlockPos pos) {
        String dimension = dimensionId(level);
        return CLAIMS.stream()
                .filter(claim -> claim.dimension.equals(dimension) && claim.contains(pos))
                .findFirst();
    }

    public static boolean removeClaim(Claim claim) {
        // Claim does not override equals, so only the same instance is found and removed.
        boolean removed = CLAIMS.remove(claim);
        if (removed) {
            save();
        }
        return removed;
    }

    public static boolean canEdit(ServerPlayer player, BlockPos pos) {
        var claim = claimAt(player.level(), pos);
        // Unclaimed positions are editable by anyone.
        return claim.isEmpty() || claim.get().canEdit(player);
    }

    private static String dimensionId(Level level) {
        // Produces a namespaced id such as "minecraft:overworld".
        return level.dimension().location().toString();
    }

    /**
     * A player's wand corners and the dimension they were set in. complete() is true only when all
     * three are set.
     */
    public static final class Selection {
        public BlockPos pos1;
        public BlockPos pos2;
        public String dimension;

        public boolean complete() {
            return pos1 != null && pos2 != null && dimension != null;
        }
    }

    /**
     * An owner, a dimension and an inclusive block box, plus trusted players. The fields are
     * public and plain so Gson can read and write them.
     */
    public static final class Claim {
        public String ownerId;
        public String ownerName;
        public String dimension;
        public int minX, minY, minZ, maxX, maxY, maxZ;
        public Set<String> trustedIds = new HashSet<>();
        public Set<String> trustedNames = new HashSet<>();

        public static Claim from(ServerPlayer owner, String dimension, BlockPos p1, BlockPos p2) {
            Claim claim = new Claim();
            claim.ownerId = owner.getUUID().toString();
            claim.ownerName = owner.getGameProfile().getName();
            claim.dimension = dimension;
            // Normalises the two corners into min and max. For example, p1 (5,64,-3) and p2
            // (1,70,2) give min (1,64,-3) and max (5,70,2).
            claim.minX = Math.min(p1.getX(), p2.getX());
            claim.minY = Math.min(p1.getY(), p2.getY());
            claim.minZ = Math.min(p1.getZ(), p2.getZ());
            claim.maxX = Math.max(p1.getX(), p2.getX());
            claim.maxY = Math.max(p1.getY(), p2.getY());
            claim.maxZ = Math.max(p1.getZ(), p2.getZ());
            return claim;
        }

        public boolean contains(BlockPos pos) {
            // Both bounds are inclusive on every axis.
            return pos.getX() >= minX && pos.getX() <= maxX
                    && pos.getY() >= minY && pos.getY() <= maxY
                    && pos.getZ() >= minZ && pos.getZ() <= maxZ;
        }

        public boolean overlaps(Claim other) {
            if (!dimension.equals(other.dimension)) {
                return false;
            }
            // The boxes are disjoint only when they are separated on some axis. Because the bounds
            // are inclusive, a claim with maxX 10 and another with minX 10 share a face and do
            // overlap.
            return !(maxX < other.minX || minX > other.maxX
                    || maxY < other.minY || minY > other.maxY
                    || maxZ < other.minZ || minZ > other.maxZ);
        }

        public boolean canEdit(ServerPlayer player) {
            String id = player.getUUID().toString();
            // Only the owner's UUID and the trusted UUIDs grant access. trustedNames plays no part
            // in this check.
            return ownerId.equals(id) || trustedIds.contains(id);
        }

        public long volume() {
            // The cast to long comes before the multiplication, so large boxes do not overflow
            // int. For example, 1..5, 64..70 and -3..2 give 5*7*6 = 210.
            return (long) (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
        }

        public void trust(ServerPlayer player) {
            trustedIds.add(player.getUUID().toString());
            trustedNames.add(player.getGameProfile().getName());
        }

        public void untrust(ServerPlayer player) {
            trustedIds.remove(player.getUUID().toString());
            trustedNames.remove(player.getGameProfile().getName());
        }
    }

    private static final class SaveFile {
        /**
         * Wraps the list so the JSON top level is an object holding a "claims" array.
         */
        public List<Claim> claims = new ArrayList<>();
    }
}
