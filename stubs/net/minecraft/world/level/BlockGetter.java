// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Steps the clip ray cell by cell from the start cell, always crossing whichever axis boundary
 * comes first. A stop in the start cell is an inside hit at the start point. If nothing stops
 * within the segment, the result is a miss at the end point, facing back toward the start.
 */
public interface BlockGetter {
    /** getBlockState */
    BlockState m_8055_(BlockPos pos);
    /** getBlockEntity */
    BlockEntity m_7702_(BlockPos pos);

    /** clip: walks the ray block by block (every stopping block a full cube) and returns the first face it meets, else a miss at the end. */
    default BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(dx);
        double tdy = sy == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(dy);
        double tdz = sz == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(dz);
        double tx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x) * tdx;
        double ty = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y) * tdy;
        double tz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z) * tdz;
        Direction back = nearest(-dx, -dy, -dz);
        Direction face = null;
        double t = 0.0D;
        while (true) {
            BlockPos pos = new BlockPos(x, y, z);
            if (ctx.stopsAt(m_8055_(pos))) {
                return new BlockHitResult(from.m_165921_(to, t), face == null ? back : face, pos, face == null);
            }
            if (tx <= ty && tx <= tz) { t = tx; tx += tdx; x += sx; face = sx > 0 ? Direction.WEST : Direction.EAST; }
            else if (ty <= tz) { t = ty; ty += tdy; y += sy; face = sy > 0 ? Direction.DOWN : Direction.UP; }
            else { t = tz; tz += tdz; z += sz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH; }
            if (t > 1.0D) return BlockHitResult.m_82426_(to, back, BlockPos.m_274446_(to));
        }
    }

    private static Direction nearest(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ax >= ay && ax >= az) return x > 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return y > 0 ? Direction.UP : Direction.DOWN;
        return z > 0 ? Direction.SOUTH : Direction.NORTH;
    }
}
