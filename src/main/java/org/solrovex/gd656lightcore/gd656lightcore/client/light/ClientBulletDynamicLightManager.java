/*
 * Keeps a per-frame map from block positions to temporary light levels of 0..15, which
 * getDynamicLight exposes. The levels come from bullet trails, muzzle and impact flashes, and
 * explosions. Event entry points throttle by block position, then either add fading points
 * directly or queue explosions. renderUpdate prunes expired points, expands up to three queued
 * explosions and samples live bullets into trail points. It then merges everything by taking the
 * brightest value per position, caps the count, and asks the light engine to recheck only
 * positions whose value changed. A dimension change resets all state, and positions lit when the
 * level disappears are rechecked once a level exists again.
 */
package org.solrovex.gd656lightcore.gd656lightcore.client.light;

import com.mojang.logging.LogUtils;
import com.tacz.guns.entity.EntityKineticBullet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.solrovex.gd656lightcore.gd656lightcore.client.config.LightCoreClientConfig;
import org.solrovex.gd656lightcore.gd656lightcore.client.tacz.TaczGunLightResolver;
import org.slf4j.Logger;

/**
 * 客户端子弹航迹动态光照管理器。
 * <p>
 * 负责在渲染阶段采样活动子弹位置并写入临时光照点，随后通过“差量刷新”机制通知光照引擎重新检查。
 * 同时处理爆炸/枪口闪光/命中瞬时光与其生命周期，避免残留光照。
 */
public final class ClientBulletDynamicLightManager {
    /**
     * The one shared instance, so event handlers and render hooks all write to and read from the
     * same maps.
     */
    private static final ClientBulletDynamicLightManager INSTANCE = new ClientBulletDynamicLightManager();
    // 光照与节流参数
    private static final int MAX_LIGHT_LEVEL = 15;
    private static final int EXPLOSION_LIGHT_LEVEL = 15;
    private static final double EXPLOSION_LIGHT_RADIUS_BLOCKS = 4.5;
    /**
     * An explosion in the same block is accepted at most once per 20 ms; muzzle flashes use a 2 ms
     * window and impacts a 1 ms window.
     */
    private static final long EXPLOSION_POS_MIN_INTERVAL_NANOS = 20_000_000L;
    /**
     * At most three queued explosions become lights per renderUpdate, with up to 96 waiting; a
     * 97th evicts the oldest.
     */
    private static final int EXPLOSION_PROCESS_BUDGET_PER_FRAME = 3;
    private static final int EXPLOSION_MAX_PENDING = 96;
    private static final long MUZZLE_POS_MIN_INTERVAL_NANOS = 2_000_000L;
    private static final long IMPACT_POS_MIN_INTERVAL_NANOS = 1_000_000L;
    /**
     * Trail points last 80 ms at constant brightness, so a trail position goes dark only by
     * expiring.
     */
    private static final long TRAIL_LIGHT_TTL_NANOS = 80_000_000L;
    /**
     * Trail segments get one interval per 0.4 blocks, capped at 24 intervals (25 points) per
     * segment per frame.
     */
    private static final double TRAIL_SAMPLE_STEP_BLOCKS = 0.4;
    private static final int TRAIL_SAMPLE_MAX = 24;
    private static final Logger LOGGER = LogUtils.getLogger();
    // 枪口保护：靠近开火点的采样抑制半径（方块距离）
    private static final double TRAIL_MUZZLE_EXCLUSION_RADIUS = 2.0;
    // 当前生效光照（上一帧已应用）
    private final Map<Long, Integer> currentLight = new HashMap<>();
    // 子弹航迹与闪光等短生命周期光源
    private final Map<Long, TransientLightPoint> transientLights = new HashMap<>();
    // 爆炸光源独立容器（和子弹/枪口分层管理）
    private final Map<Long, TransientLightPoint> explosionLights = new HashMap<>();
    // 按位置去重，避免同点重复闪光
    private final Map<Long, Long> explosionPosLastFlashAt = new HashMap<>();
    /**
     * Per-block timestamps of the last accepted muzzle and impact flash. Entries stay until
     * clearState, and a flash inside its window is dropped entirely rather than merged.
     */
    private final Map<Long, Long> muzzlePosLastFlashAt = new HashMap<>();
    private final Map<Long, Long> impactPosLastFlashAt = new HashMap<>();
    // 按 bulletId 记录上一采样点，用于生成线段
    private final Map<Integer, BulletTrailState> bulletTrailStates = new HashMap<>();
    // 爆炸队列用于限流消费
    private final Deque<PendingExplosion> pendingExplosions = new ArrayDeque<>();
    // 世界卸载时记录的待通知位置，待下一个可用世界出现时刷新
    private final Set<Long> pendingCleanupPositions = new HashSet<>();
    // 缓存爆炸偏移模板，避免每次事件重复扫描球体
    private List<ExplosionOffsetLight> cachedExplosionOffsets = List.of();
    // 当前维度，用于检测维度切换
    private ResourceKey<Level> currentDimension;

