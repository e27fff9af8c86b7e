// Stand-in for the Velocity API, which is not served: a command's name and aliases, lowercased.
package com.velocitypowered.api.command;

import java.util.LinkedHashSet;
import java.util.Set;

public record CommandMeta(Set<String> aliases) {
    public static final class Builder {
        private final Set<String> aliases = new LinkedHashSet<>();

        Builder(String alias) { aliases(alias); }

        public Builder aliases(String... more) {
            for (String a : more) aliases.add(a.toLowerCase());
            return this;
        }

        public CommandMeta build() { return new CommandMeta(Set.copyOf(aliases)); }
    }
}
