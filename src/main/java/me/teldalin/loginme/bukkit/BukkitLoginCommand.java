/*
 * Handles the login command on a backend server: after a fixed series of checks it marks the
 * player logged in with the shared LoginCore, plays the success effects and sends a LOGIN session
 * message out over the player's connection. The payload is two UTF strings, action then UUID, the
 * layout BukkitPlugin and the proxy listener read.
 */
package me.teldalin.loginme.bukkit;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import me.teldalin.loginme.common.Messages;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class BukkitLoginCommand implements CommandExecutor {

    private final BukkitPlugin plugin;

    public BukkitLoginCommand(BukkitPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Checks run in this order, and each failure sends its own message and stops; returning
        // true keeps Bukkit from printing the command's usage text.
        if (!(sender instanceof Player)) { sender.sendMessage(plugin.getMessages().consoleOnly); return true; }
        Player p = (Player) sender;
        Messages m = plugin.getMessages();

        if (plugin.getCore().isLoggedIn(p.getUniqueId())) { p.sendMessage(m.prefix + m.alreadyLoggedIn); return true; }
        if (!plugin.getCore().isRegistered(p.getUniqueId())) { p.sendMessage(m.prefix + m.notRegistered); return true; }
        if (args.length < 1) { p.sendMessage(m.prefix + m.loginUsage); return true; }
        // Only the first argument is the password; any further arguments are ignored.
        if (!plugin.getCore().checkPassword(p.getUniqueId(), args[0])) { p.sendMessage(m.prefix + m.wrongPassword); return true; }

        plugin.getCore().setLoggedIn(p.getUniqueId());
        applyLoginEffects(p, m);
        sendSessionToProxy(p, "LOGIN");
        return true;
    }

    public static void applyLoginEffects(Player p, Messages m) {
        p.removePotionEffect(PotionEffectType.BLINDNESS);
        // Durations are in ticks and amplifiers count from zero, so 100 ticks is five seconds at
        // 20 ticks per second and amplifier 1 gives level II.
        p.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 100, 1));
        p.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 200, 1));
        p.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 100, 0));
        p.playSound(p.getLocation(), Sound.ITEM_TOTEM_USE, 1f, 1f);
        p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_CELEBRATE, 1f, 1f);
        // Title timings are fade-in, stay and fade-out, in ticks.
        p.sendTitle(m.titleLoginSuccess, m.titleLoginSuccessSubtitle, 10, 70, 20);
        p.sendMessage(m.prefix + m.loginSuccess);
    }

    private void sendSessionToProxy(Player p, String action) {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(b);
            out.writeUTF(action);
            out.writeUTF(p.getUniqueId().toString());
            // A write failure is printed and not rethrown, so the local login stays in place even
            // if the message is never sent.
            p.sendPluginMessage(plugin, BukkitPlugin.CHANNEL, b.toByteArray());
        } catch (IOException e) { e.printStackTrace(); }
    }
}
