package me.teldalin.loginme.bukkit;

import me.teldalin.loginme.common.Messages;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class BukkitListener implements Listener {

    private final BukkitPlugin plugin;

    public BukkitListener(BukkitPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // Runs before the login check, so a cached session counts as logged in right after joining.
        plugin.getCore().onPlayerJoin(p.getUniqueId());
        if (plugin.getCore().isLoggedIn(p.getUniqueId())) return;
        Messages m = plugin.getMessages();
        // No end: /login or a LOGIN from the proxy lifts it.
        p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, Integer.MAX_VALUE, 0));
        p.sendMessage(m.prefix + (plugin.getCore().isRegistered(p.getUniqueId()) ? m.pleaseLogin : m.pleaseRegister));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        plugin.getCore().onPlayerQuit(e.getPlayer().getUniqueId());
    }

    /**
     * LOWEST runs first, so later handlers already see the event cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent e) {
        if (plugin.getCore().isLoggedIn(e.getPlayer().getUniqueId())) return;
        e.setCancelled(true);
        e.getPlayer().sendMessage(plugin.getMessages().prefix + plugin.getMessages().mustLoginChat);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onCommand(PlayerCommandPreprocessEvent e) {
        if (plugin.getCore().isLoggedIn(e.getPlayer().getUniqueId())) return;
        // "/Login secret" becomes "login", as on the proxies.
        String cmd = e.getMessage().toLowerCase().split(" ")[0].replaceFirst("/", "");
        if (cmd.equals("login") || cmd.equals("register") || cmd.equals("reg")) return;
        e.setCancelled(true);
        e.getPlayer().sendMessage(plugin.getMessages().prefix + plugin.getMessages().mustLoginFirst);
    }
}
