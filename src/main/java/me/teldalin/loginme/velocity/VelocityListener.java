package me.teldalin.loginme.velocity;

import com.velocitypowered.api.event.EventTask;
import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.command.CommandExecuteEvent;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.event.connection.PluginMessageEvent;
import com.velocitypowered.api.event.connection.PostLoginEvent;
import com.velocitypowered.api.event.player.PlayerChatEvent;
import com.velocitypowered.api.event.player.ServerPostConnectEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ServerConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import me.teldalin.loginme.common.Messages;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/**
 * A plugin messaging csatornát kezeli:
 *  - játék server csatlakoztatásakor kiküldi a "már belépett" állapotot
 *  - játék server logol válaszként beküldi az új állapotot
 */
public class VelocityListener {

    private final VelocityPlugin plugin;

    public VelocityListener(VelocityPlugin plugin) {
        this.plugin = plugin;
    }

    static Component txt(String s) {
        return LegacyComponentSerializer.legacySection().deserialize(s);
    }

    /**
     * Wire format is two writeUTF strings, the action and then the UUID text. onPluginMessage
     * reads them back in the same order. On IOException an empty array is returned instead.
     */
    static byte[] buildMessage(String action, UUID uuid) {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(b);
            out.writeUTF(action);
            out.writeUTF(uuid.toString());
            return b.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    // ── Login / disconnect ───────────────────────────────────────────────────

    @Subscribe
    public void onLogin(PostLoginEvent e) {
        // Cancels a pending session-expiry task, so a player who reconnects within the offline
        // cache time is still logged in.
        Player p = e.getPlayer();
        plugin.getCore().onPlayerJoin(p.getUniqueId());
        // Only players without a live or cached session get the prompt and the login timeout.
        if (!plugin.getCore().isLoggedIn(p.getUniqueId())) {
            Messages m = plugin.getMessages();
            boolean reg = plugin.getCore().isRegistered(p.getUniqueId());
            p.sendMessage(txt(m.prefix + (reg ? m.pleaseLogin : m.pleaseRegister)));

            final UUID uuid = p.getUniqueId();
            // The player is looked up by UUID when the task runs, so a player who already left is
            // skipped. The login state is checked again, so logging in before the delay ends
            // prevents the kick. The task itself is never cancelled.
            plugin.getServer().getScheduler()
                .buildTask(plugin, () -> plugin.getServer().getPlayer(uuid).ifPresent(online -> {
                    if (!plugin.getCore().isLoggedIn(uuid)) online.disconnect(txt(m.loginTimeout));
                }))
                .delay(plugin.getLoginTimeout(), TimeUnit.SECONDS)
                .schedule();
        }
    }

    // ── Játék szerverre érkezéskor – állapot kiküldése ──────────────────────

    @Subscribe
    public void onServerConnected(ServerPostConnectEvent e) {
        Player p = e.getPlayer();
        // Nothing is sent to the backend while the player is not logged in. Sent through the
        // player's own connection, which is only on the new server once this event fires.
        if (plugin.getCore().isLoggedIn(p.getUniqueId())) {
            p.getCurrentServer().ifPresent(server -> server.sendPluginMessage(
                VelocityPlugin.CHANNEL,
                buildMessage("LOGIN", p.getUniqueId())
            ));
        }
    }

    // ── Állapot fogadása a játék szervertől ─────────────────────────────────

    @Subscribe
    public void onPluginMessage(PluginMessageEvent e) {
        // Only this channel is acted on, and only when it comes from a backend connection.
        if (!VelocityPlugin.CHANNEL.equals(e.getIdentifier())) return;
        // Marked handled so the message is not forwarded on, to the player or, from a player's
        // client, to the backend, which could not tell it from the proxy's.
        e.setResult(PluginMessageEvent.ForwardResult.handled());
        if (!(e.getSource() instanceof ServerConnection)) return;

        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(e.getData()));
            String action = in.readUTF();
            UUID uuid = UUID.fromString(in.readUTF());

            // Actions other than LOGIN and LOGOUT are read and ignored.
            if ("LOGIN".equals(action)) {
                plugin.getCore().setLoggedIn(uuid);
            } else if ("LOGOUT".equals(action)) {
                plugin.getCore().forceLogout(uuid);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // ── Kilépéskor – cache indítása ─────────────────────────────────────────

    @Subscribe
    public void onDisconnect(DisconnectEvent e) {
        // onPlayerQuit starts the expiry timer only if the player was logged in.
        plugin.getCore().onPlayerQuit(e.getPlayer().getUniqueId());
    }

    // ── Chat tiltás ──────────────────────────────────────────────────────────

    @Subscribe(order = PostOrder.FIRST)
    public EventTask onChat(PlayerChatEvent e) {
        // Runs first and asynchronously, so chat is denied before later listeners see it.
        return EventTask.async(() -> {
            if (plugin.getCore().isLoggedIn(e.getPlayer().getUniqueId())) return;
            Messages m = plugin.getMessages();
            e.setResult(PlayerChatEvent.ChatResult.denied());
            e.getPlayer().sendMessage(txt(m.prefix + m.mustLoginChat));
        });
    }

    // ── Parancs tiltás ───────────────────────────────────────────────────────

    @Subscribe(order = PostOrder.FIRST)
    public EventTask onCommand(CommandExecuteEvent e) {
        return EventTask.async(() -> {
            if (!(e.getCommandSource() instanceof Player)) return;
            Player p = (Player) e.getCommandSource();
            if (plugin.getCore().isLoggedIn(p.getUniqueId())) return;
            // Only the first word counts, lowercased, so "Login secret" gives "login". /login,
            // /register and /reg stay open to players who are not logged in.
            String cmd = e.getCommand().split(" ")[0].toLowerCase();
            if (cmd.equals("login") || cmd.equals("register") || cmd.equals("reg")) return;
            e.setResult(CommandExecuteEvent.CommandResult.denied());
            p.sendMessage(txt(plugin.getMessages().prefix + plugin.getMessages().mustLoginFirst));
        });
    }
}
