// Stand-in for Minecraft's Language: the en_us strings of the loaded mods.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> strings = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    /**
     * Reads assets/NAMESPACE/lang/en_us.json from the class path.
     */
    public static void loadNamespace(String namespace) {
        // Minecraft's Language has no such method; here each namespace's en_us file is merged in,
        // and a later key replaces an earlier one.
        try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) {
                return;
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                Map<String, String> read = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
                INSTANCE.strings.putAll(read);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getOrDefault(String key) {
        return this.strings.getOrDefault(key, key);
    }
}