    private ClientBulletDynamicLightManager() {
    }

    /**
     * Callers such as the gun-fire handler reach renderUpdate's state through this one instance.
     */
    public static ClientBulletDynamicLightManager getInstance() {
        return INSTANCE;
    }

    /**
     * 查询某个方块位置当前应用的动态光照值。
     *
     * @param blockPosLong 方块位置（BlockPos#asLong）
     * @return 动态光照值（0..15）
     */
    public int getDynamicLight(long blockPosLong) {
        // Positions absent from the last applied map read as 0.
        Integer value = currentLight.get(blockPosLong);
        return value == null ? 0 : Mth.m_14045_(value, 0, getMaxLightLevel());
    }

    /**
     * 接收客户端爆炸，并投递爆炸闪光。
     *
     * @param position 爆炸坐标
     */
    public void onClientExplosion(Vec3 position) {
        if (position == null || !isEnableExplosionFlashLight()) {
            return;
        }
        long now = System.nanoTime();
        // The throttle key is the explosion's block packed to a long, so two explosions in one
        // block within 20 ms count once.
        long key = BlockPos.m_274561_(position.f_82479_, position.f_82480_, position.f_82481_).m_121878_();
        long last = explosionPosLastFlashAt.getOrDefault(key, 0L);
        if (now - last < EXPLOSION_POS_MIN_INTERVAL_NANOS) {
            return;
        }
        explosionPosLastFlashAt.put(key, now);
        // No lights are created here; the explosion waits for processPendingExplosions, but keeps
        // this timestamp as its fade start.
        enqueueExplosion(position, now);

    }

    /**
     * 接收枪口闪光事件。
     *
     * @param position 枪口位置
     */
    public void onClientMuzzleFlash(Vec3 position) {
        // A negative forcedLight selects a random level, and scale 1.0 keeps the configured base
        // duration.
        onClientMuzzleFlash(position, -1, 1.0D);
    }

    /**
     * 接收枪口闪光事件（支持强制亮度）。
     *
     * @param position 枪口位置
     * @param forcedLight 强制亮度（0~15；<0 表示随机）
     */
    public void onClientMuzzleFlash(Vec3 position, int forcedLight) {
        onClientMuzzleFlash(position, forcedLight, 1.0D);
    }

    /**
     * 接收枪口闪光事件（支持强制亮度与持续时间倍率）。
     *
     * @param position 枪口位置
     * @param forcedLight 强制亮度（0~15；<0 表示随机）
     * @param durationScale 持续时间倍率（会乘以基础闪光时长）
     */
    public void onClientMuzzleFlash(Vec3 position, int forcedLight, double durationScale) {
        if (position == null || !isEnableMuzzleFlashLight()) {
            return;
        }
        // Muzzle flashes share emitFlash with impacts but have their own throttle map, so a muzzle
        // flash and an impact in one block do not suppress each other.
        emitFlash(position, forcedLight, durationScale, muzzlePosLastFlashAt, MUZZLE_POS_MIN_INTERVAL_NANOS);
    }

    /**
     * 接收子弹命中瞬时闪光事件。
     *
     * @param position 命中位置
     * @param rawGunId 子弹的枪械 ID 字符串
     */
    public void onClientBulletImpact(Vec3 position, String rawGunId) {
        if (position == null || !isEnableBulletImpactLight()) {
            return;
        }
        // Impact brightness and duration come from the bullet's gun id string, whereas muzzle
        // flashes read them from an item stack.
        ResourceLocation gunId = TaczGunLightResolver.parseGunId(rawGunId);
        int forcedLight = TaczGunLightResolver.resolveForcedLight(gunId);
        double durationScale = TaczGunLightResolver.resolveDurationScale(gunId);
        emitFlash(position, forcedLight, durationScale, impactPosLastFlashAt, IMPACT_POS_MIN_INTERVAL_NANOS);
    }

