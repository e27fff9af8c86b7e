// The stand-in Velocity proxy (README.md): reads velocity-plugin.json, creates its main class with
// Guice (ProxyServer, an slf4j Logger and @DataDirectory bound), registers it as a listener and
// fires Velocity's events for the console lines.
package standin;

import com.google.inject.Guice;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.event.command.CommandExecuteEvent;
import com.velocitypowered.api.event.connection.PluginMessageEvent;
import com.velocitypowered.api.event.connection.PostLoginEvent;
import com.velocitypowered.api.event.player.PlayerChatEvent;
import com.velocitypowered.api.event.player.ServerConnectedEvent;
import com.velocitypowered.api.event.player.ServerPostConnectEvent;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.event.proxy.ProxyShutdownEvent;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

import java.io.File;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Players join into a server named "lobby" and every switch goes to "survival", and each action
 * but join looks the player up by name. Stop fires ProxyShutdownEvent before shutting the timer
 * down, so plugin shutdown code can still see it running.
 */
public final class VelocityHost extends Console {

    private final ScheduledExecutorService timer = timer();
    private final ProxyServer proxy = new ProxyServer(timer);
    private final CommandSource console = m -> print("console <- " + LegacyComponentSerializer.legacySection().serialize(m));

    VelocityHost(File folder) throws Exception {
        String json = resource("velocity-plugin.json");
        Path dataDirectory = folder.toPath().resolve("plugins").resolve(value(json, "id"));
        Logger logger = LoggerFactory.getLogger(value(json, "id"));
        Object plugin = Guice.createInjector(binder -> {
            binder.bind(ProxyServer.class).toInstance(proxy);
            binder.bind(Logger.class).toInstance(logger);
            binder.bind(Path.class).annotatedWith(DataDirectory.class).toInstance(dataDirectory);
        }).getInstance(Class.forName(value(json, "main")));
        proxy.getEventManager().register(plugin, plugin);
        proxy.getEventManager().fire(new ProxyInitializeEvent());
    }

    private Player player(String name) {
        // Throws IllegalArgumentException for a name that has not joined or has quit, so every
        // action here except join fails on such names.
        return proxy.getPlayer(uuid(name)).orElseThrow(() -> new IllegalArgumentException(name + " is not online"));
    }

    /** As on Velocity, the player is off the old server at ServerConnectedEvent, and on the new one after. */
    private void connect(Player p, String server) {
        p.setCurrentServer(null);
        proxy.getEventManager().fire(new ServerConnectedEvent(p, server));
        p.setCurrentServer(new ServerConnection(p, server));
        proxy.getEventManager().fire(new ServerPostConnectEvent(p));
    }

    @Override public void join(String name) {
        Player p = new Player(proxy, name);
        proxy.players.put(p.getUniqueId(), p);
        proxy.getEventManager().fire(new PostLoginEvent(p));
        connect(p, "lobby");
    }

    @Override public void switchServer(String name) {
        connect(player(name), "survival");
    }

    @Override public void chat(String name, String text) {
        Player p = player(name);
        if (text.startsWith("/")) command(p, text.substring(1));
        else if (proxy.getEventManager().fire(new PlayerChatEvent(p)).getResult().isAllowed()) print("<" + name + "> " + text);
    }

    @Override public void console(String command) {
        command(console, command);
    }

    /** Velocity runs its own command, and passes any other to the player's backend. */
    private void command(CommandSource source, String command) {
        if (!proxy.getEventManager().fire(new CommandExecuteEvent(source, command)).getResult().isAllowed()) return;
        if (proxy.getCommandManager().execute(source, command)) return;
        if (source instanceof Player) print(((Player) source).getUsername() + " -> " + ((Player) source).getCurrentServer().get().name() + ": /" + command);
        else print("console <- Unknown command.");
    }

    @Override public void send(String name, String action, UUID uuid) {
        ServerConnection server = player(name).getCurrentServer().get();
        message(server, server.name() + " -> " + name, payload(action, uuid));
    }

    /** NAME's client sends ACTION with that UUID on loginme:session. */
    public void sendFromClient(String name, String action, UUID uuid) {
        ServerConnection server = player(name).getCurrentServer().get();
        message(server.player(), name + " -> " + server.name(), payload(action, uuid));
    }

    /** On a registered channel the message fires PluginMessageEvent, and goes on unless handled. */
    private void message(Object source, String route, byte[] data) {
        MinecraftChannelIdentifier channel = MinecraftChannelIdentifier.from(CHANNEL);
        if (proxy.getChannelRegistrar().isRegistered(channel)
                && !proxy.getEventManager().fire(new PluginMessageEvent(source, channel, data)).getResult().isAllowed()) return;
        print(route + " " + CHANNEL + " " + describe(data));
    }

    @Override public void quit(String name) {
        proxy.remove(player(name));
    }

    @Override public void stop() {
        proxy.getEventManager().fire(new ProxyShutdownEvent());
        timer.shutdownNow();
    }
}
