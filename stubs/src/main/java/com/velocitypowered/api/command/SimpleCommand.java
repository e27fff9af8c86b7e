// Stand-in for the Velocity API, which is not served.
package com.velocitypowered.api.command;

public interface SimpleCommand extends Command {
    void execute(Invocation invocation);

    /** The arguments are the words after the command's name. */
    record Invocation(CommandSource source, String[] arguments) {}
}