    /**
     * 发射一个闪光点（枪口/命中共用）。
     *
     * @param position 世界坐标
     * @param forcedLightLevel 强制亮度（<0 表示随机）
     * @param durationScale 持续时间倍率
     * @param lastFlashMap 节流表（按方块位置）
     * @param minIntervalNanos 最小间隔时间（纳秒）
     */
    private void emitFlash(Vec3 position,
                           int forcedLightLevel,
                           double durationScale,
                           Map<Long, Long> lastFlashMap,
                           long minIntervalNanos) {
        long now = System.nanoTime();
        BlockPos pos = BlockPos.m_274561_(position.f_82479_, position.f_82480_, position.f_82481_);
        long key = pos.m_121878_();
        long last = lastFlashMap.getOrDefault(key, 0L);
        // Inside the window the flash is discarded; otherwise the timestamp is overwritten first,
        // so steady fire flashes once per window per block.
        if (now - last < minIntervalNanos) {
            return;
        }
        lastFlashMap.put(key, now);
        int muzzleLight;
        // A forced level of 0 or more replaces the random range and is bounded to 0..15; for
        // example, 20 becomes 15.
        if (forcedLightLevel >= 0) {
            muzzleLight = Mth.m_14045_(forcedLightLevel, 0, getMaxLightLevel());
        } else {
            // Min and max are ordered before drawing, so swapped settings such as min 12 and max 8
            // still draw from 8..12 inclusive. The max + 1 is needed because nextInt's upper bound
            // is exclusive.
            int min = Math.min(getMuzzleLightMin(), getMuzzleLightMax());
            int max = Math.max(getMuzzleLightMin(), getMuzzleLightMax());
            muzzleLight = ThreadLocalRandom.current().nextInt(min, max + 1);
        }
        long ttl = getMuzzleFlashTtlNanos(durationScale);
        // End level 0 makes the flash fade linearly to dark over ttl; level 12 with a 100 ms ttl
        // reads 6 after 50 ms.
        addTransientLight(key, muzzleLight, 0, now, now + ttl);
    }

    /**
     * 生命周期 tick：处理维度切换和待清理队列。
     */
    public void tickLifecycle(Minecraft minecraft) {
        // With no client or level, lit positions from all three maps are saved into
        // pendingCleanupPositions before state is dropped, so the next level can recheck them.
        if (minecraft == null || minecraft.f_91073_ == null) {
            captureCleanupPositions();
            clearState();
            return;
        }

        ClientLevel level = minecraft.f_91073_;
        // A changed dimension key means the stored positions belong to the previous level; they
        // are rechecked against the current level and cleared.
        if (currentDimension != null && !currentDimension.equals(level.m_46472_())) {
            clearAndNotify(level);
        }

        flushPendingCleanup(level);
        // Recorded after the comparison, so the next call compares against this level's dimension.
        currentDimension = level.m_46472_();
    }

    /**
     * 每帧渲染阶段更新光照：采样子弹、限流爆炸、剔除过期、应用差量。
     */
    public void renderUpdate(Minecraft minecraft, float partialTicks) {
        // This branch drops state without saving positions for later cleanup, unlike the no-level
        // branch of tickLifecycle.
        if (minecraft == null || minecraft.f_91073_ == null) {
            clearAndNotify(null);
            return;
        }

        ClientLevel level = minecraft.f_91073_;
        if (currentDimension != null && !currentDimension.equals(level.m_46472_())) {
            clearAndNotify(level);
        }

        flushPendingCleanup(level);
        currentDimension = level.m_46472_();

        long now = System.nanoTime();
        // 先清理过期光源，再消化待处理爆炸
        pruneExpiredTransientLights(now);
        // Every step below uses the same now, so expiry, fade progress and newly added points
        // agree within one frame.
        processPendingExplosions(now);
        sampleBulletTrailLights(level, partialTicks, now);
        // currentLight is replaced only inside applyDiff, so getDynamicLight returns the previous
        // frame's values until then.
        applyDiff(level, composeCurrentLightMap(now));
    }

    /**
     * 立即清空动态光，并通知光照引擎重新检查当前生效的位置。
     */
    public void clearAndNotify(ClientLevel level) {
        if (level != null) {
            // Only positions applied in the last frame are rechecked; points not yet composed into
            // currentLight are dropped without a recheck.
            for (long key : currentLight.keySet()) {
                level.m_5518_().m_7174_(BlockPos.m_122022_(key));
            }
        }
        clearState();
    }

