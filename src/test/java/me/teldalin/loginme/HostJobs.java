/*
 * Shared JUnit checks run once for each platform subclass. A test may write config.yml, then
 * starts that platform's host through Console, types lines as players or the console would, and
 * compares the lines Console.out gathers. Output is read from the index saved at start, so lines
 * from earlier tests or an earlier host run are skipped. The abstract methods give each platform's
 * folder, the name a LOGIN is sent to and the extra lines it prints, so the same assertions fit
 * every host.
 */
package me.teldalin.loginme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Console.uuid;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * The jobs that every host does, each typed into that host's stand-in as a player would, with the
 * plugin loaded from its descriptor as the host loads it.
 */
public abstract class HostJobs {

    /**
     * Every player message checked here starts with this prefix, followed by its own colour code
     * and text.
     */
    protected static final String P = "§7[§bLoginMe§7] ";
    protected static final String PLEASE_LOGIN = P + "§ePlease login with /login <password>";

    @TempDir protected Path dir;
    protected Console host;
    /**
     * Index into Console.out where the current host's output begins; start resets it, so after a
     * restart only the new host's lines count.
     */
    private int from;

    protected abstract String platform();
    /** plugins/NAME, where the plugin keeps config.yml and players.dat. */
    protected abstract Path data();
    /** Where a player's LOGIN goes: "proxy" from Bukkit, the backend from a proxy. */
    protected abstract String upstream();
    /** What the host prints for a command that gets past the plugin. */
    protected abstract String commandPassed();
    /**
     * Lines that must appear beside the prompt or success message, such as Bukkit's blindness
     * effect; the proxies expect none.
     */
    protected abstract List<String> joinExtras();
    protected abstract List<String> registerExtras();
    protected abstract List<String> loginExtras();

    /**
     * A null config writes no file, so the plugin starts on its defaults; otherwise the file is in
     * place before the host loads the plugin.
     */
    protected void start(String config) throws Exception {
        if (config != null) {
            Files.createDirectories(data());
            Files.writeString(data().resolve("config.yml"), config);
        }
        // Taken before the host starts, so lines printed while it loads are kept.
        from = Console.out.size();
        host = Console.start(platform(), dir.toFile());
    }

    @AfterEach void stop() {
        if (host != null) host.stop();
    }

    /** Everything printed since the start. BungeeCord's legacy text starts white, with §f. */
    protected List<String> output() {
        List<String> out = new ArrayList<>();
        // Locked while copying, since the host can print from its own threads, as the timeout kick
        // in ProxyJobs does between typed lines.
        synchronized (Console.out) {
            for (String line : Console.out.subList(from, Console.out.size())) out.add(line.replace("§f", ""));
        }
        return out;
    }

    /**
     * Returns just the lines printed while these lines were typed: with 5 lines before and 8
     * after, it gives the last 3.
     */
    protected List<String> type(String... lines) {
        int before = output().size();
        for (String line : lines) host.type(line);
        List<String> out = output();
        return out.subList(before, out.size());
    }

    /** The chat lines that NAME gets while the lines are typed. */
    protected List<String> said(String name, String... lines) {
        List<String> said = new ArrayList<>();
        // For Alice the cut is 5 + 4 characters, which drops "Alice <- " and keeps the text she
        // received.
        for (String line : type(lines)) if (line.startsWith(name + " <- ")) said.add(line.substring(name.length() + 4));
        return said;
    }

    @Test void configYmlIsRead() throws Exception {
        // Single quotes are stripped and &d becomes §d, so the custom text replaces the register
        // prompt.
        start("messages:\n  please-register: '&dWelcome, register!'\n");
        assertEquals(List.of(P + "§dWelcome, register!"), said("Alice", "join Alice"));
    }

    @Test void joinPromptsToRegisterThenToLogin() throws Exception {
        start(null);
        List<String> out = type("join Alice");
        assertTrue(out.contains("Alice <- " + P + "§ePlease register with /register <password> <confirm>"), out::toString);
        assertTrue(out.containsAll(joinExtras()), out::toString);
        type("Alice /reg pw pw", "quit Alice");
        // Registering and quitting leaves no session, so the rejoin only asks to log in.
        assertEquals(List.of(PLEASE_LOGIN), said("Alice", "join Alice"));
    }

