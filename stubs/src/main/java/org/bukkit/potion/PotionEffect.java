// Stand-in for the Bukkit API, which is not served. Duration is in ticks, 20 a second.
package org.bukkit.potion;

public record PotionEffect(PotionEffectType type, int duration, int amplifier) {}
