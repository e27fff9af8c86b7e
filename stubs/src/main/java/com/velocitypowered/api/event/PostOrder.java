// Stand-in for the Velocity API, which is not served: handlers run in this order.
package com.velocitypowered.api.event;

public enum PostOrder { FIRST, EARLY, NORMAL, LATE, LAST }