    @Test void registerRefusesThenStores() throws Exception {
        start(null);
        type("join Alice");
        String usage = P + "§cUsage: /register <password> <confirm>";
        // No argument and one argument both give the usage line; two that differ give the mismatch
        // message.
        assertEquals(List.of(usage, usage, P + "§cPasswords do not match!"),
                said("Alice", "Alice /register", "Alice /register pw", "Alice /register pw px"));
        List<String> out = type("Alice /reg pw pw");
        // The success message is followed by the login prompt, and /reg works as /register.
        assertEquals(List.of("Alice <- " + P + "§aRegister successful!", "Alice <- " + PLEASE_LOGIN), out.subList(out.size() - 2, out.size()));
        assertTrue(out.containsAll(registerExtras()), out::toString);
        // The entry is keyed by the player's UUID and stored as a pbkdf2 hash.
        assertTrue(Files.readString(data().resolve("players.dat")).contains(uuid("Alice") + "=pbkdf2:"));
        assertEquals(List.of(P + "§cYou are already registered! Use /login <password>"), said("Alice", "Alice /register pw pw"));
        // Registering did not log in.
        assertEquals(List.of(P + "§cYou must login first to chat!"), said("Alice", "Alice hello"));
    }

    @Test void loginRefusesInOrderThenLogsIn() throws Exception {
        start(null);
        type("join Alice");
        // Before registering, /login is refused as unregistered even with a password.
        assertEquals(List.of(P + "§cYou are not registered! Use /register <password> <confirm>"), said("Alice", "Alice /login pw"));
        type("Alice /reg pw pw");
        assertEquals(List.of(P + "§cUsage: /login <password>", P + "§cWrong password!"), said("Alice", "Alice /login", "Alice /login px"));
        List<String> out = type("Alice /login pw");
        assertTrue(out.contains("Alice <- " + P + "§aLogin successful!"), out::toString);
        // A successful login is announced upstream on the loginme:session channel with the
        // player's UUID.
        assertTrue(out.contains("Alice -> " + upstream() + " loginme:session LOGIN " + uuid("Alice")), out::toString);
        assertTrue(out.containsAll(loginExtras()), out::toString);
        assertEquals(List.of(P + "§cYou are already logged in!"), said("Alice", "Alice /login pw"));
    }

    @Test void chatAndCommandsWaitForLogin() throws Exception {
        start(null);
        type("join Alice");
        assertEquals(List.of("Alice <- " + P + "§cYou must login first to chat!", "Alice <- " + P + "§cYou must login first!"),
                type("Alice hello", "Alice /spawn pw"));
        // Any case of /login, /register and /reg gets through.
        type("Alice /REG pw pw", "Alice /Login pw");
        assertEquals(List.of("<Alice> hello", commandPassed()), type("Alice hello", "Alice /spawn"));
    }

    @Test void loginAndLogoutFromTheOtherEnd() throws Exception {
        start(null);
        type("join Alice");
        // A LOGIN from the other end logs Alice in without her typing a password.
        List<String> out = type("send Alice LOGIN", "Alice hi");
        assertTrue(out.contains("<Alice> hi"), out::toString);
        // The proxies pass no loginme:session message on to the player.
        assertTrue(out.stream().noneMatch(l -> l.contains("-> Alice")), out::toString);
        // LOGOUT from the same end takes the session away again.
        assertEquals(List.of(P + "§cYou must login first to chat!"), said("Alice", "send Alice LOGOUT", "Alice hi"));
    }

    @Test void sessionOutlivesAQuitForOfflineCacheDuration() throws Exception {
        start("offline-cache-duration: 1s\n");
        type("join Alice", "Alice /reg pw pw", "Alice /login pw", "quit Alice");
        // Rejoining within the 1s cache skips the login.
        assertTrue(type("join Alice", "Alice hi").contains("<Alice> hi"));
        type("quit Alice");
        Thread.sleep(1500);
        // After 1.5s offline the cache has run out, so only the login prompt is sent.
        assertEquals(List.of(PLEASE_LOGIN), said("Alice", "join Alice"));
    }

    @Test void consoleIsRefused() throws Exception {
        start(null);
        String refused = "console <- §cThis command can only be used by players!";
        // Both /login and /register refuse the console with the same line.
        assertEquals(List.of(refused, refused), type("console /login pw", "console /register pw pw"));
    }

    @Test void registrationsOutliveARestart() throws Exception {
        start(null);
        type("join Alice", "Alice /reg pw pw");
        // Stopping and starting again reads players.dat back, so Alice is still registered.
        host.stop();
        start(null);
        assertEquals(List.of(PLEASE_LOGIN), said("Alice", "join Alice"));
    }
}
