/*
 * Stand-in for the game's servers (not available here): one small HTTP server on 127.0.0.1 that
 * answers the notice, the retrieve-user calls (config, device, login), the data report (drpf),
 * and serves the files of its data folder with HEAD and byte ranges. It prints one line a
 * request, plus the accounts and reports it receives.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GameServer {
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final int port;
    private final File dataDir;
    private final PrintStream out;
    private final Map<String, String> deviceKeys = new ConcurrentHashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;

    public GameServer(int port, File dataDir, PrintStream out) {
        this.port = port;
        this.dataDir = dataDir;
        this.out = out;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataDir = new File(args.length > 1 ? args[1] : "example/data");
        GameServer gs = new GameServer(port, dataDir, System.out);
        gs.start();
        System.out.println("game server on http://127.0.0.1:" + gs.getPort() + "/, data " + dataDir.getAbsolutePath());
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath()
                    + (ex.getRequestURI().getRawQuery() != null ? "?" + ex.getRequestURI().getRawQuery() : "")
                    + (ex.getRequestHeaders().containsKey("Range") ? " " + ex.getRequestHeaders().getFirst("Range") : ""));
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if (path.equals("/notice")) {
                File f = new File(dataDir, "notice.json");
                if (!f.isFile()) {
                    send(ex, 200, "{\"result\":\"none\"}");
                } else {
                    String inner = readText(f).trim();
                    inner = inner.substring(1, inner.length() - 1).trim();
                    send(ex, 200, "{\"result\":\"success\"" + (inner.isEmpty() ? "" : "," + inner) + "}");
                }
            } else if (path.equals("/config")) {
                File f = new File(dataDir, "retrieve_config.json");
                send(ex, 200, f.isFile() ? readText(f).trim() : "{\"enable_bind\":false}");
            } else if (path.equals("/device")) {
                String id = UUID.randomUUID().toString().replace("-", "");
                StringBuilder key = new StringBuilder();
                for (int i = 0; i < 32; i++)
                    key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
                deviceKeys.put(id, key.toString());
                send(ex, 200, "{\"device_id\":\"" + id + "\",\"device_key\":\"" + key + "\"}");
            } else if (path.equals("/login")) {
                String id = query.get("device_id");
                String key = id == null ? null : deviceKeys.get(id);
                if (key == null) {
                    send(ex, 404, "{\"result\":\"unknown device\"}");
                    return;
                }
                String account;
                try {
                    account = decrypt(key, query.get("data"));
                } catch (Exception e) {
                    send(ex, 400, "{\"result\":\"bad data\"}");
                    return;
                }
                out.println("account " + id + " " + account);
                send(ex, 200, "{\"result\":\"success\"}");
            } else if (path.equals("/drpf")) {
                out.println("drpf " + query.get("data"));
                send(ex, 200, "ok");
            } else {
                sendFile(ex, new File(dataDir, path));
            }
        } finally {
            ex.close();
        }
    }

    private void sendFile(HttpExchange ex, File f) throws IOException {
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (!f.isFile() || !(head || ex.getRequestMethod().equals("GET"))) {
            send(ex, f.isFile() ? 405 : 404, f.isFile() ? "method not allowed" : "not found");
            return;
        }
        long len = f.length();
        long start = 0;
        long end = len - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ab = range.substring(6).split("-", 2);
            start = Long.parseLong(ab[0].trim());
            if (ab.length > 1 && !ab[1].trim().isEmpty())
                end = Math.min(Long.parseLong(ab[1].trim()), len - 1);
            if (start >= len || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, "range not satisfiable");
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
        }
        long count = end - start + 1;
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (head) {
            ex.getResponseHeaders().set("Content-Length", Long.toString(count));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, count == 0 ? -1 : count);
        try (RandomAccessFile raf = new RandomAccessFile(f, "r"); OutputStream os = ex.getResponseBody()) {
            raf.seek(start);
            byte[] buf = new byte[8192];
            while (count > 0) {
                int n = raf.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0)
                    break;
                os.write(buf, 0, n);
                count -= n;
            }
        }
    }

    private void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", Integer.toString(bytes.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String decrypt(String deviceKey, String hex) throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int i = 0; i + 1 < hex.length(); i += 2)
            data.write(Integer.parseInt(hex.substring(i, i + 2), 16));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(deviceKey.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(deviceKey.substring(16).getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(data.toByteArray()), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<String, String>();
        if (raw == null)
            return query;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static String readText(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
