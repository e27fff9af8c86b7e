// Stand-in for the Velocity API, which is not served: a player on the stand-in proxy, who prints
// what is done to them.
package com.velocitypowered.api.proxy;

import static standin.Console.print;

import com.velocitypowered.api.command.CommandSource;

import java.util.Optional;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import standin.Console;

public class Player implements CommandSource {
    private final ProxyServer proxy;
    private final String name;
    private volatile ServerConnection server;

    public Player(ProxyServer proxy, String name) {
        this.proxy = proxy;
        this.name = name;
    }

    public String getUsername() { return name; }
    public UUID getUniqueId() { return Console.uuid(name); }
    public Optional<ServerConnection> getCurrentServer() { return Optional.ofNullable(server); }
    /** Set by the stand-in proxy once the player is on a backend. */
    public void setCurrentServer(ServerConnection server) { this.server = server; }

    @Override public void sendMessage(Component message) {
        print(name + " <- " + LegacyComponentSerializer.legacySection().serialize(message));
    }

    public void disconnect(Component reason) {
        print(name + " kicked: " + LegacyComponentSerializer.legacySection().serialize(reason));
        proxy.remove(this);
    }
}
