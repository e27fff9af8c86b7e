// Stand-in for the Velocity API, which is not served.
package com.velocitypowered.api.command;

public interface Command {}
