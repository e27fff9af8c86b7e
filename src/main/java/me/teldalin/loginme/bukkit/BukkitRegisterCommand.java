/*
 * Handles registration on a backend server. The password must be typed twice and match before
 * LoginCore stores it. Success does not log the player in; it only prompts them to use the login
 * command.
 */
package me.teldalin.loginme.bukkit;

import me.teldalin.loginme.common.Messages;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BukkitRegisterCommand implements CommandExecutor {

    private final BukkitPlugin plugin;

    public BukkitRegisterCommand(BukkitPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) { sender.sendMessage(plugin.getMessages().consoleOnly); return true; }
        Player p = (Player) sender;
        Messages m = plugin.getMessages();

        // An already registered player is turned away before the argument checks, so they never
        // see the usage text.
        if (plugin.getCore().isRegistered(p.getUniqueId())) { p.sendMessage(m.prefix + m.alreadyRegistered); return true; }
        if (args.length < 2) { p.sendMessage(m.prefix + m.registerUsage); return true; }
        if (!args[0].equals(args[1])) { p.sendMessage(m.prefix + m.passwordMismatch); return true; }
        // A false result from registerPlayer is reported only as a general failure.
        if (!plugin.getCore().registerPlayer(p.getUniqueId(), args[0])) { p.sendMessage(m.prefix + m.registerFailed); return true; }

        p.sendTitle(m.titleRegisterSuccess, m.titleRegisterSuccessSubtitle, 10, 70, 20);
        p.sendMessage(m.prefix + m.registerSuccess);
        p.sendMessage(m.prefix + m.pleaseLogin);
        return true;
    }
}
