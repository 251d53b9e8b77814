// Stand-in for the game's Component: literal text, or a key translated by the assets/<ns>/lang/en_us.json files on the class path.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

/**
 * Has no equals, so two components with the same text compare unequal, unlike the game's.
 */
public class Component {
    private static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String text;
    private final Object[] args;
    private final boolean translate;

    private Component(String text, Object[] args, boolean translate) {
        this.text = text;
        this.args = args;
        this.translate = translate;
    }

    public static Component m_237113_(String text) {
        return new Component(text, new Object[0], false);
    }

    public static Component m_237115_(String key) {
        return new Component(key, new Object[0], true);
    }

    public static Component m_237110_(String key, Object... args) {
        return new Component(key, args, true);
    }

    public String getString() {
        if (!translate) return text;
        String format = LANGUAGE.getOrDefault(text, text);
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        try {
            // Accepts any Formatter pattern; the game's translations accept only %s and %1$s style
            // arguments.
            return String.format(format, shown);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    /** Loads every assets/namespace/lang/en_us.json on the class path. */
    public static void loadLanguage(String namespace) {
        try {
            for (URL url : Collections.list(Component.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json"))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    LANGUAGE.putAll(new Gson().<Map<String, String>>fromJson(in, new TypeToken<Map<String, String>>() { }.getType()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
