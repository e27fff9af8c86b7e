/*
 * Entry point for the proxy. It reads config.yml into Messages, a LoginCore and the login timeout,
 * then registers the session channel, the listener and both commands. All of these read that state
 * through the getters.
 */
package me.teldalin.loginme.bungee;

import me.teldalin.loginme.common.LoginCore;
import me.teldalin.loginme.common.Messages;
import me.teldalin.loginme.common.SimpleConfig;

import net.md_5.bungee.api.plugin.Plugin;

public class BungeePlugin extends Plugin {

    public static final String CHANNEL = "loginme:session";

    private LoginCore core;
    private Messages messages;
    private long loginTimeoutSeconds;

    @Override
    public void onEnable() {
        SimpleConfig cfg = new SimpleConfig(getDataFolder(), "config.yml");
        this.messages = new Messages(cfg);

        this.core = new LoginCore(getDataFolder(), getLogger());
        // Both durations go through LoginCore.parseSeconds; the login timeout defaults to "60s"
        // and sets the delay of the listener's kick task.
        this.loginTimeoutSeconds = LoginCore.parseSeconds(cfg.get("login-timeout", "60s"));
        core.init(LoginCore.parseSeconds(cfg.get("offline-cache-duration", "5m")));

        getProxy().registerChannel(CHANNEL);
        getProxy().getPluginManager().registerListener(this, new BungeeListener(this));
        getProxy().getPluginManager().registerCommand(this, new BungeeLoginCommand(this));
        getProxy().getPluginManager().registerCommand(this, new BungeeRegisterCommand(this));
    }

    @Override
    public void onDisable() {
        getProxy().unregisterChannel(CHANNEL);
        // core is still null if onEnable failed before creating it.
        if (core != null) core.shutdown();
    }

    public LoginCore getCore() { return core; }
    public Messages getMessages() { return messages; }
    public long getLoginTimeout() { return loginTimeoutSeconds; }
}
