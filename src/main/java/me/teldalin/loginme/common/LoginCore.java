package me.teldalin.loginme.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class LoginCore {

    private static final String PBKDF2_PREFIX     = "pbkdf2:";
    private static final int    PBKDF2_ITERATIONS = 120000;
    private static final int    PBKDF2_KEY_BITS   = 256;

    private final Map<UUID, Boolean>          loggedIn     = new ConcurrentHashMap<>();
    private final Map<UUID, ScheduledFuture<?>> pendingTasks = new ConcurrentHashMap<>();
    private final ScheduledExecutorService    scheduler    = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "LoginMe-Cache");
        t.setDaemon(true);
        return t;
    });

    // uuid -> "pbkdf2:iterations:salt:hash" (older entries: "salt:sha256hash")
    private final Map<String, String> store = new ConcurrentHashMap<>();
    private File storeFile;

    private final Logger logger;
    private long offlineCacheSeconds;

    public LoginCore(File dataFolder, Logger logger) {
        this.logger = logger;
        if (!dataFolder.exists()) dataFolder.mkdirs();
        this.storeFile = new File(dataFolder, "players.dat");
    }

    public void init(long offlineCacheSeconds) {
        this.offlineCacheSeconds = offlineCacheSeconds;
        loadStore();
    }

    public void shutdown() {
        scheduler.shutdownNow();
        saveStore();
    }

    // ── Auth ─────────────────────────────────────────────────────────────────

    public boolean isRegistered(UUID uuid) {
        return store.containsKey(uuid.toString());
    }

    public boolean checkPassword(UUID uuid, String password) {
        String key = uuid.toString();
        String entry = store.get(key);
        if (entry == null) return false;
        if (entry.startsWith(PBKDF2_PREFIX)) {
            String[] parts = entry.substring(PBKDF2_PREFIX.length()).split(":");
            if (parts.length != 3) return false;
            int iterations;
            try {
                iterations = Integer.parseInt(parts[0]);
            } catch (NumberFormatException e) {
                return false;
            }
            if (iterations < 1) return false;
            String expected = pbkdf2(password, parts[1], iterations);
            return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
                    parts[2].getBytes(StandardCharsets.UTF_8));
        }
        int sep = entry.indexOf(':');
        if (sep < 0) return false;
        String salt = entry.substring(0, sep);
        String hash = entry.substring(sep + 1);
        boolean ok = MessageDigest.isEqual(hash.getBytes(StandardCharsets.UTF_8),
                sha256(salt + password).getBytes(StandardCharsets.UTF_8));
        if (ok) {
            store.put(key, pbkdf2Entry(password));
            saveStore();
        }
        return ok;
    }

    public boolean registerPlayer(UUID uuid, String password) {
        store.put(uuid.toString(), pbkdf2Entry(password));
        if (saveStore()) return true;
        store.remove(uuid.toString());
        return false;
    }

    public void setLoggedIn(UUID uuid) {
        loggedIn.put(uuid, true);
        ScheduledFuture<?> t = pendingTasks.remove(uuid);
        if (t != null) t.cancel(false);
    }

    public void forceLogout(UUID uuid) {
        loggedIn.remove(uuid);
        ScheduledFuture<?> t = pendingTasks.remove(uuid);
        if (t != null) t.cancel(false);
    }

    public boolean isLoggedIn(UUID uuid) {
        return Boolean.TRUE.equals(loggedIn.get(uuid));
    }

    // ── Cache ────────────────────────────────────────────────────────────────

    public void onPlayerJoin(UUID uuid) {
        ScheduledFuture<?> t = pendingTasks.remove(uuid);
        if (t != null) t.cancel(false);
    }

    public void onPlayerQuit(UUID uuid) {
        if (!isLoggedIn(uuid)) return;
        ScheduledFuture<?> task = scheduler.schedule(() -> {
            loggedIn.remove(uuid);
            pendingTasks.remove(uuid);
            logger.info("[LoginMe] Session expired: " + uuid);
        }, offlineCacheSeconds, TimeUnit.SECONDS);
        pendingTasks.put(uuid, task);
    }

    // ── Storage ──────────────────────────────────────────────────────────────

    private String randomSalt() {
        byte[] b = new byte[16];
        new SecureRandom().nextBytes(b);
        return bytesToHex(b);
    }

    private String pbkdf2Entry(String password) {
        String salt = randomSalt();
        return PBKDF2_PREFIX + PBKDF2_ITERATIONS + ":" + salt + ":" + pbkdf2(password, salt, PBKDF2_ITERATIONS);
    }

    private String pbkdf2(String password, String salt, int iterations) {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(),
                salt.getBytes(StandardCharsets.UTF_8), iterations, PBKDF2_KEY_BITS);
        try {
            SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            return bytesToHex(f.generateSecret(spec).getEncoded());
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            spec.clearPassword();
        }
    }

    private String sha256(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return bytesToHex(md.digest(input.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String bytesToHex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private void loadStore() {
        if (!storeFile.exists()) return;
        try (BufferedReader r = new BufferedReader(new FileReader(storeFile))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                int eq = line.indexOf('=');
                if (eq < 0) continue;
                store.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized boolean saveStore() {
        try (PrintWriter w = new PrintWriter(new FileWriter(storeFile))) {
            w.println("# LoginMe player data - DO NOT EDIT");
            for (Map.Entry<String, String> entry : store.entrySet()) {
                w.println(entry.getKey() + "=" + entry.getValue());
            }
            return !w.checkError();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // ── Duration parser ──────────────────────────────────────────────────────
    // "60s" -> 60, "5m" -> 300, "1h" -> 3600

    public static long parseSeconds(String value) {
        if (value == null || value.isEmpty()) return 300;
        value = value.trim().toLowerCase();
        try {
            String num  = value.replaceAll("[^0-9]", "");
            String unit = value.replaceAll("[0-9]", "").trim();
            long amount = Long.parseLong(num);
            switch (unit) {
                case "s": case "sec": case "seconds": return amount;
                case "h": case "hour": case "hours":  return amount * 3600;
                case "d": case "day":  case "days":   return amount * 86400;
                default: return amount * 60;
            }
        } catch (NumberFormatException e) {
            return 300;
        }
    }
}
