/*
 * Runs the proxy checks on the velocity host, whose data folder is the lower-case plugins/loginme,
 * plus two Velocity-only checks.
 */
package me.teldalin.loginme.velocity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Console.uuid;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import me.teldalin.loginme.ProxyJobs;

import org.junit.jupiter.api.Test;

import standin.VelocityHost;

class VelocityPluginTest extends ProxyJobs {
    @Override protected String platform() { return "velocity"; }
    @Override protected Path data() { return dir.resolve("plugins/loginme"); }

    @Test void aClientsSessionMessageIsNotActedOn() throws Exception {
        start(null);
        type("join Alice");
        ((VelocityHost) host).sendFromClient("Alice", "LOGIN", uuid("Alice"));
        // Nor is it passed on to the backend, which could not tell it from the proxy's.
        assertTrue(output().stream().noneMatch(l -> l.contains("loginme:session")), () -> output().toString());
        // A LOGIN sent from Alice's own client is not acted on, so she still cannot chat.
        assertEquals(List.of(P + "§cYou must login first to chat!"), said("Alice", "Alice hi"));
    }

    @Test void sessionExpiryReachesTheLogger() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is swapped before start and restored in finally, so only what the host writes
        // there during the test is captured.
        System.setErr(new PrintStream(log, true));
        try {
            start("offline-cache-duration: 1s\n");
            type("join Alice", "Alice /reg pw pw", "Alice /login pw", "quit Alice");
            // 1.5s passes the 1s offline cache, so the expiry is logged while the stream is still
            // swapped.
            Thread.sleep(1500);
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Session expired: " + uuid("Alice")), log::toString);
    }
}
