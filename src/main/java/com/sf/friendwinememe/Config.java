/*
 * Defines the mod's common config of seventeen values under one TransparencyMode section, and the
 * single read path the rest of the mod uses for them. The static block defines every value on one
 * ForgeConfigSpec.Builder and then freezes it into SPEC, which the mod class registers. Private
 * remote copies of the same seventeen values sit alongside: applyRemote fills them and sets
 * useRemote, clearRemote unsets it, and each getter returns the remote copy while the flag is set
 * and the local spec value otherwise. Reading a public spec field directly always gives the local
 * file value, even while remote values are active.
 */
package com.sf.friendwinememe;

import com.sf.friendwinememe.init.FriendWineMemeModMainMusicRegistry;

import net.minecraftforge.common.ForgeConfigSpec;

public class Config {
    /**
     * Assigned last in the static block, after every define call, because build freezes the
     * builder into the finished spec.
     */
    public static final ForgeConfigSpec SPEC;

    // --- 主配置项 ---
    public static final ForgeConfigSpec.DoubleValue BOUNCE_SPEED;
    public static final ForgeConfigSpec.DoubleValue MAX_HEIGHT;
    public static final ForgeConfigSpec.DoubleValue MIN_HEIGHT;
    public static final ForgeConfigSpec.BooleanValue PLAY_MUSIC;
    public static final ForgeConfigSpec.IntValue MUSIC_DISTANCE;
    public static final ForgeConfigSpec.BooleanValue ROTATE;
    public static final ForgeConfigSpec.DoubleValue ROTATE_SPEED;
    public static final ForgeConfigSpec.BooleanValue SHOW_LYRICS;
    public static final ForgeConfigSpec.ConfigValue<String> MUSIC_NAME;
    public static final ForgeConfigSpec.BooleanValue MUSIC_LOOP;
    public static final ForgeConfigSpec.IntValue RANGE_RADIUS;
    public static final ForgeConfigSpec.BooleanValue ORBIT;
    public static final ForgeConfigSpec.DoubleValue ORBIT_SPEED;
    public static final ForgeConfigSpec.BooleanValue AFFECT_BLOCKS;
    public static final ForgeConfigSpec.BooleanValue BLOCK_ORBIT;
    public static final ForgeConfigSpec.BooleanValue VIEW_SHAKE;      // 视角晃动开关
    public static final ForgeConfigSpec.DoubleValue VIEW_SHAKE_MAX;   // 最大晃动幅度（度）

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // Every value defined below sits under the TransparencyMode path until pop, so in the TOML
        // file bounceSpeed is stored as TransparencyMode.bounceSpeed.
        b.comment("FriendWineMeme configuration")
         .push("TransparencyMode");

        // defineInRange bounds the file value: when the file loads, bounceSpeed = 20 lies outside
        // 0.1 to 10.0 and is corrected back to the default 1.0.
        BOUNCE_SPEED = b.comment("Bounce speed multiplier")
                .defineInRange("bounceSpeed", 1.0, 0.1, 10.0);

        MAX_HEIGHT = b.comment("Maximum squash height multiplier")
                .defineInRange("maxHeight", 1.3, 0.0, 3.0);

        MIN_HEIGHT = b.comment("Minimum squash height multiplier")
                .defineInRange("minHeight", 0.5, 0.0, 1.0);

        PLAY_MUSIC = b.comment("Whether to play music")
                .define("playMusic", true);

        MUSIC_DISTANCE = b.comment("Maximum audible distance for music (blocks)")
                .defineInRange("musicDistance", 25, 1, 200);

        ROTATE = b.comment("Whether to rotate during the effect")
                .define("rotate", true);

        ROTATE_SPEED = b.comment("Rotation speed (degrees/second)")
                .defineInRange("rotateSpeed", 360.0, 0.0, 3600.0);

        SHOW_LYRICS = b.comment("Whether to show lyrics on HUD")
                .define("showLyrics", true);

        // The default comes from the music registry during class initialization, so that
        // registry's default entry must be available before Config is first touched; the stored
        // default is whatever m_135815_ returns for it.
        MUSIC_NAME = b.comment("Currently selected music name")
                .define("musicName", FriendWineMemeModMainMusicRegistry.getDefault().m_135815_());

        MUSIC_LOOP = b.comment("Whether to loop the music")
                .define("musicLoop", true);

        RANGE_RADIUS = b.comment("Range mode radius (blocks)")
                .defineInRange("rangeRadius", 7, 1, 32);

        ORBIT = b.comment("Whether targets orbit the floating item")
                .define("orbit", true);

        ORBIT_SPEED = b.comment("Orbit speed (degrees/second)")
                .defineInRange("orbitSpeed", 25.0, 0.0, 3600.0);

        AFFECT_BLOCKS = b.comment("Whether blocks are affected by range mode")
                .define("affectBlocks", false);

        // The spec stores this flag on its own; the dependence on orbit is applied only when it is
        // read through isBlockOrbit.
        BLOCK_ORBIT = b.comment("Whether blocks orbit (requires orbit=true)")
                .define("blockOrbit", false);

        // ---------- 视角晃动配置 ----------
        VIEW_SHAKE = b.comment("Whether the player's view shakes during the effect")
                .define("viewShake", true);

        VIEW_SHAKE_MAX = b.comment("Maximum view shake amplitude (degrees)")
                .defineInRange("viewShakeMax", 5.0, 0.0, 90.0);