    private void clearState() {
        currentLight.clear();
        transientLights.clear();
        explosionLights.clear();
        explosionPosLastFlashAt.clear();
        muzzlePosLastFlashAt.clear();
        impactPosLastFlashAt.clear();
        bulletTrailStates.clear();
        pendingExplosions.clear();
        // pendingCleanupPositions is not cleared here, so captured positions survive the reset. A
        // null dimension lets the next call record the level afresh instead of treating it as a
        // switch.
        currentDimension = null;
    }

    private void captureCleanupPositions() {
        // Includes points not yet applied; duplicates across the maps collapse in the set.
        pendingCleanupPositions.addAll(currentLight.keySet());
        pendingCleanupPositions.addAll(transientLights.keySet());
        pendingCleanupPositions.addAll(explosionLights.keySet());
    }

    private void flushPendingCleanup(ClientLevel level) {
        if (level == null || pendingCleanupPositions.isEmpty()) {
            return;
        }
        for (long key : pendingCleanupPositions) {
            level.m_5518_().m_7174_(BlockPos.m_122022_(key));
        }
        // Cleared only after each saved position has been rechecked in a live level.
        pendingCleanupPositions.clear();
    }

    private void sampleBulletTrailLights(ClientLevel level, float partialTicks, long nowNanos) {
        if (!isEnableBulletTrailLight()) {
            // Dropping trail states while disabled means re-enabling starts each bullet fresh
            // rather than drawing a segment from a stale position.
            bulletTrailStates.clear();
            return;
        }

        Set<Integer> aliveBulletIds = new HashSet<>();
        for (Entity entity : level.m_104735_()) {
            if (!(entity instanceof EntityKineticBullet bullet) || !entity.m_6084_()) {
                continue;
            }

            int bulletId = entity.m_19879_();
            aliveBulletIds.add(bulletId);

            Vec3 currentPos = bullet.m_20318_(partialTicks);
            BulletTrailState previous = bulletTrailStates.get(bulletId);
            // On a bullet's first sampled frame only its position is stored; light starts on the
            // second frame, as a segment from the stored point.
            if (previous == null) {
                bulletTrailStates.put(bulletId, new BulletTrailState(currentPos));
                continue;
            }

            //子弹航迹的情况
            int trailLight = resolveTrailLightLevel(bullet.getGunId());
            Vec3 muzzleAnchor = resolveMuzzleAnchor(bullet, partialTicks);
            appendTrailSegment(previous.position, currentPos, trailLight, nowNanos, muzzleAnchor);
            // The stored position advances every frame, so consecutive segments share endpoints
            // and the trail stays continuous.
            previous.position = currentPos;
        }

        // States for bullets not found this frame are removed, so a later entity with the same id
        // does not inherit an old position.
        bulletTrailStates.keySet().removeIf(id -> !aliveBulletIds.contains(id));
    }

    private void appendTrailSegment(Vec3 from, Vec3 to, int light, long nowNanos, Vec3 muzzleAnchor) {
        if (from == null || to == null) {
            return;
        }

        // 跳过靠近开火点的采样，航迹光不出现在枪口附近
        final double exclusionRadiusSq = TRAIL_MUZZLE_EXCLUSION_RADIUS * TRAIL_MUZZLE_EXCLUSION_RADIUS;

        Vec3 delta = to.m_82546_(from);
        double length = delta.m_82553_();
        // A move of 0.0001 blocks or less lights one point at the current block instead of a
        // segment, still subject to the muzzle exclusion.
        if (length <= 0.0001) {
            if (!isWithinMuzzleExclusion(to, muzzleAnchor, exclusionRadiusSq)) {
                addTransientLight(BlockPos.m_274446_(to).m_121878_(), light, light, nowNanos, nowNanos + TRAIL_LIGHT_TTL_NANOS);

            }
            return;
        }

        // For example, a 1.0-block move gives ceil(2.5) = 3 intervals with points at t = 0, 1/3,
        // 2/3 and 1. A 20-block move is capped at 24 intervals about 0.83 blocks apart.
        int sampleCount = Math.max(1, Math.min(TRAIL_SAMPLE_MAX, (int) Math.ceil(length / TRAIL_SAMPLE_STEP_BLOCKS)));
        // The loop is inclusive, so both endpoints are lit; the start repeats the previous
        // segment's end and merges with it in addTransientLight.
        for (int i = 0; i <= sampleCount; i++) {
            double t = (double) i / sampleCount;
            Vec3 samplePos = from.m_82549_(delta.m_82490_(t));
            if (isWithinMuzzleExclusion(samplePos, muzzleAnchor, exclusionRadiusSq)) {
                continue;
            }
            // Start and end levels are equal, so trail points hold full brightness until they
            // expire after 80 ms.
            addTransientLight(BlockPos.m_274446_(samplePos).m_121878_(), light, light, nowNanos, nowNanos + TRAIL_LIGHT_TTL_NANOS);
        }
    }

