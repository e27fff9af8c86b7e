// Stand-in for the Velocity API, which is not served.
package com.velocitypowered.api.event.player;

import com.velocitypowered.api.proxy.Player;

public class PlayerChatEvent {
    private final Player player;
    private ChatResult result = new ChatResult(true);

    /**
     * Carries no chat text, unlike Velocity's, which has getMessage.
     */
    public PlayerChatEvent(Player player) { this.player = player; }

    public Player getPlayer() { return player; }
    public ChatResult getResult() { return result; }
    public void setResult(ChatResult result) { this.result = result; }

    public record ChatResult(boolean isAllowed) {
        public static ChatResult denied() { return new ChatResult(false); }
    }
}
