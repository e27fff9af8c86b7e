// Stand-in for the Bukkit API, which is not served: a place in the world, which nothing here reads.
package org.bukkit;

public class Location {}
