// Stand-in for the Velocity API, which is not served: a player or the console.
package com.velocitypowered.api.command;

import net.kyori.adventure.text.Component;

public interface CommandSource {
    void sendMessage(Component message);
}