    private Vec3 resolveMuzzleAnchor(EntityKineticBullet bullet, float partialTicks) {
        // Only a LivingEntity owner yields an anchor; otherwise null disables the exclusion and
        // the whole segment is lit.
        Entity owner = bullet.m_19749_();
        if (owner instanceof LivingEntity living) {
            Vec3 eye = living.m_20299_(partialTicks);
            // Uses the same 0.45 factor as the gun-fire handler's muzzle point, evaluated at
            // partialTicks.
            return eye.m_82549_(living.m_20154_().m_82490_(0.45));
        }
        return null;
    }

    private boolean isWithinMuzzleExclusion(Vec3 samplePos, Vec3 muzzleAnchor, double exclusionRadiusSq) {
        if (samplePos == null || muzzleAnchor == null) {
            return false;
        }
        // Compares squared distances; with the 2-block radius the bound is 4.0.
        return samplePos.m_82557_(muzzleAnchor) <= exclusionRadiusSq;
    }

    private int resolveTrailLightLevel(ResourceLocation gunId) {
        // A resolved level of 0 makes addTransientLight ignore the trail entirely.
        return Mth.m_14045_(TaczGunLightResolver.resolveTrailLightLevel(gunId), 0, MAX_LIGHT_LEVEL);
    }

    /**
     * 将爆炸加入待处理队列，队列已满时丢弃最早的一项。
     *
     * @param center 爆炸中心
     * @param nowNanos 当前时间
     */
    private void enqueueExplosion(Vec3 center, long nowNanos) {
        // When 96 entries are waiting, the oldest is evicted, so a long burst keeps the most
        // recent explosions.
        if (pendingExplosions.size() >= EXPLOSION_MAX_PENDING) {
            pendingExplosions.pollFirst();
        }
        pendingExplosions.addLast(new PendingExplosion(center, nowNanos));
    }

    private void processPendingExplosions(long nowNanos) {
        if (pendingExplosions.isEmpty()) {
            return;
        }
        ensureExplosionOffsetsCache();
        int budget = EXPLOSION_PROCESS_BUDGET_PER_FRAME;
        // The three-per-frame budget spreads a large burst over several frames; the rest wait in
        // arrival order.
        while (budget-- > 0 && !pendingExplosions.isEmpty()) {
            PendingExplosion pending = pendingExplosions.pollFirst();
            if (pending == null) {
                break;
            }
            // When the enqueue time is set it is used as the start, so an explosion processed
            // frames late is already partly faded and still expires on schedule.
            appendExplosionFromOffsets(pending.center, pending.triggerAtNanos > 0 ? pending.triggerAtNanos : nowNanos);
        }
    }

    private void appendExplosionFromOffsets(Vec3 center, long triggerAtNanos) {
        // Every cell of one explosion shares the same start and expiry, so the cells fade together
        // from different start levels.
        long expireAt = triggerAtNanos + getExplosionLightDurationNanos();
        for (ExplosionOffsetLight offset : cachedExplosionOffsets) {
            // Offsets are added to the unrounded centre before conversion to a block, so the lit
            // cells shift with where the explosion sits inside its block.
            BlockPos pos = BlockPos.m_274561_(
                    center.f_82479_ + offset.dx,
                    center.f_82480_ + offset.dy,
                    center.f_82481_ + offset.dz
            );
            // 以初始亮度为中心向下插值，越远越暗
            addExplosionLight(pos.m_121878_(), offset.startLight, triggerAtNanos, expireAt);
        }
    }

