/*
 * Reads one file with a comment, a blank line, two levels of nesting and both quote styles, then
 * checks lookups, colouring and fallbacks.
 */
package me.teldalin.loginme.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimpleConfigTest {

    @TempDir Path dir;

    @Test void readsNestedQuotedKeysAndFallsBack() throws Exception {
        Files.writeString(dir.resolve("config.yml"), "# comment\nlogin-timeout: 30s\n\nmessages:\n"
                + "  login-success: '&aIn & &zout'\n  nested:\n    deep: \"it's\"\ntitles:\n  login-success: plain\n");
        SimpleConfig c = new SimpleConfig(dir.toFile(), "config.yml");
        assertEquals("30s", c.get("login-timeout", "60s"));
        assertEquals("it's", c.get("messages.nested.deep", null));
        // The messages section is closed when indentation returns to zero, so titles.login-success
        // stays apart.
        assertEquals("plain", c.get("titles.login-success", null));
        // Only & before a valid code becomes §; the lone & and &z stay.
        assertEquals("§aIn & &zout", c.color("messages.login-success", null));
        assertEquals("§Cdef§r", c.color("messages.absent", "&Cdef&r"));
        assertEquals("5m", new SimpleConfig(dir.toFile(), "absent.yml").get("offline-cache-duration", "5m"));
    }
}
