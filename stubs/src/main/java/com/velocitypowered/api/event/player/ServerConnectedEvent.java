// Stand-in for the Velocity API, which is not served. getServer() is Velocity's RegisteredServer,
// which here is the player's new connection.
package com.velocitypowered.api.event.player;

import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ServerConnection;

public record ServerConnectedEvent(Player player, ServerConnection server) {
    public Player getPlayer() { return player; }
    public ServerConnection getServer() { return server; }
}