    private void ensureExplosionOffsetsCache() {
        // Built once on first use; the radius and levels are constants, so the table never needs
        // rebuilding.
        if (!cachedExplosionOffsets.isEmpty()) {
            return;
        }
        double radius = EXPLOSION_LIGHT_RADIUS_BLOCKS;
        int radiusCeil = Math.max(1, Mth.m_14165_(radius));
        double radiusSq = radius * radius;
        List<ExplosionOffsetLight> offsets = new ArrayList<>();
        for (int dx = -radiusCeil; dx <= radiusCeil; dx++) {
            for (int dy = -radiusCeil; dy <= radiusCeil; dy++) {
                for (int dz = -radiusCeil; dz <= radiusCeil; dz++) {
                    // Cells farther than 4.5 blocks from the centre are skipped.
                    double distSq = dx * dx + dy * dy + dz * dz;
                    if (distSq > radiusSq) {
                        continue;
                    }
                    double dist = Math.sqrt(distSq);
                    double falloff = 1.0 - (dist / Math.max(radius, 0.001));
                    // The level falls linearly with distance: the centre gets 15, distance 1 gives
                    // round(15 × 0.778) = 12, and distance 4 gives round(1.67) = 2.
                    int startLight = Mth.m_14045_((int) Math.round(EXPLOSION_LIGHT_LEVEL * falloff), 0, MAX_LIGHT_LEVEL);
                    // Levels of 1 or less are dropped; for example, offset (4,1,0) at about 4.12
                    // blocks rounds to 1 and is skipped.
                    if (startLight <= 1) {
                        continue;
                    }
                    offsets.add(new ExplosionOffsetLight(dx, dy, dz, startLight));
                }
            }
        }
        // Assigned only after the full scan, so a non-empty list always means a complete table.
        cachedExplosionOffsets = offsets;
    }

    /**
     * 对比新旧亮度图，仅对变化或移除的位置通知光照引擎。
     *
     * @param level 当前客户端世界
     * @param nextLight 即将应用的目标亮度图
     */
    private void applyDiff(ClientLevel level, Map<Long, Integer> nextLight) {
        for (Map.Entry<Long, Integer> entry : nextLight.entrySet()) {
            // Missing old entries count as 0, and composed values are always at least 1, so every
            // newly lit position is rechecked.
            int oldValue = currentLight.getOrDefault(entry.getKey(), 0);
            if (oldValue != entry.getValue()) {
                level.m_5518_().m_7174_(BlockPos.m_122022_(entry.getKey()));
            }
        }

        // Positions lit last frame but absent now are rechecked so their light returns to normal.
        for (long key : currentLight.keySet()) {
            if (!nextLight.containsKey(key)) {
                level.m_5518_().m_7174_(BlockPos.m_122022_(key));
            }
        }

        // Replaced wholesale, so only the composed map carries into the next frame.
        currentLight.clear();
        currentLight.putAll(nextLight);
    }

    /**
     * 合并子弹航迹容器中的光源与爆炸容器中的光源，最终采用位置叠加取最大策略
     *
     * @param nowNanos 当前时间戳
     * @return 合并后的亮度图（已限幅到最大亮度）
     */
    private Map<Long, Integer> composeCurrentLightMap(long nowNanos) {
        Map<Long, Integer> result = new HashMap<>();

        for (Map.Entry<Long, TransientLightPoint> entry : transientLights.entrySet()) {
            TransientLightPoint point = entry.getValue();
            if (point == null || point.expireAtNanos <= nowNanos) {
                continue;
            }
            int lightValue = point.resolveLight(nowNanos);
            if (lightValue <= 0) {
                continue;
            }
            result.put(entry.getKey(), Mth.m_14045_(lightValue, 0, getMaxLightLevel()));
        }

        // An explosion value replaces a trail or flash value only when brighter, so overlapping
        // sources give the per-position maximum rather than a sum.
        for (Map.Entry<Long, TransientLightPoint> entry : explosionLights.entrySet()) {
            TransientLightPoint point = entry.getValue();
            if (point == null || point.expireAtNanos <= nowNanos) {
                continue;
            }
            int lightValue = point.resolveLight(nowNanos);
            if (lightValue <= 0) {
                continue;
            }
            long key = entry.getKey();
            int old = result.getOrDefault(key, 0);
            if (lightValue > old) {
                result.put(key, Mth.m_14045_(lightValue, 0, getMaxLightLevel()));
            }
        }

        // The count limit applies after merging, so it counts distinct positions, not sources.
        return applyMaxSimultaneousLightsLimit(result);
    }



