/*
 * Declares the mod's server options as a single Forge config spec, which is built once when the
 * class loads. Each section is opened with push and closed with pop, so its keys sit in a named
 * table in the config file, for example claims.maxClaimsPerPlayer. Each public field is a handle
 * that other code reads through get(), which gives the value from the loaded file, limited to the
 * declared range. SPEC is built only after every handle is defined, so it contains them all.
 */
package dev.jallelio.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class CSKConfig {
    /**
     * Assigned last in the static block, because build() only captures the keys defined before it
     * is called.
     */
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue ENABLE_CLAIMS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_DEATH_MARKER;
    public static final ForgeConfigSpec.BooleanValue ENABLE_ONE_PLAYER_SLEEP;
    public static final ForgeConfigSpec.BooleanValue ENABLE_STARTER_KIT;
    public static final ForgeConfigSpec.BooleanValue ENABLE_RULES;
    public static final ForgeConfigSpec.BooleanValue ENABLE_AFK_TAB;

    public static final ForgeConfigSpec.BooleanValue ENABLE_CLAIM_VISUALIZATION;
    public static final ForgeConfigSpec.BooleanValue SHOW_WAND_SELECTION;
    public static final ForgeConfigSpec.BooleanValue SHOW_CURRENT_CLAIM_BORDER;
    /**
     * Limited to 1..256, so a player can always own at least one claim.
     */
    public static final ForgeConfigSpec.IntValue MAX_CLAIMS_PER_PLAYER;
    /**
     * Volume in blocks, width times height times depth, not a count of columns.
     */
    public static final ForgeConfigSpec.IntValue MAX_CLAIM_BLOCKS;
    public static final ForgeConfigSpec.IntValue CLAIM_SHOW_DURATION_SECONDS;
    public static final ForgeConfigSpec.BooleanValue SHOW_CLAIM_ENTRY_OWNER;
    public static final ForgeConfigSpec.IntValue CLAIM_ENTRY_DISPLAY_SECONDS;

    public static final ForgeConfigSpec.IntValue DEATH_MARKER_SECONDS;
    public static final ForgeConfigSpec.IntValue SLEEP_PERCENTAGE;
    public static final ForgeConfigSpec.IntValue AFK_TIMEOUT_SECONDS;

    public static final ForgeConfigSpec.BooleanValue ENABLE_ORE_VEIN_MINING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_TREE_CHOPPING;

    public static final ForgeConfigSpec.BooleanValue ENABLE_HOMES;
    public static final ForgeConfigSpec.BooleanValue ENABLE_TPA;
    public static final ForgeConfigSpec.BooleanValue ENABLE_BACK;
    public static final ForgeConfigSpec.IntValue HOME_COOLDOWN_SECONDS;
    public static final ForgeConfigSpec.IntValue MAX_HOMES_PER_PLAYER;
    public static final ForgeConfigSpec.IntValue TPA_TIMEOUT_SECONDS;

    public static final ForgeConfigSpec.BooleanValue ENABLE_DEATH_CHEST;
    public static final ForgeConfigSpec.IntValue DEATH_CHEST_SECONDS;
    public static final ForgeConfigSpec.BooleanValue CLAIM_NO_MOB_SPAWN;

    /**
     * Lists of raw strings; the spec checks only that each entry is a String, not that it follows
     * the documented format.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> STARTER_KIT_ITEMS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> RULE_LINES;

    static {
        // Local to the static block; it is only needed until SPEC is built.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Each push must be matched by a pop before the next push, or the following keys would
        // nest inside this section.
        builder.push("features");
        ENABLE_CLAIMS = builder.comment("Enable Claim Wand land protection.")
                .define("enableClaims", true);
        ENABLE_DEATH_MARKER = builder.comment("Enable death coordinate messages and temporary particle markers.")
                .define("enableDeathMarker", true);
        ENABLE_ONE_PLAYER_SLEEP = builder.comment("Enable percentage-based sleep skipping.")
                .define("enableOnePlayerSleep", true);
        ENABLE_STARTER_KIT = builder.comment("Give the starter kit once on a player's first join only.")
                .define("enableStarterKit", true);
        ENABLE_RULES = builder.comment("Show server rules on first join and through /csk rules.")
                .define("enableRules", true);
        ENABLE_AFK_TAB = builder.comment("Show AFK next to idle players in the TAB player list.")
                .define("enableAfkTab", true);
        builder.pop();

        builder.push("claims");
        ENABLE_CLAIM_VISUALIZATION = builder.comment("Show claim borders with particles.")
                .define("enableClaimVisualization", true);
        SHOW_WAND_SELECTION = builder.comment("Show the selected area while holding a Claim Wand.")
                .define("showWandSelection", true);
        SHOW_CURRENT_CLAIM_BORDER = builder.comment("Show the border of the claim you are standing in.")
                .define("showCurrentClaimBorder", true);
        MAX_CLAIMS_PER_PLAYER = builder.comment("Maximum number of claims one player can own.")
                .defineInRange("maxClaimsPerPlayer", 8, 1, 256);
        // The default equals the example in the comment: 32 * 64 * 32 = 65536. The upper bound of
        // Integer.MAX_VALUE keeps any accepted value within an int.
        MAX_CLAIM_BLOCKS = builder.comment("Maximum volume of a single claim. Example: 32x64x32 = 65536.")
                .defineInRange("maxClaimBlocks", 65536, 1, Integer.MAX_VALUE);
        // Values outside 5..600 seconds are not accepted by the spec; get() returns values inside
        // that range.
        CLAIM_SHOW_DURATION_SECONDS = builder.comment("How long /csk show displays your claims.")
                .defineInRange("claimShowDurationSeconds", 60, 5, 600);
        SHOW_CLAIM_ENTRY_OWNER = builder.comment("Show owner name and claim border when entering a protected area.")
                .define("showClaimEntryOwner", true);
        // The lower bound is 3 seconds, so the entry display can never be switched off through
        // this value; showClaimEntryOwner does that.
        CLAIM_ENTRY_DISPLAY_SECONDS = builder.comment("How long the owner display and border remain visible after entering a claim.")
                .defineInRange("claimEntryDisplaySeconds", 15, 3, 120);
        // The key is noMobSpawn, not the field name, so it appears as claims.noMobSpawn in the
        // file.
        CLAIM_NO_MOB_SPAWN = builder.comment("Prevent natural mob spawns inside protected claims.")
                .define("noMobSpawn", true);
        builder.pop();

        builder.push("deathMarker");
        // The key markerSeconds lives in the deathMarker table, so the same short name can be
        // reused in other sections without clashing.
        DEATH_MARKER_SECONDS = builder.comment("How long death particles remain visible to the dead player.")
                .defineInRange("markerSeconds", 300, 10, 3600);
        builder.pop();

        builder.push("deathChest");
        ENABLE_DEATH_CHEST = builder.comment("Place a chest with inventory items at the death location.")
                .define("enableDeathChest", true);
        DEATH_CHEST_SECONDS = builder.comment("Seconds before an unused death chest is removed.")
                .defineInRange("expireSeconds", 600, 60, 86400);
        builder.pop();

        builder.push("sleep");
        // The minimum allowed value and the default are both 1, the setting the comment names for
        // one-player sleep.
        SLEEP_PERCENTAGE = builder.comment("Percentage of online non-spectator players that must sleep. Use 1 for one-player sleep.")
                .defineInRange("sleepPercentage", 1, 1, 100);
        builder.pop();

        builder.push("starterKit");
        // The path List.of("items") inside the starterKit section gives the key starterKit.items.
        // The supplier provides the five default entries when the key is missing. The validator
        // rejects any entry that is not a String.
        STARTER_KIT_ITEMS = builder.comment("Items given on first join. Format: namespace:item:count. Claim Wand is added automatically when claims are enabled.")
                .defineListAllowEmpty(List.of("items"), () -> List.of(
                        "minecraft:stone_sword:1",
                        "minecraft:stone_pickaxe:1",
                        "minecraft:bread:16",
                        "minecraft:shield:1",
                        "minecraft:torch:32"
                ), value -> value instanceof String);
        builder.pop();

        builder.push("rules");
        RULE_LINES = builder.comment("Extra custom rules appended after the built-in translated rules. Plain text or translation keys.")
                .defineListAllowEmpty(List.of("lines"), () -> List.of(), value -> value instanceof String);
        builder.pop();

        builder.push("afk");
        // A floor of 30 seconds means a player cannot be marked AFK sooner than that, whatever the
        // file says.
        AFK_TIMEOUT_SECONDS = builder.comment("Seconds without movement before a player is marked as AFK in TAB.")
                .defineInRange("timeoutSeconds", 300, 30, 86400);
        builder.pop();

        builder.push("teleport");
        ENABLE_HOMES = builder.comment("Enable named homes with /csk sethome, /csk home, /csk delhome, and /csk homes.")
                .define("enableHomes", true);
        ENABLE_TPA = builder.comment("Enable /csk tpa, /csk tpahere, /csk tpaccept, and /csk tpdeny.")
                .define("enableTpa", true);
        ENABLE_BACK = builder.comment("Enable /csk back to return to your previous location.")
                .define("enableBack", true);
        HOME_COOLDOWN_SECONDS = builder.comment("Cooldown between /csk home uses.")
                .defineInRange("homeCooldownSeconds", 5, 0, 3600);
        MAX_HOMES_PER_PLAYER = builder.comment("Maximum named homes per player.")
                .defineInRange("maxHomesPerPlayer", 5, 1, 64);
        // Accepts 10 to 600 seconds, the same upper bound as claimShowDurationSeconds.
        TPA_TIMEOUT_SECONDS = builder.comment("Seconds before a teleport request expires.")
                .defineInRange("tpaTimeoutSeconds", 60, 10, 600);
        builder.pop();

        builder.push("bulkBreak");
        ENABLE_ORE_VEIN_MINING = builder.comment("Shift-break to mine connected ores of the same type. Drops gather at the broken block.")
                .define("enableOreVeinMining", true);
        ENABLE_TREE_CHOPPING = builder.comment("Shift-break a log to chop connected logs and leaves. Drops gather at the broken block.")
                .define("enableTreeChopping", true);
        builder.pop();

        // Every final field has been assigned exactly once above, as a static final field must be,
        // before SPEC captures the finished tree.
        SPEC = builder.build();
    }

    /**
     * The private constructor stops instances; the class only holds static handles.
     */
    private CSKConfig() {
    }
}
