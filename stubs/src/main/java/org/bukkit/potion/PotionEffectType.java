// Stand-in for the Bukkit API, which is not served: only the effects that LoginMe gives.
package org.bukkit.potion;

public enum PotionEffectType { BLINDNESS, REGENERATION, ABSORPTION, GLOWING }
