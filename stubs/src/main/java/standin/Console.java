// The start of the stand-in hosts (README.md, "Trying it"): loads LoginMe from the classpath as
// Bukkit, BungeeCord or Velocity would, then reads console lines from standard input and prints
// what the plugin does. Tests drive the same hosts in-process through type().
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Console {

    public static final String CHANNEL = "loginme:session";

    /** Every line printed, so that a test can read what the plugin did. */
    public static final List<String> out = Collections.synchronizedList(new ArrayList<>());

    /** Console bukkit|bungee|velocity [folder]: the folder is target/PLATFORM when not given. */
    public static void main(String[] args) throws Exception {
        Console host = start(args[0], new File(args.length > 1 ? args[1] : "target/" + args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                if (!line.isBlank()) host.type(line);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        host.stop();
    }

    public static Console start(String platform, File folder) throws Exception {
        switch (platform) {
            case "bukkit": return new BukkitHost(folder);
            case "bungee": return new BungeeHost(folder);
            case "velocity": return new VelocityHost(folder);
            default: throw new IllegalArgumentException("bukkit, bungee or velocity, not " + platform);
        }
    }

    /** One console line: join NAME, NAME TEXT, console /COMMAND, switch NAME, send NAME ACTION, quit NAME. */
    public void type(String line) {
        String[] w = line.trim().split(" ", 2);
        String rest = w.length > 1 ? w[1] : "";
        String[] args = rest.split(" ");
        switch (w[0]) {
            case "join": join(rest); break;
            case "switch": switchServer(rest); break;
            case "send": send(args[0], args[1], uuid(args[0])); break;
            case "quit": quit(rest); break;
            case "console": console(rest.replaceFirst("/", "")); break;
            default: chat(w[0], rest);
        }
    }

    public abstract void join(String name);

    /** Chat, or a command when the text starts with "/". */
    public abstract void chat(String name, String text);

    /** The command without its "/". */
    public abstract void console(String command);

    public void switchServer(String name) {
        throw new UnsupportedOperationException("switch is for the proxies");
    }

    /** The other end of loginme:session sends ACTION with that UUID over NAME's connection. */
    public abstract void send(String name, String action, UUID uuid);

    public abstract void quit(String name);

    /** Disables the plugin. */
    public abstract void stop();

    public static void print(String line) {
        out.add(line);
        System.out.println(line);
    }

    /** The UUID of an offline-mode server. */
    public static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** A loginme:session message: the action, then the UUID, each as writeUTF. */
    public static byte[] payload(String action, UUID uuid) {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(b);
            data.writeUTF(action);
            data.writeUTF(uuid.toString());
            return b.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "ACTION UUID" of a loginme:session message, for printing. */
    public static String describe(byte[] message) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
            return in.readUTF() + " " + in.readUTF();
        } catch (IOException e) {
            return message.length + " bytes";
        }
    }

    static String resource(String name) throws IOException {
        try (InputStream in = Console.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) throw new FileNotFoundException(name + " is not on the classpath");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The value of a top-level key of plugin.yml, bungee.yml or velocity-plugin.json. */
    static String value(String text, String key) {
        Matcher m = Pattern.compile("(?m)(^|\")" + key + "\"?\\s*:\\s*\"?([^\"\\s,}]+)").matcher(text);
        if (!m.find()) throw new IllegalArgumentException("no " + key);
        return m.group(2);
    }

    /** The proxies' schedulers: real delays, on a thread that does not keep the JVM alive. */
    static ScheduledExecutorService timer() {
        return Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stand-in scheduler");
            t.setDaemon(true);
            return t;
        });
    }

    /** An object of an API interface whose methods the handler answers. */
    static <T> T make(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            switch (m.getName()) {
                case "equals": return p == a[0];
                case "hashCode": return System.identityHashCode(p);
                case "toString": return type.getSimpleName();
                default: return handler.invoke(p, m, a);
            }
        }));
    }

    static UnsupportedOperationException unsupported(Object what) {
        return new UnsupportedOperationException("not in the stand-in: " + what);
    }
}
