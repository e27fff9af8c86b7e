/*
 * Tests LoginCore directly, without a host: each test builds cores over a temporary folder and
 * checks password storage in players.dat, the upgrade of salted SHA-256 entries, the session kept
 * after a quit, and parseSeconds.
 */
package me.teldalin.loginme.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoginCoreTest {

    @TempDir Path dir;
    private final UUID alice = UUID.randomUUID();

    /**
     * Each call builds a new core over the same folder, so a later one reads what an earlier one
     * stored; the argument is the offline cache length in seconds.
     */
    private LoginCore core(long offlineCacheSeconds) {
        LoginCore core = new LoginCore(dir.toFile(), Logger.getLogger("test"));
        core.init(offlineCacheSeconds);
        return core;
    }

    @Test void registeredPasswordIsCheckedAndOutlivesShutdown() {
        LoginCore core = core(300);
        core.registerPlayer(alice, "pw");
        assertTrue(core.checkPassword(alice, "pw"));
        assertFalse(core.checkPassword(alice, "px"));
        core.shutdown();
        assertTrue(core(300).checkPassword(alice, "pw"));
    }

    @Test void olderSha256EntryLogsInAndIsRewrittenAsPbkdf2() throws Exception {
        // Hex SHA-256 of the salt followed by the password, padded to 64 digits, written as
        // salt:hash.
        String hash = String.format("%064x", new BigInteger(1,
                MessageDigest.getInstance("SHA-256").digest("saltpw".getBytes(StandardCharsets.UTF_8))));
        Path players = dir.resolve("players.dat");
        Files.writeString(players, alice + "=salt:" + hash + "\n");
        LoginCore core = core(300);
        assertFalse(core.checkPassword(alice, "px"));
        // A wrong password leaves the old entry untouched; a right one rewrites it as pbkdf2 with
        // 120000 iterations.
        assertTrue(Files.readString(players).contains("salt:" + hash));
        assertTrue(core.checkPassword(alice, "pw"));
        assertTrue(Files.readString(players).contains(alice + "=pbkdf2:120000:"));
        assertTrue(core(300).checkPassword(alice, "pw"));
    }

    @Test void offlineCacheKeepsTheSessionUntilItsDurationPasses() throws Exception {
        LoginCore core = core(1);
        UUID bob = UUID.randomUUID();
        // A quit without a login must not start a session for Bob.
        core.onPlayerQuit(bob);
        core.setLoggedIn(alice);
        core.onPlayerQuit(alice);
        core.onPlayerJoin(alice);
        Thread.sleep(1300);
        // The 1s cache counts only while the player is offline, so 1.3s after the rejoin the
        // session remains.
        assertTrue(core.isLoggedIn(alice), "a rejoin before the end keeps the session");
        core.onPlayerQuit(alice);
        assertTrue(core.isLoggedIn(alice));
        Thread.sleep(1300);
        assertFalse(core.isLoggedIn(alice));
        assertFalse(core.isLoggedIn(bob));
    }

    @Test void parseSecondsReadsEachUnit() {
        assertEquals(60, LoginCore.parseSeconds("60s"));
        assertEquals(300, LoginCore.parseSeconds("5m"));
        assertEquals(7200, LoginCore.parseSeconds("2h"));
        assertEquals(86400, LoginCore.parseSeconds("1d"));
        // A bare number counts as minutes, so 10 gives 600; empty or unreadable text falls back to
        // 300.
        assertEquals(600, LoginCore.parseSeconds("10"));
        assertEquals(300, LoginCore.parseSeconds(""));
        assertEquals(300, LoginCore.parseSeconds("soon"));
    }
}