    /**
     * 移除已过期或亮度已降为 0 的光源。
     */
    private void pruneExpiredTransientLights(long nowNanos) {
        transientLights.entrySet().removeIf(entry -> {
            TransientLightPoint point = entry.getValue();
            // A point is also dropped once its interpolated level rounds to 0 before expiry; a
            // flash fading from 12 to 0 over 100 ms reaches that after about 96 ms.
            return point == null || point.expireAtNanos <= nowNanos || point.resolveLight(nowNanos) <= 0;
        });

        explosionLights.entrySet().removeIf(entry -> {
            TransientLightPoint point = entry.getValue();
            return point == null || point.expireAtNanos <= nowNanos || point.resolveLight(nowNanos) <= 0;
        });
    }

    /**
     * 应用全局最大同时光源数量上限，仅保留亮度最高的若干光源。
     */
    private Map<Long, Integer> applyMaxSimultaneousLightsLimit(Map<Long, Integer> source) {
        // The configured limit is raised to at least 1, and maps at or below it are returned
        // unchanged.
        int maxLights = Math.max(1, LightCoreClientConfig.MAX_SIMULTANEOUS_LIGHTS.get());
        if (source.size() <= maxLights) {
            return source;
        }

        // Sorted by level descending and cut to the limit; a limit of 3 over levels 15, 12, 12, 9,
        // 4 keeps 15, 12, 12. Among equal levels at the cut, which positions survive depends on
        // map iteration order.
        List<Map.Entry<Long, Integer>> sorted = source.entrySet().stream()
                .sorted(Map.Entry.<Long, Integer>comparingByValue().reversed())
                .limit(maxLights)
                .toList();

        Map<Long, Integer> limited = new HashMap<>(maxLights);
        for (Map.Entry<Long, Integer> entry : sorted) {
            limited.put(entry.getKey(), entry.getValue());
        }
        return limited;
    }

    /**
     * 添加瞬时光源节点，若同位置已有光源则取较强值并延长 TTL。
     */
    private void addTransientLight(long blockPosLong, int startLight, int endLight, long startAtNanos, long expireAtNanos) {
        int clampedStart = Mth.m_14045_(startLight, 0, getMaxLightLevel());
        int clampedEnd = Mth.m_14045_(endLight, 0, getMaxLightLevel());
        // A point whose start and end levels are both 0 is never stored.
        if (clampedStart <= 0 && clampedEnd <= 0) {
            return;
        }

        TransientLightPoint old = transientLights.get(blockPosLong);
        if (old == null) {
            transientLights.put(blockPosLong, new TransientLightPoint(clampedStart, clampedEnd, startAtNanos, expireAtNanos));
            return;
        }

        // 重复写入时：取更强亮度、更早开始与更晚到期
        old.startLight = Math.max(old.startLight, clampedStart);
        // Each field merges independently. For example, a flash of 12→0 from t0 over 100 ms,
        // merged with a trail of 9→9 added at t0+50 ms for 80 ms, becomes 12→9 from t0 to t0+130
        // ms, so it no longer fades to dark.
        old.endLight = Math.max(old.endLight, clampedEnd);
        old.startAtNanos = Math.min(old.startAtNanos, startAtNanos);
        old.expireAtNanos = Math.max(old.expireAtNanos, expireAtNanos);
    }

    /**
     * 添加爆炸专用光源节点。
     */
    private void addExplosionLight(long blockPosLong, int startLight, long startAtNanos, long expireAtNanos) {
        int clampedStart = Mth.m_14045_(startLight, 0, getMaxLightLevel());
        if (clampedStart <= 0) {
            return;
        }

        TransientLightPoint old = explosionLights.get(blockPosLong);
        if (old == null) {
            explosionLights.put(blockPosLong, new TransientLightPoint(clampedStart, 0, startAtNanos, expireAtNanos));
            return;
        }

        // 同位置再次爆炸时不叠加，以残余亮度与新亮度的较大者重新开始计时
        int carried = old.resolveLight(startAtNanos);
        int newStart = Math.max(clampedStart, carried);
        // The old point is replaced rather than merged, so its previous expiry is discarded.
        explosionLights.put(blockPosLong, new TransientLightPoint(newStart, 0, startAtNanos, expireAtNanos));
    }

    private static final class TransientLightPoint {
        // 起始亮度
        private int startLight;
        // 结束亮度
        private int endLight;
        // 生命周期开始时间
        private long startAtNanos;
        // 生命周期的结束时间
        private long expireAtNanos;

