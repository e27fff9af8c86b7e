/*
 * Runs the shared checks on the bukkit host, expecting the effects, sounds and titles the Bukkit
 * side adds, plus two checks of its own.
 */
package me.teldalin.loginme.bukkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Console.uuid;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.teldalin.loginme.HostJobs;

import org.junit.jupiter.api.Test;

class BukkitPluginTest extends HostJobs {
    @Override protected String platform() { return "bukkit"; }
    @Override protected Path data() { return dir.resolve("plugins/LoginMe"); }
    @Override protected String upstream() { return "proxy"; }
    @Override protected String commandPassed() { return "Alice <- Unknown command. Type \"/help\" for help."; }
    /**
     * 2147483647 is Integer.MAX_VALUE, the endless blindness given on join, at amplifier 0.
     */
    @Override protected List<String> joinExtras() { return List.of("Alice effect: +BLINDNESS 2147483647 0"); }
    @Override protected List<String> registerExtras() { return List.of("Alice title: §aRegister Successful! | §7Please login with /login <password>"); }

    @Override protected List<String> loginExtras() {
        return List.of("Alice effect: -BLINDNESS", "Alice effect: +REGENERATION 100 1", "Alice effect: +ABSORPTION 200 1",
                "Alice effect: +GLOWING 100 0", "Alice sound: ITEM_TOTEM_USE", "Alice sound: ENTITY_VILLAGER_CELEBRATE",
                "Alice title: §aLogin Successful! | §7Welcome back!");
    }

    @Test void firstStartSavesTheDefaultConfig() throws Exception {
        start(null);
        // With no config.yml, the first start writes the default file.
        assertTrue(Files.readString(data().resolve("config.yml")).contains("offline-cache-duration: 5m"));
    }

    @Test void loginFromTheProxyOnlyLiftsBlindness() throws Exception {
        start(null);
        type("join Alice", "join Bob");
        host.send("Alice", "LOGIN", uuid("Bob"));
        // Bob is still held, so a LOGIN that came over Alice's connection does not log him in.
        assertEquals(List.of(P + "§cYou must login first to chat!"), said("Bob", "Bob hi"));
        // Alice's own LOGIN from the proxy only removes blindness: no message, title, sound or
        // other effect of a typed /login follows.
        assertEquals(List.of("Alice effect: -BLINDNESS"), type("send Alice LOGIN"));
    }
}
