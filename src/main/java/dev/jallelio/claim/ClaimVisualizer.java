/*
 * Draws the 12 edges of an axis-aligned block box as particles sent only to one viewer. Particle
 * spacing grows with the box size. A counter shared across all the edges stops drawing at 240
 * particles per box, and renderClaim and renderSelection both feed into renderBox.
 */
package dev.jallelio.claim;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class ClaimVisualizer {

    /**
     * The cap applies to each renderBox call, not to a tick or a player.
     */
    private static final int MAX_PARTICLES = 240;

    private ClaimVisualizer() {
    }

    public static void renderBox(ServerLevel level, ServerPlayer viewer, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, ParticleOptions particle) {
        int spanX = maxX - minX + 1;
        int spanY = maxY - minY + 1;
        int spanZ = maxZ - minZ + 1;
        // Spacing is the largest span divided by 16, and at least 1. For example, spans 5, 7 and 6
        // give 7/16 = 0, so the step is 1, while a span of 100 gives a step of 6.
        int step = Math.max(1, Math.max(spanX, Math.max(spanY, spanZ)) / 16);

        // A one-element array lets every drawEdge call add to the same running count. Once it
        // reaches the cap, the later edges draw nothing.
        int[] count = {0};
        // The edges go bottom face first, then top face, then the four verticals. This order
        // decides which edges lose out when the cap is hit.
        drawEdge(level, viewer, minX, minY, minZ, maxX, minY, minZ, step, particle, count);
        drawEdge(level, viewer, minX, minY, maxZ, maxX, minY, maxZ, step, particle, count);
        drawEdge(level, viewer, minX, minY, minZ, minX, minY, maxZ, step, particle, count);
        drawEdge(level, viewer, maxX, minY, minZ, maxX, minY, maxZ, step, particle, count);

        drawEdge(level, viewer, minX, maxY, minZ, maxX, maxY, minZ, step, particle, count);
        drawEdge(level, viewer, minX, maxY, maxZ, maxX, maxY, maxZ, step, particle, count);
        drawEdge(level, viewer, minX, maxY, minZ, minX, maxY, maxZ, step, particle, count);
        drawEdge(level, viewer, maxX, maxY, minZ, maxX, maxY, maxZ, step, particle, count);

        drawEdge(level, viewer, minX, minY, minZ, minX, maxY, minZ, step, particle, count);
        drawEdge(level, viewer, maxX, minY, minZ, maxX, maxY, minZ, step, particle, count);
        drawEdge(level, viewer, minX, minY, maxZ, minX, maxY, maxZ, step, particle, count);
        drawEdge(level, viewer, maxX, minY, maxZ, maxX, maxY, maxZ, step, particle, count);
    }

    public static void renderClaim(ServerLevel level, ServerPlayer viewer, ClaimManager.Claim claim, ParticleOptions particle) {
        renderBox(level, viewer, claim.minX, claim.minY, claim.minZ, claim.maxX, claim.maxY, claim.maxZ, particle);
    }

    public static void renderSelection(ServerLevel level, ServerPlayer viewer, ClaimManager.Selection selection, ParticleOptions particle) {
        if (selection.pos1 == null) {
            return;
        }
        if (selection.pos2 == null) {
            // With only one corner set, a single flame is shown just above the centre of that
            // block.
            spawn(level, viewer, selection.pos1.getX() + 0.5, selection.pos1.getY() + 1.0, selection.pos1.getZ() + 0.5,
                    ParticleTypes.FLAME);
            return;
        }
        int minX = Math.min(selection.pos1.getX(), selection.pos2.getX());
        int minY = Math.min(selection.pos1.getY(), selection.pos2.getY());
        int minZ = Math.min(selection.pos1.getZ(), selection.pos2.getZ());
        int maxX = Math.max(selection.pos1.getX(), selection.pos2.getX());
        int maxY = Math.max(selection.pos1.getY(), selection.pos2.getY());
        int maxZ = Math.max(selection.pos1.getZ(), selection.pos2.getZ());
        renderBox(level, viewer, minX, minY, minZ, maxX, maxY, maxZ, particle);
    }

    private static void drawEdge(ServerLevel level, ServerPlayer viewer, int x1, int y1, int z1, int x2, int y2, int z2,
                                 int step, ParticleOptions particle, int[] count) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double dz = z2 - z1;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // At least one step keeps a zero-length edge of a flat box from dividing by zero. For
        // example, length 4 with step 1 gives 4 steps and 5 particles, i = 0..4.
        int steps = Math.max(1, (int) Math.ceil(length / step));
        for (int i = 0; i <= steps; i++) {
            if (count[0] >= MAX_PARTICLES) {
                return;
            }
            double t = (double) i / steps;
            // The +0.5 offsets put each particle at the centre of a block rather than on its
            // corner.
            spawn(level, viewer, x1 + dx * t + 0.5, y1 + dy * t + 0.5, z1 + dz * t + 0.5, particle);
            count[0]++;
        }
    }

    private static void spawn(ServerLevel level, ServerPlayer viewer, double x, double y, double z, ParticleOptions particle) {
        // Sends one particle to the viewer alone, with no spread and zero speed.
        level.sendParticles(viewer, particle, true, true, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
    }
}
