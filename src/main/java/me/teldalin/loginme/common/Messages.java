/*
 * Holds the chat and title texts the plugin shows as public final strings, each read once from a
 * SimpleConfig when the object is built. The Velocity commands and listener read these fields,
 * usually joining prefix in front before turning the text into a chat component; consoleOnly and
 * loginTimeout are sent without it. Because every field is final, changed texts take effect only
 * by building a new Messages from a freshly loaded config.
 */
package me.teldalin.loginme.common;

/**
 * Köztes osztály: config.yml-ből tölti be az üzeneteket.
 */
public class Messages {

    /**
     * Keys under messages. feed chat lines and keys under titles. feed title texts; callers reach
     * the fields directly, as there are no getters.
     */
    public final String prefix, loginSuccess, alreadyLoggedIn, notRegistered,
            loginUsage, wrongPassword, registerSuccess, alreadyRegistered,
            registerUsage, passwordMismatch, registerFailed, pleaseLogin,
            pleaseRegister, mustLoginFirst, mustLoginChat, sessionExpired,
            consoleOnly, loginTimeout, titleLoginSuccess, titleLoginSuccessSubtitle,
            titleRegisterSuccess, titleRegisterSuccessSubtitle;

    /**
     * Every final field is assigned here exactly once, so adding a field means adding both its
     * declaration and a matching c.color call, or the class will not compile.
     */
    public Messages(SimpleConfig c) {
        // prefix sits at the top level of the config rather than under messages., and its text
        // ends with a space because callers concatenate it directly in front of another message.
        prefix                      = c.color("prefix",                                          "&7[&bLoginMe&7] ");
        loginSuccess                = c.color("messages.login-success",                          "&aLogin successful!");
        alreadyLoggedIn             = c.color("messages.already-logged-in",                      "&cYou are already logged in!");
        // notRegistered and pleaseRegister both spell out the /register syntax; keep them in step
        // with registerUsage and the two-argument check in VelocityRegisterCommand.
        notRegistered               = c.color("messages.not-registered",                         "&cYou are not registered! Use /register <password> <confirm>");
        loginUsage                  = c.color("messages.login-usage",                            "&cUsage: /login <password>");
        wrongPassword               = c.color("messages.wrong-password",                         "&cWrong password!");
        registerSuccess             = c.color("messages.register-success",                       "&aRegister successful!");
        alreadyRegistered           = c.color("messages.already-registered",                     "&cYou are already registered! Use /login <password>");
        registerUsage               = c.color("messages.register-usage",                         "&cUsage: /register <password> <confirm>");
        passwordMismatch            = c.color("messages.password-mismatch",                      "&cPasswords do not match!");
        registerFailed              = c.color("messages.register-failed",                        "&cFailed to register!");
        pleaseLogin                 = c.color("messages.please-login",                           "&ePlease login with /login <password>");
        pleaseRegister              = c.color("messages.please-register",                        "&ePlease register with /register <password> <confirm>");
        mustLoginFirst              = c.color("messages.must-login-first",                       "&cYou must login first!");
        mustLoginChat               = c.color("messages.must-login-chat",                        "&cYou must login first to chat!");
        sessionExpired              = c.color("messages.session-expired",                        "&cYour login session has expired! Please login again.");
        consoleOnly                 = c.color("messages.console-only",                           "&cThis command can only be used by players!");
        loginTimeout                = c.color("messages.login-timeout",                          "&cLogin timeout! Please reconnect and login.");
        // Title texts come from their own titles. section, kept apart from the chat messages.
        titleLoginSuccess           = c.color("titles.login-success",                            "&aLogin Successful!");
        titleLoginSuccessSubtitle   = c.color("titles.login-success-subtitle",                   "&7Welcome back!");
        titleRegisterSuccess        = c.color("titles.register-success",                         "&aRegister Successful!");
        // This subtitle points to /login because registering does not log the player in;
        // VelocityRegisterCommand sends pleaseLogin for the same reason.
        titleRegisterSuccessSubtitle= c.color("titles.register-success-subtitle",                "&7Please login with /login <password>");
    }
}
