// Stand-in for the Bukkit API, which is not served: only the sounds that LoginMe plays.
package org.bukkit;

public enum Sound { ITEM_TOTEM_USE, ENTITY_VILLAGER_CELEBRATE }
