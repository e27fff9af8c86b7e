// Stand-in for the Velocity API, which is not served. As on Velocity, it fires before the player is
// on the new server, while getCurrentServer() is empty.
package com.velocitypowered.api.event.player;

import com.velocitypowered.api.proxy.Player;

public record ServerConnectedEvent(Player player, String server) {}
