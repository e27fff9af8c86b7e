/*
 * Enforces login on the proxy. On join it prompts the player and schedules a timeout kick. While
 * the player is not logged in, it blocks chat and every command except login, register and reg. It
 * keeps backends in step by sending LOGIN to each server a logged-in player connects to. Session
 * messages on the shared channel are always cancelled, and are applied to LoginCore when a backend
 * sends them.
 */
package me.teldalin.loginme.bungee;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import me.teldalin.loginme.common.Messages;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.event.EventPriority;

public class BungeeListener implements Listener {

    private final BungeePlugin plugin;

    public BungeeListener(BungeePlugin plugin) {
        this.plugin = plugin;
    }

    private static TextComponent tc(String s) { return new TextComponent(s); }

    @EventHandler
    public void onPostLogin(PostLoginEvent e) {
        ProxiedPlayer p = e.getPlayer();
        // onPlayerJoin runs before the isLoggedIn check, so the state it leaves for this UUID
        // decides whether the prompt and timeout follow.
        plugin.getCore().onPlayerJoin(p.getUniqueId());
        if (!plugin.getCore().isLoggedIn(p.getUniqueId())) {
            Messages m = plugin.getMessages();
            boolean reg = plugin.getCore().isRegistered(p.getUniqueId());
            p.sendMessage(tc(m.prefix + (reg ? m.pleaseLogin : m.pleaseRegister)));
            final UUID uuid = p.getUniqueId();
            plugin.getProxy().getScheduler().schedule(plugin, () -> {
                // The task looks the player up again by UUID when it fires, because the original
                // connection may be gone. It kicks only a player who is still connected and still
                // not logged in, for example 60 seconds after joining with the default timeout.
                ProxiedPlayer online = plugin.getProxy().getPlayer(uuid);
                if (online != null && online.isConnected() && !plugin.getCore().isLoggedIn(uuid))
                    online.disconnect(tc(m.loginTimeout));
            }, plugin.getLoginTimeout(), TimeUnit.SECONDS);
        }
    }

    @EventHandler
    public void onDisconnect(PlayerDisconnectEvent e) {
        plugin.getCore().onPlayerQuit(e.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onServerConnected(ServerConnectedEvent e) {
        ProxiedPlayer p = e.getPlayer();
        // Each newly connected backend starts without the session, so LOGIN is re-announced on
        // every server switch, to the event's server: p.getServer() is still the one being left.
        if (plugin.getCore().isLoggedIn(p.getUniqueId())) sendToServer(e.getServer(), p, "LOGIN");
    }

    @EventHandler
    public void onPluginMessage(PluginMessageEvent e) {
        if (!BungeePlugin.CHANNEL.equals(e.getTag())) return;
        // Never forward session messages, so clients cannot pass them to the backend
        e.setCancelled(true);
        // A ProxiedPlayer receiver means a backend sent the message toward the player; messages
        // from the client have a server as receiver and stop here, already cancelled.
        if (!(e.getReceiver() instanceof ProxiedPlayer)) return;
        ProxiedPlayer receiver = (ProxiedPlayer) e.getReceiver();
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(e.getData()));
            String action = in.readUTF();
            UUID uuid = UUID.fromString(in.readUTF());
            // A UUID that does not match the receiving player is ignored, and so is any action
            // other than LOGIN or LOGOUT.
            if (!uuid.equals(receiver.getUniqueId())) return;
            if ("LOGIN".equals(action)) {
                plugin.getCore().setLoggedIn(uuid);
            } else if ("LOGOUT".equals(action)) {
                plugin.getCore().forceLogout(uuid);
            }
        } catch (IOException ex) { ex.printStackTrace(); }
    }

    /**
     * LOWEST priority runs first among BungeeCord listeners, so the cancellation is set before
     * other plugins handle the chat.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(ChatEvent e) {
        if (!(e.getSender() instanceof ProxiedPlayer)) return;
        ProxiedPlayer p = (ProxiedPlayer) e.getSender();
        if (plugin.getCore().isLoggedIn(p.getUniqueId())) return;
        Messages m = plugin.getMessages();
        if (e.isCommand()) {
            // For example, "/Login secret" lowercases to "/login secret", its first word is
            // "/login", and dropping the slash leaves "login", which is let through.
            String cmd = e.getMessage().toLowerCase().split(" ")[0].replaceFirst("/", "");
            if (cmd.equals("login") || cmd.equals("register") || cmd.equals("reg")) return;
            e.setCancelled(true);
            p.sendMessage(tc(m.prefix + m.mustLoginFirst));
        } else {
            e.setCancelled(true);
            p.sendMessage(tc(m.prefix + m.mustLoginChat));
        }
    }

    static void sendToServer(Server server, ProxiedPlayer p, String action) {
        // A player with no current server gets nothing here; onServerConnected sends LOGIN once
        // they reach a backend.
        if (server == null) return;
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(b);
            out.writeUTF(action);
            out.writeUTF(p.getUniqueId().toString());
            server.sendData(BungeePlugin.CHANNEL, b.toByteArray());
        } catch (IOException e) { e.printStackTrace(); }
    }
}
