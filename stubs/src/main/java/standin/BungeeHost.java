// The stand-in BungeeCord proxy (README.md): a subclass of the real ProxyServer with the real
// PluginManager and event bus. Players, their backend connections, the console and the scheduler
// are java.lang.reflect.Proxy objects of the API's interfaces.
package standin;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginDescription;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

final class BungeeHost extends Console {

    private final File folder;
    private final Map<UUID, Connection> players = new ConcurrentHashMap<>();
    private final Set<String> channels = ConcurrentHashMap.newKeySet();
    private final ScheduledExecutorService timer = timer();
    private final Proxy proxy = new Proxy();
    private final PluginManager pluginManager = new PluginManager(proxy);
    private final Plugin plugin;

    /**
     * Answers only sendMessage, getName and hasPermission, granting every permission as
     * BungeeCord's console does; other CommandSender methods throw here.
     */
    private final CommandSender console = make(CommandSender.class, (p, m, a) -> {
        if (m.getName().equals("sendMessage")) print("console <- " + text(a));
        else if (m.getName().equals("getName")) return "CONSOLE";
        else if (m.getName().equals("hasPermission")) return true;
        else throw unsupported(m);
        return null;
    });

    /**
     * Only schedule(plugin, task, delay, unit) is answered, and it returns null where BungeeCord
     * returns a cancellable ScheduledTask; other TaskScheduler methods throw.
     */
    private final TaskScheduler scheduler = make(TaskScheduler.class, (p, m, a) -> {
        if (!m.getName().equals("schedule") || a.length != 4) throw unsupported(m);
        timer.schedule((Runnable) a[1], (Long) a[2], (TimeUnit) a[3]);
        return null;
    });

