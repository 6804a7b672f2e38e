/*
 * Stand-in for the game-hub server (api.gamehub.example, report.gamehub.example, www.gamehub.example):
 * a small HTTP server on 127.0.0.1 (any free port) that does the server's work from its own data
 * directory, a copy of stubs/hub/ read afresh on every request:
 *   /hub/json/tvuswitch.jsp   switch.json with its URLs pointed at this server and tvu_apk_size the
 *                             real size of the pushed apk in files/
 *   /hub/json/updateapp.jsp   the update offer: update.json's vcode against the request's vcode
 *   /hub/json/gameinfo.jsp    layouts/<pkg>.json (404 when absent), cursor URLs pointed here
 *   /hub/json/gamepad.jsp     keymaps/<vid>_<pid>.json, decimal ids (404 when absent)
 *   /stat                     statistics reports, recorded (see requests)
 *   /files/<name>             files/<name>, with Range for resumed downloads (404 when absent), at
 *                             most files.rate bytes a second when that file holds a number
 */
package com.pelranor.tvconnector.stubs;

import android.content.Context;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

public final class GameHubServer {
    /* switch.json keys whose values are paths on this server */
    static final String[] SWITCH_URL_KEYS = {"new_switch_url", "new_gameinfo_url", "new_gamepad_url",
            "new_update_url", "new_log_url", "new_tvlog_url", "new_sdklog_url", "tvu_apk_url", "QRcode"};

    /* the SharedPreferences keys SwitchInfo and ServerUrls read, and the path each points at */
    static final String[][] SETTINGS = {
            {"SHARE_SWITCH_URL", "/hub/json/tvuswitch.jsp"},
            {"SHARE_UPDATE_URL", "/hub/json/updateapp.jsp"},
            {"SHARE_GAMEINFO_URL", "/hub/json/gameinfo.jsp"},
            {"SHARE_GAMEPAD_URL", "/hub/json/gamepad.jsp"},
            {"SHARE_GAMELIST_URL", "/hub/json/gamelist.jsp"},
            {"SHARE_GAMETYPE_URL", "/hub/json/gametype.jsp"},
            {"SHARE_JUMP_URL", "/hub/json/jump.jsp"},
            {"SHARE_LAYOUT_URL", "/gamepad/json/gamelayout.jsp"},
            {"SHARE_SO_URL", "/hub/json/so.jsp"},
            {"SHARE_TOPIC_URL", "/hub/json/topic.jsp"},
            {"SHARE_APPINFO_URL", "/hub/json/appinfo.jsp"},
            {"SHARE_LOG_URL", "/stat"},
            {"SHARE_TVLOG_URL", "/stat"},
            {"SHARE_SDKLOG_URL", "/stat"},
            {"SHARE_SDK_PUSH_APK_URL", "/files/app.apk"}};

    final File dataDir;
    HttpServer server;
    ExecutorService executor;
    /* String[]{path, query} of every request, in arrival order */
    final List received = new ArrayList();

