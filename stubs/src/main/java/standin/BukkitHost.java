// The stand-in Bukkit server (README.md): reads plugin.yml, creates its main class, hands it the
// server, a logger and plugins/NAME, and fires Bukkit's events for the console lines.
package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

final class BukkitHost extends Console {

    private final Server server = new Server();
    private final JavaPlugin plugin;

    BukkitHost(File folder) throws Exception {
        String yml = resource("plugin.yml");
        // The names under "commands:", at the first indentation.
        List<String> commands = new ArrayList<>();
        boolean inCommands = false;
        for (String line : yml.split("\n")) {
            if (!line.startsWith(" ")) inCommands = line.startsWith("commands:");
            else if (inCommands && line.matches(" {2}[^ ].*:.*")) commands.add(line.trim().split(":")[0]);
        }
        // Bukkit loads the jar with its own class loader and calls onLoad before onEnable; here
        // the main class comes from the classpath and only onEnable runs.
        plugin = (JavaPlugin) Class.forName(value(yml, "main")).getConstructor().newInstance();
        plugin.init(server, value(yml, "name"), new File(folder, "plugins/" + value(yml, "name")), commands);
        plugin.onEnable();
    }

    private Player player(String name) {
        Player p = server.getPlayer(uuid(name));
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    @Override public void join(String name) {
        Player p = new Player(server, name);
        server.players.put(p.getUniqueId(), p);
        server.getPluginManager().callEvent(new PlayerJoinEvent(p));
    }

    @Override public void chat(String name, String text) {
        Player p = player(name);
        if (!text.startsWith("/")) {
            if (!server.getPluginManager().callEvent(new AsyncPlayerChatEvent(p)).isCancelled()) print("<" + name + "> " + text);
        } else if (!server.getPluginManager().callEvent(new PlayerCommandPreprocessEvent(p, text)).isCancelled()) {
            run(p, text.substring(1));
        }
    }

    @Override public void console(String command) {
        run(message -> print("console <- " + message), command);
    }

    private void run(CommandSender sender, String line) {
        String[] w = line.split(" ");
        // The executor's result is ignored, where Bukkit shows the command's usage on false, and
        // plugin.yml aliases are not read.
        Command c = plugin.getCommand(w[0].toLowerCase());
        if (c == null) sender.sendMessage("Unknown command. Type \"/help\" for help.");
        else c.getExecutor().onCommand(sender, c, w[0], Arrays.copyOfRange(w, 1, w.length));
    }

    @Override public void send(String name, String action, UUID uuid) {
        server.getMessenger().dispatchIncomingMessage(player(name), CHANNEL, payload(action, uuid));
    }

    @Override public void quit(String name) {
        server.getPluginManager().callEvent(new PlayerQuitEvent(player(name)));
        server.players.remove(uuid(name));
    }

    @Override public void stop() {
        plugin.onDisable();
    }
}
