/*
 * Handles /login on the proxy: after confirming that a player sent it, it runs ordered guards and,
 * on a correct password, marks the session logged in within LoginCore and tells the player's
 * current backend over the plugin channel.
 */
package me.teldalin.loginme.velocity;

import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;

import me.teldalin.loginme.common.Messages;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class VelocityLoginCommand implements SimpleCommand {

    private final VelocityPlugin plugin;
    public VelocityLoginCommand(VelocityPlugin plugin) { this.plugin = plugin; }

    private static Component txt(String s) {
        return LegacyComponentSerializer.legacySection().deserialize(s);
    }

    @Override
    public void execute(Invocation inv) {
        if (!(inv.source() instanceof Player)) {
            inv.source().sendMessage(txt(plugin.getMessages().consoleOnly));
            return;
        }
        Player p = (Player) inv.source();
        Messages m = plugin.getMessages();
        String[] args = inv.arguments();

        // The guards run in this order, so a logged-in player gets alreadyLoggedIn even with no
        // arguments, and an unregistered one gets notRegistered before any usage message.
        if (plugin.getCore().isLoggedIn(p.getUniqueId())) {
            p.sendMessage(txt(m.prefix + m.alreadyLoggedIn)); return;
        }
        if (!plugin.getCore().isRegistered(p.getUniqueId())) {
            p.sendMessage(txt(m.prefix + m.notRegistered)); return;
        }
        if (args.length < 1) {
            p.sendMessage(txt(m.prefix + m.loginUsage)); return;
        }
        // Only args[0] is checked and extra words are ignored; checkPassword may also rewrite an
        // older stored hash format and save the file.
        if (!plugin.getCore().checkPassword(p.getUniqueId(), args[0])) {
            p.sendMessage(txt(m.prefix + m.wrongPassword)); return;
        }

        // Jelzés küldése a jelenleg csatlakozott szervernek
        plugin.getCore().setLoggedIn(p.getUniqueId());
        // With no current server nothing is sent here; VelocityListener.onServerConnected sends
        // LOGIN once the player reaches a server, because the session is already marked.
        p.getCurrentServer().ifPresent(server ->
            server.sendPluginMessage(
                VelocityPlugin.CHANNEL,
                VelocityListener.buildMessage("LOGIN", p.getUniqueId())
            )
        );

        p.sendMessage(txt(m.prefix + m.loginSuccess));
    }
}
