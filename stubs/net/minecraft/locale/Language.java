// A stand-in for Minecraft's Language: the en_us texts of each loaded mod, holding only what Cadence and the stand-in host call.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> texts = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    public void putAll(Map<String, String> entries) {
        texts.putAll(entries);
    }

    public String getOrDefault(String key) {
        return texts.getOrDefault(key, key);
    }
}
