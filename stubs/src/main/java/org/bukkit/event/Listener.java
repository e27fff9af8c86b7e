// Stand-in for the Bukkit API, which is not served.
package org.bukkit.event;

public interface Listener {}
