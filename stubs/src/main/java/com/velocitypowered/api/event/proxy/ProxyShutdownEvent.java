// Stand-in for the Velocity API, which is not served.
package com.velocitypowered.api.event.proxy;

public final class ProxyShutdownEvent {}
