/*
 * Entry point on the Velocity proxy: Velocity injects the proxy, a logger and the data folder, and
 * on proxy initialization the plugin reads config.yml, builds Messages and LoginCore, then
 * registers the loginme:session channel, the listener and the /login and /register (alias reg)
 * commands. The listener and commands reach this shared state only through the getters, which
 * return null until onInit has run. On shutdown the channel is unregistered, and LoginCore stops
 * its scheduler and writes its store.
 */
package me.teldalin.loginme.velocity;

import com.google.inject.Inject;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.event.proxy.ProxyShutdownEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

import java.nio.file.Path;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.teldalin.loginme.common.LoginCore;
import me.teldalin.loginme.common.Messages;
import me.teldalin.loginme.common.SimpleConfig;

@Plugin(id = "loginme", name = "LoginMe", version = "1.0.1", authors = "ExampleAuthor")
public class VelocityPlugin {

    // Az összekötő csatorna (plugin messaging)
    public static final MinecraftChannelIdentifier CHANNEL =
            MinecraftChannelIdentifier.from("loginme:session");

    private final ProxyServer server;
    private final Logger javaLogger;
    private final Path dataDirectory;

    /**
     * Set in onInit rather than the constructor, so anything calling getCore or getMessages
     * earlier sees null.
     */
    private LoginCore core;
    private Messages  messages;
    /**
     * Seconds VelocityListener waits after a player joins before disconnecting them if they are
     * still not logged in.
     */
    private long      loginTimeoutSeconds;

    @Inject
    public VelocityPlugin(ProxyServer server, org.slf4j.Logger slf4j, @DataDirectory Path dataDirectory) {
        this.server        = server;
        this.dataDirectory = dataDirectory;
        this.javaLogger    = buildLogger(slf4j);
    }

    /**
     * Bridges a java.util.logging Logger, which LoginCore takes, to Velocity's SLF4J logger.
     * Parent handlers are turned off so records do not also reach the JUL root handler, and every
     * record goes out at info level using only its raw message, so its level, parameters and
     * throwable are dropped.
     */
    private static Logger buildLogger(org.slf4j.Logger slf4j) {
        Logger l = Logger.getLogger("LoginMe");
        l.setUseParentHandlers(false);
        l.addHandler(new Handler() {
            @Override public void publish(LogRecord r) { slf4j.info(r.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
        return l;
    }

    @Subscribe
    public void onInit(ProxyInitializeEvent e) {
        SimpleConfig cfg = new SimpleConfig(dataDirectory.toFile(), "config.yml");
        this.messages = new Messages(cfg);
        this.core     = new LoginCore(dataDirectory.toFile(), javaLogger);

        // parseSeconds turns "60s" into 60 and "5m" into 300; an unrecognised unit counts as
        // minutes, and text with no digits gives 300.
        this.loginTimeoutSeconds = LoginCore.parseSeconds(cfg.get("login-timeout", "60s"));
        // init must run before any session logic, since it sets the offline cache length and loads
        // players.dat.
        core.init(LoginCore.parseSeconds(cfg.get("offline-cache-duration", "5m")));

        // Plugin messaging csatorna regisztrálása
        server.getChannelRegistrar().register(CHANNEL);

        // Registered only after core and messages exist, because the listener and command handlers
        // read them through the getters.
        server.getEventManager().register(this, new VelocityListener(this));
        server.getCommandManager().register(
            server.getCommandManager().metaBuilder("login").build(),
            new VelocityLoginCommand(this)
        );
        server.getCommandManager().register(
            server.getCommandManager().metaBuilder("register").aliases("reg").build(),
            new VelocityRegisterCommand(this)
        );
    }

    @Subscribe
    public void onShutdown(ProxyShutdownEvent e) {
        server.getChannelRegistrar().unregister(CHANNEL);
        // The null check covers a shutdown arriving when onInit never completed.
        if (core != null) core.shutdown();
    }

    public ProxyServer getServer()   { return server; }
    public LoginCore   getCore()     { return core; }
    public Messages    getMessages() { return messages; }
    public long        getLoginTimeout() { return loginTimeoutSeconds; }
}