        // Closes the section pushed above; push and pop must balance before build is called.
        b.pop();

        SPEC = b.build();
    }

    // ==================== 远程配置（客户端连接服务器时使用）====================
    private static boolean useRemote = false;
    /**
     * These remote copies hold zero or false until applyRemote first runs, and they are not read
     * before then because useRemote starts false.
     */
    private static double remoteBounceSpeed, remoteMaxHeight, remoteMinHeight, remoteRotateSpeed;
    private static double remoteOrbitSpeed, remoteViewShakeMax;
    private static int remoteMusicDistance, remoteRangeRadius;
    private static boolean remotePlayMusic, remoteRotate, remoteShowLyrics;
    private static boolean remoteMusicLoop, remoteOrbit, remoteAffectBlocks, remoteBlockOrbit, remoteViewShake;
    /**
     * Unlike the other remote fields, this one starts at the registry default instead of null,
     * evaluated during class initialization.
     */
    private static String remoteMusicName = FriendWineMemeModMainMusicRegistry.getDefault().m_135815_();

    /**
     * Only the flag is reset; the old remote values stay in the fields but go unread until the
     * next applyRemote overwrites every one of them.
     */
    public static void clearRemote() { useRemote = false; }

    /**
     * Parameters are positional and are filled from the sync packet's fields in the same order, so
     * the signature, the packet record and the call in its handler must keep one order.
     */
    public static void applyRemote(
            double bounceSpeed, double maxHeight, double minHeight,
            boolean playMusic, int musicDistance, boolean rotate,
            double rotateSpeed, boolean showLyrics, String musicName,
            boolean musicLoop, int rangeRadius, boolean orbit,
            double orbitSpeed, boolean affectBlocks, boolean blockOrbit,
            boolean viewShake, double viewShakeMax) {
        remoteBounceSpeed = bounceSpeed;
        remoteMaxHeight = maxHeight;
        remoteMinHeight = minHeight;
        remotePlayMusic = playMusic;
        remoteMusicDistance = musicDistance;
        remoteRotate = rotate;
        remoteRotateSpeed = rotateSpeed;
        remoteShowLyrics = showLyrics;
        remoteMusicName = musicName;
        remoteMusicLoop = musicLoop;
        remoteRangeRadius = rangeRadius;
        remoteOrbit = orbit;
        remoteOrbitSpeed = orbitSpeed;
        remoteAffectBlocks = affectBlocks;
        remoteBlockOrbit = blockOrbit;
        remoteViewShake = viewShake;
        remoteViewShakeMax = viewShakeMax;
        // Set last, after all seventeen remote fields hold the new values, so the switch from
        // local to remote values happens with a complete set.
        useRemote = true;
    }

    // ==================== 统一读取（自动区分远程/本地）====================
    public static double getBounceSpeed()       { return useRemote ? remoteBounceSpeed : BOUNCE_SPEED.get(); }
    /**
     * Each getter picks its source on every call: after applyRemote(1.5, 2.0, ...) getMaxHeight
     * returns 2.0 whatever the file says, and after clearRemote it returns MAX_HEIGHT.get() again.
     */
    public static double getMaxHeight()         { return useRemote ? remoteMaxHeight : MAX_HEIGHT.get(); }
    public static double getMinHeight()         { return useRemote ? remoteMinHeight : MIN_HEIGHT.get(); }
    public static boolean isPlayMusic()         { return useRemote ? remotePlayMusic : PLAY_MUSIC.get(); }
    public static int getMusicDistance()        { return useRemote ? remoteMusicDistance : MUSIC_DISTANCE.get(); }
    public static boolean isRotate()            { return useRemote ? remoteRotate : ROTATE.get(); }
    public static double getRotateSpeed()       { return useRemote ? remoteRotateSpeed : ROTATE_SPEED.get(); }
    public static boolean isShowLyrics()        { return useRemote ? remoteShowLyrics : SHOW_LYRICS.get(); }
    public static String getMusicName()         { return useRemote ? remoteMusicName : MUSIC_NAME.get(); }
    public static boolean isMusicLoop()         { return useRemote ? remoteMusicLoop : MUSIC_LOOP.get(); }
    public static int getRangeRadius()          { return useRemote ? remoteRangeRadius : RANGE_RADIUS.get(); }
    public static boolean isOrbit()             { return useRemote ? remoteOrbit : ORBIT.get(); }
    public static double getOrbitSpeed()        { return useRemote ? remoteOrbitSpeed : ORBIT_SPEED.get(); }
    public static boolean isAffectBlocks()      { return useRemote ? remoteAffectBlocks : AFFECT_BLOCKS.get(); }
    /**
     * Block orbit also needs orbit to be on, from the same source: with orbit false and blockOrbit
     * true this returns false, and the second read is skipped by short-circuiting.
     */
    public static boolean isBlockOrbit()        { return isOrbit() && (useRemote ? remoteBlockOrbit : BLOCK_ORBIT.get()); }
    public static boolean isViewShake()         { return useRemote ? remoteViewShake : VIEW_SHAKE.get(); }
    public static double getViewShakeMax()      { return useRemote ? remoteViewShakeMax : VIEW_SHAKE_MAX.get(); }

    // ==================== 保存 ====================
    public static void save() { SPEC.save(); }
}
