/*
 * Records whether a player has seen the server rules and sends the rules as chat components. The
 * seen flag is a boolean in the player's persistent data. displayRules emits a header, then the
 * three built-in translated lines, then each configured line passed through Messages.ruleLine. It
 * skips configured lines that repeat a built-in line, as a key or as its legacy English text, so
 * no rule is shown twice.
 */
package dev.jallelio.util;

import dev.jallelio.config.CSKConfig;

import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * 规则辅助类，负责跟踪规则查看状态并生成规则内容。
 */
public final class RulesHelper {

    /**
     * Reading a missing boolean from the persistent data gives false, so players without the tag
     * count as not having seen the rules.
     */
    public static final String SEEN_RULES_TAG = "jallelio_seen_rules";

    private static final String[] DEFAULT_RULE_KEYS = {
        "message.jallelio.rules.line1",
        "message.jallelio.rules.line2",
        "message.jallelio.rules.line3"
    };

    /**
     * These are the same English texts that Messages.ruleLine maps to the built-in keys, so a
     * config still holding them would otherwise repeat those lines.
     */
    private static final Set<String> LEGACY_ENGLISH_LINES = Set.of(
        "Welcome to the server!",
        "Be kind, protect your builds, and have fun.",
        "Use /csk wand to claim land."
    );

    private RulesHelper() {
    }

    /**
     * 判断玩家是否已经阅读过规则
     */
    public static boolean hasSeenRules(ServerPlayer player) {
        return player.getPersistentData().getBoolean(SEEN_RULES_TAG);
    }

    /**
     * 标记玩家已阅读规则
     */
    public static void markRulesSeen(ServerPlayer player) {
        player.getPersistentData().putBoolean(SEEN_RULES_TAG, true);
    }

    /**
     * 发送规则给玩家
     */
    public static void sendRules(ServerPlayer player) {
        // Binds the output to this player's chat; displayRules itself works with any receiver of
        // components.
        displayRules(player::sendSystemMessage);
    }

    /**
     * 使用给定的消息发送器显示规则
     */
    public static void displayRules(Consumer<Component> sender) {
        sender.accept(Messages.trans("message.jallelio.rules.header"));

        for (String key : DEFAULT_RULE_KEYS) {
            sender.accept(Messages.trans(key));
        }

        // Configured lines always come after the header and built-in lines, in their config order.
        for (String line : CSKConfig.RULE_LINES.get()) {
            if (shouldSkipConfigLine(line)) {
                continue;
            }
            sender.accept(Messages.ruleLine(line));
        }
    }

    /**
     * 判断配置中是否跳过该行
     */
    private static boolean shouldSkipConfigLine(String line) {
        // Example: a config of ["Welcome to the server!", "message.jallelio.rules.line2", "No
        // griefing"] sends only "No griefing", as a literal component.
        if (line == null || line.isBlank()) {
            return true;
        }

        for (String key : DEFAULT_RULE_KEYS) {
            if (line.equals(key)) {
                return true;
            }
        }

        return LEGACY_ENGLISH_LINES.contains(line);
    }
}
