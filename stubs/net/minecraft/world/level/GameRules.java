// Stand-in for Minecraft's GameRules: the rules the mod reads and sets, by name.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final Key<BooleanValue> RULE_KEEPINVENTORY = new Key<>("keepInventory");
    public static final Key<IntegerValue> RULE_PLAYERS_SLEEPING_PERCENTAGE = new Key<>("playersSleepingPercentage");

    private final Map<String, Value<?>> rules = new LinkedHashMap<>();

    /**
     * Vanilla registers every game rule; only these two exist here, so getRule gives null for any
     * other key.
     */
    public GameRules() {
        this.rules.put(RULE_KEEPINVENTORY.getId(), new BooleanValue(false));
        this.rules.put(RULE_PLAYERS_SLEEPING_PERCENTAGE.getId(), new IntegerValue(100));
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) {
        return (T) this.rules.get(key.getId());
    }

    /**
     * Looks a rule up by the name typed in the /gamerule command; null when there is none.
     */
    public Value<?> getRule(String id) {
        return this.rules.get(id);
    }

    public boolean getBoolean(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    public static final class Key<T extends Value<T>> {
        private final String id;

        public Key(String id) {
            this.id = id;
        }

        public String getId() {
            return this.id;
        }
    }

    public abstract static class Value<T extends Value<T>> {
        public abstract String serialize();

        /**
         * False, and the value kept, when the text is not a value of this rule.
         */
        public abstract boolean deserialize(String text);
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean get() {
            return this.value;
        }

        /**
         * The server is ignored; vanilla runs the rule's change callback here.
         */
        public void set(boolean value, MinecraftServer server) {
            this.value = value;
        }

        @Override
        public String serialize() {
            return Boolean.toString(this.value);
        }

        @Override
        public boolean deserialize(String text) {
            // Vanilla sets Boolean.parseBoolean of any text, so unknown text gives false; this
            // stub rejects it.
            if (!text.equals("true") && !text.equals("false")) {
                return false;
            }
            this.value = Boolean.parseBoolean(text);
            return true;
        }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        IntegerValue(int value) {
            this.value = value;
        }

        public void set(int value, MinecraftServer server) {
            this.value = value;
        }

        @Override
        public String serialize() {
            return Integer.toString(this.value);
        }

        @Override
        public boolean deserialize(String text) {
            try {
                this.value = Integer.parseInt(text);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }
}
