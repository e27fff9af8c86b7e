// Stand-in for the Velocity API, which is not served.
package com.velocitypowered.api.proxy.messages;

public record MinecraftChannelIdentifier(String id) {
    /** "namespace:name". */
    public static MinecraftChannelIdentifier from(String id) {
        if (!id.matches("[a-z0-9._-]+:[a-z0-9/._-]+")) throw new IllegalArgumentException("not a channel: " + id);
        return new MinecraftChannelIdentifier(id);
    }

    @Override public String toString() { return id; }
}
