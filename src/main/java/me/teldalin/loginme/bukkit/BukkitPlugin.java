/*
 * Entry point for the backend server. It builds the shared Messages and LoginCore from config.yml,
 * then registers the listener, the session channel and the commands. It also applies session
 * messages arriving on that channel to LoginCore. Commands and listeners read the core and
 * messages through the two getters, so both are created before anything that uses them is
 * registered.
 */
package me.teldalin.loginme.bukkit;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.UUID;

import me.teldalin.loginme.common.LoginCore;
import me.teldalin.loginme.common.Messages;
import me.teldalin.loginme.common.SimpleConfig;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.bukkit.potion.PotionEffectType;

public class BukkitPlugin extends JavaPlugin implements PluginMessageListener {

    public static final String CHANNEL = "loginme:session";

    private LoginCore core;
    private Messages messages;

    @Override
    public void onEnable() {
        // Save the default config.yml to the data folder
        saveDefaultConfig();

        // The default file is written first, so SimpleConfig has a config.yml to read on first
        // start.
        SimpleConfig cfg = new SimpleConfig(getDataFolder(), "config.yml");
        this.messages = new Messages(cfg);

        this.core = new LoginCore(getDataFolder(), getLogger());
        // The offline cache duration defaults to "5m" when the key is absent and is handed to init
        // in seconds.
        core.init(LoginCore.parseSeconds(cfg.get("offline-cache-duration", "5m")));

        getServer().getPluginManager().registerEvents(new BukkitListener(this), this);

        getServer().getMessenger().registerIncomingPluginChannel(this, CHANNEL, this);
        getServer().getMessenger().registerOutgoingPluginChannel(this, CHANNEL);

        getCommand("login").setExecutor(new BukkitLoginCommand(this));
        getCommand("register").setExecutor(new BukkitRegisterCommand(this));
        // register and reg each get their own executor instance with the same behaviour.
        getCommand("reg").setExecutor(new BukkitRegisterCommand(this));
    }

    @Override
    public void onDisable() {
        getServer().getMessenger().unregisterIncomingPluginChannel(this);
        getServer().getMessenger().unregisterOutgoingPluginChannel(this);
        // core is still null if onEnable failed before creating it.
        if (core != null) core.shutdown();
    }

    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] message) {
        if (!CHANNEL.equals(channel)) return;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
            String action = in.readUTF();
            UUID uuid = UUID.fromString(in.readUTF());
            // A message naming a UUID other than the player it arrived through is ignored, so it
            // cannot change another player's session.
            if (player == null || !uuid.equals(player.getUniqueId())) return;
            if ("LOGIN".equals(action)) {
                core.setLoggedIn(uuid);
                Player online = getServer().getPlayer(uuid);
                // Only blindness is removed here; the other login effects come from the local
                // login command.
                if (online != null) online.removePotionEffect(PotionEffectType.BLINDNESS);
            } else if ("LOGOUT".equals(action)) {
                core.forceLogout(uuid);
            }
        } catch (IOException e) { e.printStackTrace(); }
    }

    public LoginCore getCore() { return core; }
    public Messages getMessages() { return messages; }
}
