// Stand-in for the Velocity API, which is not served.
package com.velocitypowered.api.proxy.messages;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ChannelRegistrar {
    private final Set<MinecraftChannelIdentifier> channels = ConcurrentHashMap.newKeySet();

    public void register(MinecraftChannelIdentifier... ids) { channels.addAll(java.util.List.of(ids)); }
    public void unregister(MinecraftChannelIdentifier... ids) { channels.removeAll(java.util.List.of(ids)); }
    public boolean isRegistered(MinecraftChannelIdentifier id) { return channels.contains(id); }
}
