package me.teldalin.loginme.bungee;

import java.nio.file.Path;

import me.teldalin.loginme.ProxyJobs;

class BungeePluginTest extends ProxyJobs {
    @Override protected String platform() { return "bungee"; }
    @Override protected Path data() { return dir.resolve("plugins/LoginMe"); }
}
