/*
 * Adds the checks that only proxies pass and the expectations both share: LOGIN goes to the
 * backend named lobby, a command that gets past the plugin is forwarded there, and no extra lines
 * are expected.
 */
package me.teldalin.loginme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Console.uuid;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The jobs of the two proxies beyond those of every host. */
public abstract class ProxyJobs extends HostJobs {

    @Override protected String upstream() { return "lobby"; }
    @Override protected String commandPassed() { return "Alice -> lobby: /spawn"; }
    @Override protected List<String> joinExtras() { return List.of(); }
    @Override protected List<String> registerExtras() { return List.of(); }
    @Override protected List<String> loginExtras() { return List.of(); }

    @Test void kickedWhenLoginTimeoutPasses() throws Exception {
        start("login-timeout: 1s\n");
        // When the 1s timeout passes, only Alice is online and not logged in: Bob logged in and
        // Carol left, so exactly one kick is expected.
        type("join Alice", "join Bob", "join Carol", "Bob /reg pw pw", "Bob /login pw", "quit Carol");
        Thread.sleep(1500);
        assertEquals(List.of("Alice kicked: §cLogin timeout! Please reconnect and login."),
                output().stream().filter(l -> l.contains("kicked")).toList());
    }

    @Test void loginIsAnnouncedToTheBackendLandedOn() throws Exception {
        start(null);
        type("join Alice", "Alice /reg pw pw", "Alice /login pw");
        String login = " loginme:session LOGIN " + uuid("Alice");
        // Moving to survival announces the login to that backend too; after a quit, the cached
        // session announces it to lobby on rejoin.
        assertEquals(List.of("Alice -> survival" + login), type("switch Alice"));
        type("quit Alice");
        assertTrue(type("join Alice").contains("Alice -> lobby" + login));
    }
}
