// Stand-in for the game's server (https://game.example): the resource map with its md5, the resource files
// of stubs/server/game/res/, and the game page. Served from memory; a test may change a file (its md5 and
// the map's md5 change with it) or make getMap answer an empty mapUrl or fail, or the files fail.
package stubs;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

public final class GameStub {
    public static final String MAP_OK = "ok";
    public static final String MAP_EMPTY = "empty";
    public static final String MAP_ERROR = "error";
    public static final String FILES_ERROR = "files-error";

    private static final Path RES = Paths.get("stubs", "server", "game", "res");
    private static final Map<String, byte[]> files = new TreeMap<>();
    private static String mapMode = MAP_OK;

    static {
        load();
    }

    /** Serves the files of stubs/server/game/res/ again and lets getMap answer normally. */
    public static synchronized void reset() {
        if (StubServer.isCopy(GameStub.class)) {
            StubServer.forward(GameStub.class, "reset");
            return;
        }
        load();
    }

    private static void load() {
        files.clear();
        mapMode = MAP_OK;
        try (Stream<Path> paths = Files.walk(RES)) {
            for (Path p : (Iterable<Path>) paths.filter(Files::isRegularFile)::iterator) {
                files.put(RES.relativize(p).toString().replace('\\', '/'), Files.readAllBytes(p));
            }
        } catch (Exception e) {
            throw new IllegalStateException("game files not found under " + RES.toAbsolutePath(), e);
        }
    }

    /** Serves new content at path (relative to /res/, e.g. "game.js"); a new path is added to the map. */
    public static synchronized void setFile(String path, String content) {
        if (StubServer.isCopy(GameStub.class)) {
            StubServer.forward(GameStub.class, "setFile", path, content);
            return;
        }
        files.put(path, content.getBytes(StandardCharsets.UTF_8));
    }

    /** MAP_OK: md5 and mapUrl; MAP_EMPTY: mapUrl ""; MAP_ERROR: HTTP 500; FILES_ERROR: as MAP_OK, but files answer HTTP 500. */
    public static synchronized void setMapMode(String mode) {
        if (StubServer.isCopy(GameStub.class)) {
            StubServer.forward(GameStub.class, "setMapMode", mode);
            return;
        }
        mapMode = mode;
    }

    static synchronized StubServer.Reply handle(String path, Map<String, String> params) {
        if (path.equals("/game/getMap.php")) {
            if (mapMode.equals(MAP_ERROR)) {
                return new StubServer.Reply(500, "text/plain; charset=utf-8", "error".getBytes(StandardCharsets.UTF_8));
            }
            JSONObject answer = new JSONObject();
            answer.put("md5", StubServer.md5(mapText().getBytes(StandardCharsets.UTF_8)));
            answer.put("mapUrl", mapMode.equals(MAP_EMPTY) ? "" : "https://game.example/res/map.txt");
            return StubServer.Reply.json(answer.toJSONString());
        }
        if (path.equals("/res/map.txt")) {
            return new StubServer.Reply(200, "text/plain; charset=utf-8", mapText().getBytes(StandardCharsets.UTF_8));
        }
        if (path.startsWith("/res/") && files.containsKey(path.substring(5))) {
            if (mapMode.equals(FILES_ERROR)) {
                return new StubServer.Reply(500, "text/plain; charset=utf-8", "error".getBytes(StandardCharsets.UTF_8));
            }
            String type = path.endsWith(".js") ? "application/javascript" : path.endsWith(".html") ? "text/html" : "application/octet-stream";
            return new StubServer.Reply(200, type + "; charset=utf-8", files.get(path.substring(5)));
        }
        if (path.equals("/xingheyue/game.php")) {
            String gid = params.getOrDefault("gid", "").replaceAll("[^0-9A-Za-z]", "");
            return StubServer.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>游戏</title>"
                    + "<script src=\"https://game.example/res/game.js\"></script></head><body>"
                    + "<div id=\"state\">游戏 " + gid + " 等待登录</div><script>\n"
                    + "window.PlatformJava = {login: function (token, gid, pid, host) {"
                    + " document.getElementById('state').innerText = '已登录 ' + gid + ' ' + pid; }};\n"
                    + "window.PlatformScript.login();\n"
                    + "window.PlatformScript.jsReady();\n"
                    + "</script></body></html>");
        }
        return null;
    }

    private static String mapText() {
        StringBuilder map = new StringBuilder();
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            map.append(StubServer.md5(file.getValue())).append(' ').append(file.getKey()).append('\n');
        }
        return map.toString();
    }
}
