/*
 * Handles registration on the proxy. The password must be given twice and match before LoginCore
 * stores it. Success only prompts the player to log in.
 */
package me.teldalin.loginme.bungee;

import me.teldalin.loginme.common.Messages;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class BungeeRegisterCommand extends Command {

    private final BungeePlugin plugin;

    public BungeeRegisterCommand(BungeePlugin plugin) {
        // Registers the command as register with the alias reg; the null permission lets any
        // player run it, which they must do before logging in.
        super("register", null, "reg");
        this.plugin = plugin;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        if (!(sender instanceof ProxiedPlayer)) { sender.sendMessage(new TextComponent(plugin.getMessages().consoleOnly)); return; }
        ProxiedPlayer p = (ProxiedPlayer) sender;
        Messages m = plugin.getMessages();

        // Checks run in this order, so an already registered player never sees the usage text.
        if (plugin.getCore().isRegistered(p.getUniqueId())) { p.sendMessage(new TextComponent(m.prefix + m.alreadyRegistered)); return; }
        if (args.length < 2) { p.sendMessage(new TextComponent(m.prefix + m.registerUsage)); return; }
        if (!args[0].equals(args[1])) { p.sendMessage(new TextComponent(m.prefix + m.passwordMismatch)); return; }
        if (!plugin.getCore().registerPlayer(p.getUniqueId(), args[0])) { p.sendMessage(new TextComponent(m.prefix + m.registerFailed)); return; }

        p.sendMessage(new TextComponent(m.prefix + m.registerSuccess));
        p.sendMessage(new TextComponent(m.prefix + m.pleaseLogin));
    }
}
