// Stand-in for the Velocity API, which is not served. Fires once the player is on the new server.
package com.velocitypowered.api.event.player;

import com.velocitypowered.api.proxy.Player;

public record ServerPostConnectEvent(Player player) {
    public Player getPlayer() { return player; }
}
