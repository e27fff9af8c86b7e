// Stand-in for the Bukkit API, which is not served: a command declared in plugin.yml (Bukkit's
// PluginCommand), with its executor.
package org.bukkit.command;

public class Command {
    private CommandExecutor executor;

    public CommandExecutor getExecutor() { return executor; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
}
