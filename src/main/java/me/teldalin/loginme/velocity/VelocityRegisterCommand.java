/*
 * Handles /register and its reg alias on the proxy. The player must not already be registered and
 * must give the same password twice; LoginCore then hashes and stores it.
 */
package me.teldalin.loginme.velocity;

import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;

import me.teldalin.loginme.common.Messages;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class VelocityRegisterCommand implements SimpleCommand {

    private final VelocityPlugin plugin;
    public VelocityRegisterCommand(VelocityPlugin plugin) { this.plugin = plugin; }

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

        // The registered check comes first, so an existing player gets alreadyRegistered whatever
        // arguments they typed.
        if (plugin.getCore().isRegistered(p.getUniqueId())) {
            p.sendMessage(txt(m.prefix + m.alreadyRegistered)); return;
        }
        if (args.length < 2) {
            p.sendMessage(txt(m.prefix + m.registerUsage)); return;
        }
        if (!args[0].equals(args[1])) {
            p.sendMessage(txt(m.prefix + m.passwordMismatch)); return;
        }
        // registerPlayer returns false if writing players.dat fails and removes the new entry,
        // leaving the player unregistered.
        if (!plugin.getCore().registerPlayer(p.getUniqueId(), args[0])) {
            p.sendMessage(txt(m.prefix + m.registerFailed)); return;
        }
        // Registering does not log the player in, so they are told to run /login next.
        p.sendMessage(txt(m.prefix + m.registerSuccess));
        p.sendMessage(txt(m.prefix + m.pleaseLogin));
    }
}