        private TransientLightPoint(int startLight, int endLight, long startAtNanos, long expireAtNanos) {
            this.startLight = startLight;
            this.endLight = endLight;
            this.startAtNanos = startAtNanos;
            this.expireAtNanos = expireAtNanos;
        }

        /**
         * 根据当前时间线性插值亮度。
         */
        private int resolveLight(long nowNanos) {
            // The start level holds before the start time, and the end level holds from expiry on.
            if (nowNanos <= startAtNanos) {
                return startLight;
            }
            if (nowNanos >= expireAtNanos) {
                return endLight;
            }

            // The 1 ns floor avoids dividing by zero when start and expiry coincide.
            long duration = Math.max(1L, expireAtNanos - startAtNanos);
            double progress = (double) (nowNanos - startAtNanos) / duration;
            // For example, 12→0 over 100 ms gives 12 − 12 × 0.25 = 9 at 25 ms.
            double value = startLight + (endLight - startLight) * progress;
            return Mth.m_14045_((int) Math.round(value), 0, MAX_LIGHT_LEVEL);
        }
    }

    /**
     * 采样态：记录上一帧位置，用于线段插值。
     */
    private static final class BulletTrailState {
        private Vec3 position;

        private BulletTrailState(Vec3 position) {
            this.position = position;
        }
    }

    /**
     * 待处理的爆炸，按每帧预算从队列中消费。
     */
    private static final class PendingExplosion {
        //爆炸心
        private final Vec3 center;
        // 触发时间戳
        private final long triggerAtNanos;

        private PendingExplosion(Vec3 center, long triggerAtNanos) {
            this.center = center;
            this.triggerAtNanos = triggerAtNanos;
        }
    }

    /**
     * A precomputed cell offset from an explosion centre and the level that cell starts at.
     */
    private static final class ExplosionOffsetLight {
        private final int dx;
        private final int dy;
        private final int dz;
        private final int startLight;

        private ExplosionOffsetLight(int dx, int dy, int dz, int startLight) {
            this.dx = dx;
            this.dy = dy;
            this.dz = dz;
            this.startLight = startLight;
        }
    }

    // ==================== 配置项访问 ====================
    private boolean isEnableBulletTrailLight() {
        return LightCoreClientConfig.ENABLE_BULLET_TRAIL_LIGHT.get();
    }

    private boolean isEnableExplosionFlashLight() {
        return LightCoreClientConfig.ENABLE_EXPLOSION_FLASH_LIGHT.get();
    }

    private boolean isEnableMuzzleFlashLight() {
        return LightCoreClientConfig.ENABLE_MUZZLE_FLASH_LIGHT.get();
    }

    private boolean isEnableBulletImpactLight() {
        return LightCoreClientConfig.ENABLE_BULLET_IMPACT_LIGHT.get();
    }

    private int getMuzzleLightMin() {
        return LightCoreClientConfig.MUZZLE_LIGHT_MIN.get();
    }

    private int getMuzzleLightMax() {
        return LightCoreClientConfig.MUZZLE_LIGHT_MAX.get();
    }

    private int getMaxLightLevel() {
        return MAX_LIGHT_LEVEL;
    }

    private long getMuzzleFlashTtlNanos(double durationScale) {
        // The configured milliseconds, at least 1, times a scale bounded to 0.25..10, capped at
        // 200 ms. For example, 50 ms × 3 = 150 ms; 50 ms × 0.1 uses 0.25 and rounds 12.5 to 13 ms;
        // 50 ms × 10 = 500 ms is capped to 200 ms.
        long ms = Math.max(1L, LightCoreClientConfig.MUZZLE_FLASH_DURATION_MS.get());
        double safeScale = Math.max(0.25, Math.min(durationScale, 10.0));
        long nanos = Math.max(1L, Math.round(ms * safeScale)) * 1_000_000L;
        return Math.min(nanos, 200_000_000L);
    }

    private long getExplosionLightDurationNanos() {
        double seconds = Math.max(0.01, LightCoreClientConfig.EXPLOSION_LIGHT_DURATION_SECONDS.get());
        // The seconds have a floor of 0.01 and the result a floor of 1 ms; for example, 1.5 s
        // gives 1,500,000,000 ns.
        return Math.max(1_000_000L, Math.round(seconds * 1_000_000_000L));
    }
}
