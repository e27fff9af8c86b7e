// Stand-in for the Velocity API, which is not served: a player's connection to a backend.
package com.velocitypowered.api.proxy;

import static standin.Console.describe;
import static standin.Console.print;

import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

public record ServerConnection(Player player, String name) {
    public boolean sendPluginMessage(MinecraftChannelIdentifier identifier, byte[] data) {
        print(player.getUsername() + " -> " + name + " " + identifier + " " + describe(data));
        return true;
    }
}
