// Stand-in for the Velocity API, which is not served: runs a registered command, found by its
// name or an alias in any case.
package com.velocitypowered.api.command;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommandManager {
    private final Map<String, Command> commands = new ConcurrentHashMap<>();

    public CommandMeta.Builder metaBuilder(String alias) { return new CommandMeta.Builder(alias); }

    public void register(CommandMeta meta, Command command) {
        for (String alias : meta.aliases()) commands.put(alias, command);
    }

    /** False when no command has that name. */
    public boolean execute(CommandSource source, String commandLine) {
        String[] w = commandLine.split(" ");
        Command command = commands.get(w[0].toLowerCase());
        if (command == null) return false;
        ((SimpleCommand) command).execute(new SimpleCommand.Invocation(source, Arrays.copyOfRange(w, 1, w.length)));
        return true;
    }
}
