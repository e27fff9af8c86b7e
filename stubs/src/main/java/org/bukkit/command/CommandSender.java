// Stand-in for the Bukkit API, which is not served: a player or the console.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
