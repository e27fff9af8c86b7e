/*
 * Handles the login command on the proxy with the same checks, in the same order, as the backend
 * command. On success it marks the session in LoginCore and tells the player's current backend
 * with a LOGIN message.
 */
package me.teldalin.loginme.bungee;

import me.teldalin.loginme.common.Messages;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class BungeeLoginCommand extends Command {

    private final BungeePlugin plugin;

    public BungeeLoginCommand(BungeePlugin plugin) {
        super("login");
        this.plugin = plugin;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        if (!(sender instanceof ProxiedPlayer)) { sender.sendMessage(new TextComponent(plugin.getMessages().consoleOnly)); return; }
        ProxiedPlayer p = (ProxiedPlayer) sender;
        Messages m = plugin.getMessages();

        if (plugin.getCore().isLoggedIn(p.getUniqueId())) { p.sendMessage(new TextComponent(m.prefix + m.alreadyLoggedIn)); return; }
        if (!plugin.getCore().isRegistered(p.getUniqueId())) { p.sendMessage(new TextComponent(m.prefix + m.notRegistered)); return; }
        if (args.length < 1) { p.sendMessage(new TextComponent(m.prefix + m.loginUsage)); return; }
        if (!plugin.getCore().checkPassword(p.getUniqueId(), args[0])) { p.sendMessage(new TextComponent(m.prefix + m.wrongPassword)); return; }

        plugin.getCore().setLoggedIn(p.getUniqueId());
        // getServer is null before the player reaches a backend; sendToServer then sends nothing,
        // and onServerConnected announces the login when the player connects.
        BungeeListener.sendToServer(p.getServer(), p, "LOGIN");
        p.sendMessage(new TextComponent(m.prefix + m.loginSuccess));
    }
}