    BungeeHost(File folder) throws Exception {
        this.folder = folder;
        String yml = resource("bungee.yml");
        PluginDescription description = new PluginDescription();
        description.setName(value(yml, "name"));
        description.setVersion(value(yml, "version"));
        description.setMain(value(yml, "main"));
        // BungeeCord's Plugin() accepts only the class loader that BungeeCord opens on a jar in
        // plugins/, which then hands the plugin the proxy and its description through init. The
        // stand-in loads from the classpath, so it creates the plugin without that constructor
        // (BungeePlugin's own is empty) and calls init itself.
        Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Object unsafe = f.get(null);
        plugin = (Plugin) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, Class.forName(description.getMain()));
        Method init = Plugin.class.getDeclaredMethod("init", ProxyServer.class, PluginDescription.class);
        init.setAccessible(true);
        init.invoke(plugin, proxy, description);
        plugin.onLoad();
        plugin.onEnable();
    }

    /** A player on the proxy, and the backend they are on. */
    private final class Connection implements InvocationHandler {
        final String name;
        final ProxiedPlayer player;
        volatile Server server;
        volatile String serverName;
        volatile boolean connected = true;

        Connection(String name) {
            this.name = name;
            this.player = make(ProxiedPlayer.class, this);
        }

        /**
         * Only these ProxiedPlayer methods are answered, where BungeeCord's player answers them
         * all; the rest throw, and disconnect prints the reason then runs quit.
         */
        @Override public Object invoke(Object p, Method m, Object[] a) {
            switch (m.getName()) {
                case "getName": return name;
                case "getUniqueId": return uuid(name);
                case "getServer": return server;
                case "isConnected": return connected;
                case "sendMessage": print(name + " <- " + text(a)); return null;
                case "disconnect": print(name + " kicked: " + text(a)); quit(name); return null;
                default: throw unsupported(m);
            }
        }
    }

    private static String text(Object[] a) {
        Object o = a[a.length - 1];
        if (o instanceof BaseComponent) return ((BaseComponent) o).toLegacyText();
        if (o instanceof BaseComponent[]) return BaseComponent.toLegacyText((BaseComponent[]) o);
        return String.valueOf(o);
    }

    private Connection connection(String name) {
        Connection c = players.get(uuid(name));
        if (c == null) throw new IllegalArgumentException(name + " is not online");
        return c;
    }

    /** As in BungeeCord, getServer() is still the server being left while the event runs. */
    private void connect(Connection c, String serverName) {
        // Answers only sendData, by printing it; getInfo and the other Server methods that
        // BungeeCord provides throw here.
        Server server = make(Server.class, (p, m, a) -> {
            if (!m.getName().equals("sendData")) throw unsupported(m);
            print(c.name + " -> " + serverName + " " + a[0] + " " + describe((byte[]) a[1]));
            return null;
        });
        pluginManager.callEvent(new ServerConnectedEvent(c.player, server));
        c.server = server;
        c.serverName = serverName;
    }

    @Override public void join(String name) {
        Connection c = new Connection(name);
        players.put(uuid(name), c);
        pluginManager.callEvent(new PostLoginEvent(c.player, null, (event, error) -> { }));
        connect(c, "lobby");
    }

    @Override public void switchServer(String name) {
        connect(connection(name), "survival");
    }

    @Override public void chat(String name, String text) {
        Connection c = connection(name);
        if (pluginManager.callEvent(new ChatEvent(c.player, c.server, text)).isCancelled()) return;
        if (!text.startsWith("/")) print("<" + name + "> " + text);
        else if (!pluginManager.dispatchCommand(c.player, text.substring(1))) print(name + " -> " + c.serverName + ": " + text);
    }

    @Override public void console(String command) {
        if (!pluginManager.dispatchCommand(console, command)) print("console <- Command not found");
    }

    @Override public void send(String name, String action, UUID uuid) {
        Connection c = connection(name);
        byte[] data = payload(action, uuid);
        if (!pluginManager.callEvent(new PluginMessageEvent(c.server, c.player, CHANNEL, data)).isCancelled())
            print(c.serverName + " -> " + name + " " + CHANNEL + " " + describe(data));
    }

    @Override public void quit(String name) {
        Connection c = players.remove(uuid(name));
        if (c == null) return;
        c.connected = false;
        pluginManager.callEvent(new PlayerDisconnectEvent(c.player));
    }

    @Override public void stop() {
        plugin.onDisable();
        timer.shutdownNow();
    }

    /**
     * Backs the servers, configuration, broadcasts and similar calls, which BungeeCord answers but
     * which throw here.
     */
    private static <T> T no() {
        throw unsupported("this ProxyServer method");
    }

    /** The proxy that the plugin sees: what no caller here uses is not in the stand-in. */
    private final class Proxy extends ProxyServer {
        private final Logger logger = Logger.getLogger("BungeeCord");

        @Override public String getName() { return "BungeeCord stand-in"; }
        @Override public String getVersion() { return "stand-in"; }
        /**
         * Returns the key itself, where BungeeCord looks it up in its messages and fills in the
         * arguments.
         */
        @Override public String getTranslation(String name, Object... args) { return name; }
        @Override public Logger getLogger() { return logger; }
        @Override public Collection<ProxiedPlayer> getPlayers() { return players.values().stream().map(c -> c.player).collect(Collectors.toList()); }
        @Override public ProxiedPlayer getPlayer(String name) { return getPlayer(uuid(name)); }
        @Override public ProxiedPlayer getPlayer(UUID uuid) { Connection c = players.get(uuid); return c == null ? null : c.player; }
        @Override public Map<String, ServerInfo> getServers() { return no(); }
        @Override public ServerInfo getServerInfo(String name) { return no(); }
        @Override public PluginManager getPluginManager() { return pluginManager; }
        @Override public ConfigurationAdapter getConfigurationAdapter() { return no(); }
        @Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { no(); }
        @Override public ReconnectHandler getReconnectHandler() { return no(); }
        @Override public void setReconnectHandler(ReconnectHandler handler) { no(); }
        /**
         * Disables the plugin and ends the scheduler only; BungeeCord would also disconnect
         * players and shut the proxy down.
         */
        @Override public void stop() { BungeeHost.this.stop(); }
        @Override public void stop(String reason) { BungeeHost.this.stop(); }
        @Override public void registerChannel(String channel) { channels.add(channel); }
        @Override public void unregisterChannel(String channel) { channels.remove(channel); }
        @Override public Collection<String> getChannels() { return channels; }
        @Override public String getGameVersion() { return no(); }
        @Override public int getProtocolVersion() { return no(); }
        @Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return no(); }
        @Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return no(); }
        @Override public CommandSender getConsole() { return console; }
        @Override public File getPluginsFolder() { return new File(folder, "plugins"); }
        @Override public TaskScheduler getScheduler() { return scheduler; }
        @Override public int getOnlineCount() { return players.size(); }
        @Override public void broadcast(String message) { no(); }
        @Override public void broadcast(BaseComponent... message) { no(); }
        @Override public void broadcast(BaseComponent message) { no(); }
        /**
         * Always empty, so no command counts as disabled, whatever a BungeeCord config would list.
         */
        @Override public Collection<String> getDisabledCommands() { return List.of(); }
        @Override public ProxyConfig getConfig() {
            // Answers only isLogCommands, with false, so command logging reads as off; other
            // ProxyConfig getters throw instead of returning configured values.
            return make(ProxyConfig.class, (p, m, a) -> { if (m.getName().equals("isLogCommands")) return false; throw unsupported(m); });
        }
        @Override public Collection<ProxiedPlayer> matchPlayer(String partialName) { return no(); }
        @Override public Title createTitle() { return no(); }
        @Override public Unsafe unsafe() { return no(); }
    }
}
