/*
 * Runs the proxy checks on the bungee host, with data under plugins/LoginMe, and checks that a
 * LOGIN a backend sends over Alice's connection but naming Bob leaves Bob unable to chat.
 */
package me.teldalin.loginme.bungee;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static standin.Console.uuid;

import java.nio.file.Path;
import java.util.List;

import me.teldalin.loginme.ProxyJobs;

import org.junit.jupiter.api.Test;

class BungeePluginTest extends ProxyJobs {
    @Override protected String platform() { return "bungee"; }
    @Override protected Path data() { return dir.resolve("plugins/LoginMe"); }

    @Test void aBackendMessageForAnotherPlayerChangesNothing() throws Exception {
        start(null);
        type("join Alice", "join Bob");
        host.send("Alice", "LOGIN", uuid("Bob"));
        assertEquals(List.of(P + "§cYou must login first to chat!"), said("Bob", "Bob hi"));
    }
}
