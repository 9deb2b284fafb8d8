/*
 * Builds the chat components and coordinate strings used in the mod's player messages. The trans
 * overloads wrap translation keys, and ruleLine turns one configured rule line into a component by
 * choosing among a translation key, a legacy English line or plain text. The three format helpers
 * return plain strings, not components, so callers can insert them as message arguments.
 */
package dev.jallelio.util;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * 中央化的消息工具类。
 * <p>
 * 使用方式：
 * - Messages.trans("message.jallelio.xxx", args...)
 * - Messages.ruleLine(line)
 */
public final class Messages {
    private Messages() {}

    /**
     * 简单的可翻译消息。
     */
    public static Component trans(String key) {
        return Component.translatable(key);
    }

    /**
     * 可翻译消息，带占位符参数。
     */
    public static Component trans(String key, Object... args) {
        return Component.translatable(key, args);
    }

    /**
     * 根据规则行生成组件。
     * - 如果行以 "message.jallelio." 前缀开头，返回可翻译组件。
     * - 特殊处理旧版英文规则文本并映射到翻译键
     * - 否则返回原始文本的字面量组件。
     */
    public static Component ruleLine(String line) {
        // Null or blank lines give an empty component rather than a literal, so stray config
        // entries print nothing.
        if (line == null || line.isBlank()) {
            return Component.empty();
        }

        // Any line in the mod's message namespace is treated as a translation key, whether or not
        // it is one of the built-in rule keys.
        if (line.startsWith("message.jallelio.")) {
            return Component.translatable(line);
        }

        // 旧版本英文默认规则映射到翻译键
        return switch (line) {
            case "Welcome to the server!" -> Component.translatable("message.jallelio.rules.line1");
            case "Be kind, protect your builds, and have fun." ->
                    Component.translatable("message.jallelio.rules.line2");
            case "Use /csk wand to claim land." -> Component.translatable("message.jallelio.rules.line3");
            default -> Component.literal(line);
        };
    }

    /**
     * 格式化 BlockPos 为 "x, y, z"
     */
    public static String formatPos(BlockPos pos) {
        return pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }

    /**
     * 格式化坐标为 "x, y, z"
     */
    public static String formatCoords(int x, int y, int z) {
        return x + ", " + y + ", " + z;
    }

    /**
     * 将最小和最大点格式化为字符串 "(minX,minY,minZ) to (maxX,maxY,maxZ)"
     */
    public static String formatBounds(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        // Unlike formatPos this uses commas without spaces, so (0,64,0,15,80,15) gives "(0,64,0)
        // to (15,80,15)".
        return "(" + minX + "," + minY + "," + minZ + ") to (" + maxX + "," + maxY + "," + maxZ + ")";
    }
}
