// Stand-in for the Bukkit API, which is not served.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public record PlayerJoinEvent(Player player) {
    public Player getPlayer() { return player; }
}
