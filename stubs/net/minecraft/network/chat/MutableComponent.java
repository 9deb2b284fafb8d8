// Stand-in for Minecraft's MutableComponent: literal or translatable text with arguments. A
// translation fills %s in order and %1$s by position.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final String text;
    private final boolean translatable;
    private final Object[] args;

    MutableComponent(String text, boolean translatable, Object[] args) {
        this.text = text;
        this.translatable = translatable;
        this.args = args;
    }

    @Override
    public String getString() {
        return this.translatable ? translate() : this.text;
    }

    private String translate() {
        String format = Language.getInstance().getOrDefault(this.text);
        Matcher matcher = FORMAT.matcher(format);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement;
            if (matcher.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                Object arg = index < this.args.length ? this.args[index] : "";
                replacement = arg instanceof Component component ? component.getString() : String.valueOf(arg);
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    @Override
    public String toString() {
        // Gives the resolved text; the game's toString shows the component's structure instead.
        return getString();
    }
}
