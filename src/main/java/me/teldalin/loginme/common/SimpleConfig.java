package me.teldalin.loginme.common;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a YAML file of "key: value" lines nested by indentation, looked up by dotted path
 * ("messages.login-success"). An absent file or key gives the caller's default.
 */
public class SimpleConfig {

    private final Map<String, String> values = new HashMap<>();

    public SimpleConfig(File dataFolder, String name) {
        File file = new File(dataFolder, name);
        if (!file.exists()) return;
        try {
            // The open sections above the current line: their keys and their indentation.
            ArrayDeque<String> path = new ArrayDeque<>();
            ArrayDeque<Integer> indents = new ArrayDeque<>();
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String t = line.trim();
                int colon = t.indexOf(':');
                if (t.isEmpty() || t.startsWith("#") || colon < 0) continue;
                int indent = line.length() - line.stripLeading().length();
                while (!indents.isEmpty() && indents.peekLast() >= indent) { indents.removeLast(); path.removeLast(); }
                path.addLast(t.substring(0, colon).trim());
                String value = t.substring(colon + 1).trim();
                if (value.isEmpty()) { indents.addLast(indent); continue; }
                values.put(String.join(".", path), unquote(value));
                path.removeLast();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String unquote(String v) {
        char q = v.charAt(0);
        return v.length() > 1 && (q == '"' || q == '\'') && v.charAt(v.length() - 1) == q ? v.substring(1, v.length() - 1) : v;
    }

    public String get(String key, String def) {
        return values.getOrDefault(key, def);
    }

    /** As get, with "&" and a colour or format code turned into the section sign and that code. */
    public String color(String key, String def) {
        return get(key, def).replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }
}
