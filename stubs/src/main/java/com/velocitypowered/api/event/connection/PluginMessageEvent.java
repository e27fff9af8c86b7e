// Stand-in for the Velocity API, which is not served. The source is a ServerConnection for a
// backend's message, and the Player for one that a client sends.
package com.velocitypowered.api.event.connection;

import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

public class PluginMessageEvent {
    private final Object source;
    private final MinecraftChannelIdentifier identifier;
    private final byte[] data;
    private ForwardResult result = new ForwardResult(true);

    public PluginMessageEvent(Object source, MinecraftChannelIdentifier identifier, byte[] data) {
        this.source = source;
        this.identifier = identifier;
        this.data = data;
    }

    public Object getSource() { return source; }
    public MinecraftChannelIdentifier getIdentifier() { return identifier; }
    public byte[] getData() { return data; }
    public ForwardResult getResult() { return result; }
    public void setResult(ForwardResult result) { this.result = result; }

    public record ForwardResult(boolean isAllowed) {
        public static ForwardResult handled() { return new ForwardResult(false); }
    }
}
