// Stand-in for the Bukkit API, which is not served: an online player of the stand-in server, who
// prints what is done to them.
package org.bukkit.entity;

import static standin.Console.print;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import standin.Console;

public class Player implements CommandSender {
    private final Server server;
    private final String name;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public UUID getUniqueId() { return Console.uuid(name); }
    public Location getLocation() { return new Location(); }

    @Override public void sendMessage(String message) { print(name + " <- " + message); }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        print(name + " title: " + title + " | " + subtitle);
    }

    public boolean addPotionEffect(PotionEffect e) {
        print(name + " effect: +" + e.type() + " " + e.duration() + " " + e.amplifier());
        return true;
    }

    public void removePotionEffect(PotionEffectType type) { print(name + " effect: -" + type); }

    public void playSound(Location location, Sound sound, float volume, float pitch) { print(name + " sound: " + sound); }

    /** As on Bukkit, only on a channel that the plugin registered as outgoing. */
    public void sendPluginMessage(JavaPlugin source, String channel, byte[] message) {
        if (!server.getMessenger().isOutgoingChannelRegistered(source, channel))
            throw new IllegalArgumentException("Channel not registered: " + channel);
        print(name + " -> proxy " + channel + " " + Console.describe(message));
    }
}