    private GameHubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public static GameHubServer start(File dataDir) throws IOException {
        GameHubServer hub = new GameHubServer(dataDir);
        hub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        hub.server.createContext("/", new HubHandler(hub));
        hub.executor = Executors.newCachedThreadPool(new DaemonThreadFactory());
        hub.server.setExecutor(hub.executor);
        hub.server.start();
        return hub;
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public File dataDir() {
        return dataDir;
    }

    /**
     * Points the SDK's saved server URLs (SharedPreferences "SHAREKGAME") at this server.
     */
    public void pointSettings(Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences("SHAREKGAME", Context.MODE_PRIVATE).edit();
        for (int i = 0; i < SETTINGS.length; i++) {
            edit.putString(SETTINGS[i][0], base() + SETTINGS[i][1]);
        }
        edit.commit();
    }

    /**
     * The query strings (or, for a request without one, its body) received on paths starting with
     * pathPrefix, oldest first.
     */
    public List requests(String pathPrefix) {
        List result = new ArrayList();
        synchronized (received) {
            for (int i = 0; i < received.size(); i++) {
                String[] entry = (String[]) received.get(i);
                if (entry[0].startsWith(pathPrefix)) {
                    result.add(entry[1]);
                }
            }
        }
        return result;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    static Map parseQuery(String query) {
        Map params = new HashMap();
        if (query == null) {
            return params;
        }
        String[] pairs = query.split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            try {
                if (eq < 0) {
                    params.put(URLDecoder.decode(pairs[i], "UTF-8"), "");
                } else {
                    params.put(URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                // a malformed escape: keep the pair as it came
                params.put(pairs[i].substring(0, Math.max(eq, 0)), pairs[i].substring(eq + 1));
            }
        }
        return params;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bout.write(buffer, 0, n);
        }
        return bout.toByteArray();
    }

    String readText(String relativePath) throws IOException {
        File file = new File(dataDir, relativePath);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = new FileInputStream(file);
        try {
            return new String(readAll(in), "UTF-8");
        } finally {
            in.close();
        }
    }

    void record(String path, String query) {
        synchronized (received) {
            received.add(new String[]{path, query});
        }
    }

    /* org.json writes "/" as "\/"; both read the same, this one reads better in the log */
    static String unescapeSlashes(String json) {
        return json.replace("\\/", "/");
    }

    String switchJson() throws Exception {
        String text = readText("switch.json");
        if (text == null) {
            return null;
        }
        JSONObject obj = new JSONObject(text);
        for (int i = 0; i < SWITCH_URL_KEYS.length; i++) {
            String value = obj.optString(SWITCH_URL_KEYS[i], null);
            if (value != null && value.startsWith("/")) {
                obj.put(SWITCH_URL_KEYS[i], base() + value);
            }
        }
        String apkUrl = obj.optString("tvu_apk_url", null);
        if (apkUrl != null) {
            String name = apkUrl.substring(apkUrl.lastIndexOf('/') + 1);
            obj.put("tvu_apk_size", new File(dataDir, "files/" + name).length());
        }
        return unescapeSlashes(obj.toString());
    }

    String updateJson(Map params) throws Exception {
        String text = readText("update.json");
        if (text == null) {
            return null;
        }
        JSONObject latest = new JSONObject(text);
        int clientVcode = 0;
        try {
            clientVcode = Integer.parseInt((String) params.get("vcode"));
        } catch (Exception e) {
            // no or unreadable vcode: offer the update
        }
        JSONObject offer = new JSONObject();
        offer.put("vcode", latest.getInt("vcode"));
        offer.put("update_model", latest.optInt("update_model", 0));
        if (latest.getInt("vcode") > clientVcode) {
            String file = latest.getString("file");
            offer.put("isNeedUpdate", 1);
            offer.put("update_url", base() + "/files/" + file);
            offer.put("update_title", latest.optString("update_title", ""));
            offer.put("update_memo", latest.optString("update_memo", ""));
            offer.put("update_size", new File(dataDir, "files/" + file).length());
        } else {
            offer.put("isNeedUpdate", 0);
        }
        return unescapeSlashes(offer.toString());
    }

    String gameInfoJson(Map params) throws Exception {
        String text = readText("layouts/" + params.get("pkg") + ".json");
        if (text == null) {
            return null;
        }
        JSONObject obj = new JSONObject(text);
        String[] keys = {"mouseImg", "mouseImgDown"};
        for (int i = 0; i < keys.length; i++) {
            String value = obj.optString(keys[i], "");
            if (value.startsWith("/")) {
                obj.put(keys[i], base() + value);
            }
        }
        return unescapeSlashes(obj.toString());
    }

    String gamepadJson(Map params) throws Exception {
        return readText("keymaps/" + params.get("vid") + "_" + params.get("pid") + ".json");
    }

    static void sendText(HttpExchange exchange, int code, String contentType, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", "" + body.length);
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static void sendJson(HttpExchange exchange, String json) throws IOException {
        if (json == null) {
            sendText(exchange, 404, "text/plain; charset=utf-8", "not found");
        } else {
            sendText(exchange, 200, "application/json; charset=utf-8", json);
        }
    }

    /**
     * Serves files/<name>; a "Range: bytes=start-[end]" header gets a 206 with that part.
     */
    void sendFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(dataDir, "files/" + name);
        if (name.length() == 0 || !file.isFile()) {
            sendText(exchange, 404, "text/plain; charset=utf-8", "not found");
            return;
        }
        long total = file.length();
        long start = 0;
        long end = total - 1;
        int code = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            start = Long.parseLong(parts[0].trim());
            if (parts.length > 1 && parts[1].trim().length() > 0) {
                end = Math.min(Long.parseLong(parts[1].trim()), total - 1);
            }
            if (start >= total) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + total);
                sendText(exchange, 416, "text/plain; charset=utf-8", "range not satisfiable");
                return;
            }
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + total);
        }
        long length = end - start + 1;
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type",
                name.endsWith(".png") ? "image/png" : name.endsWith(".apk")
                        ? "application/vnd.android.package-archive" : "application/octet-stream");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", "" + length);
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, length);
        File rateFile = new File(dataDir, "files.rate");
        long rate = rateFile.isFile() ? Long.parseLong(new String(readAll(new FileInputStream(rateFile)), "UTF-8").trim()) : 0;
        RandomAccessFile in = new RandomAccessFile(file, "r");
        OutputStream out = exchange.getResponseBody();
        try {
            in.seek(start);
            byte[] buffer = new byte[8192];
            long left = length;
            while (left > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                left -= n;
                if (rate > 0) {
                    try {
                        Thread.sleep(n * 1000L / rate);
                    } catch (InterruptedException e) {
                    }
                }
            }
        } finally {
            in.close();
            out.close();
        }
    }

    void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = readAll(exchange.getRequestBody());
        if (query == null && body.length > 0) {
            query = new String(body, "UTF-8");
        }
        record(path, query == null ? "" : query);
        System.out.println("[game-hub] " + exchange.getRequestMethod() + " " + path
                + (query == null ? "" : "?" + query));
        Map params = parseQuery(query);
        if (path.equals("/hub/json/tvuswitch.jsp")) {
            sendJson(exchange, switchJson());
        } else if (path.equals("/hub/json/updateapp.jsp")) {
            sendJson(exchange, updateJson(params));
        } else if (path.equals("/hub/json/gameinfo.jsp")) {
            sendJson(exchange, gameInfoJson(params));
        } else if (path.equals("/hub/json/gamepad.jsp")) {
            sendJson(exchange, gamepadJson(params));
        } else if (path.equals("/stat")) {
            sendText(exchange, 200, "text/plain; charset=utf-8", "ok");
        } else if (path.startsWith("/files/")) {
            sendFile(exchange, path.substring("/files/".length()));
        } else {
            sendText(exchange, 404, "text/plain; charset=utf-8", "not found");
        }
    }

    static final class HubHandler implements HttpHandler {
        final GameHubServer hub;

        HubHandler(GameHubServer hub) {
            this.hub = hub;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                hub.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    sendText(exchange, 500, "text/plain; charset=utf-8", e.toString());
                } catch (Exception ignored) {
                    // headers were already sent
                }
            } finally {
                exchange.close();
            }
        }
    }

    static final class DaemonThreadFactory implements ThreadFactory {
        int count = 0;

        @Override
        public synchronized Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "game-hub-" + (++count));
            thread.setDaemon(true);
            return thread;
        }
    }
}
