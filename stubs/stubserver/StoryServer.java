/*
 * Stand-in for the app's story server: serves the four routes the app calls from stories.json.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's story server. Serves the four POST routes of ApiInterface from the
 * classpath resource /stubserver/stories.json, bound to the loopback address only.
 * The Authorization header is ignored. An unknown story or chapter, or an unparsable body,
 * gets HTTP 200 with {}; unknown paths (including GET /covers/*) get 404, other methods 405.
 * An empty list result still reports "totalpage": 1.
 */
public final class StoryServer {
    private static final int PAGE_SIZE = 10;
    private static final String SEARCH_MARKER = "search";
    private static final List<String> ROUTES = Arrays.asList(
            "/getListCategory", "/getStoryList", "/getStoryDescrition", "/getChapterContent");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Layout of stories.json (its leading "_comment" is ignored). */
    private static final class Data { List<Cate> categories; List<StoryData> stories; }
    private static final class Cate { String id, name; }
    private static final class Chapter { String id, name; List<String> text; }
    private static final class StoryData {
        String id, name, author, status, cate, dateup, dateupdate, description;
        List<Chapter> chapters;
    }

    /** Union of all request bodies; absent fields stay null. */
    private static final class Request { String cate, page, keyword, storyid, chapterid; }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, String> categoryNames = new LinkedHashMap<>();
    private final Map<String, StoryData> stories = new LinkedHashMap<>();

    private StoryServer(HttpServer server, ExecutorService executor, Data data) {
        this.server = server;
        this.executor = executor;
        for (Cate c : data.categories) categoryNames.put(c.id, c.name);
        for (StoryData s : data.stories) stories.put(s.id, s);
    }

    /** Starts serving on localhost:port; returns null if the port is already taken. */
    public static StoryServer start(int port) {
        Data data = loadData();
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            return null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ExecutorService executor = Executors.newFixedThreadPool(4);
        StoryServer stub = new StoryServer(http, executor, data);
        http.createContext("/", stub::handle);
        http.setExecutor(executor);
        http.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8771;
        if (start(port) == null) {
            System.err.println("Port " + port + " is already in use");
            System.exit(1);
        }
        System.out.println("Story server on http://localhost:" + port + "/");
    }

    private static Data loadData() {
        InputStream in = StoryServer.class.getResourceAsStream("/stubserver/stories.json");
        if (in == null) throw new IllegalStateException("resource /stubserver/stories.json not on classpath");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            int status = !ROUTES.contains(path) ? 404 : "POST".equals(exchange.getRequestMethod()) ? 200 : 405;
            if (status != 200) {
                exchange.sendResponseHeaders(status, -1);
                return;
            }
            Request req = parse(exchange.getRequestBody());
            JsonObject answer = null;
            if (path.equals("/getListCategory")) {
                answer = categoryList();
            } else if (req != null) {
                String host = exchange.getRequestHeaders().getFirst("Host");
                if (host == null) host = "localhost:" + server.getAddress().getPort();
                String coverBase = "http://" + host + "/covers/";
                if (path.equals("/getStoryList")) answer = storyList(req, coverBase);
                else if (path.equals("/getStoryDescrition")) answer = storyInfo(req, coverBase);
                else answer = chapterContent(req);
            }
            byte[] bytes = GSON.toJson(answer != null ? answer : new JsonObject()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject categoryList() {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> c : categoryNames.entrySet()) {
            list.add(obj("catename", c.getValue(), "cateid", c.getKey()));
        }
        return obj("cate", list);
    }

    /** Category id: that category; "search": name contains keyword; anything else: all stories. */
    private JsonObject storyList(Request req, String coverBase) {
        String keyword = req.keyword == null ? "" : req.keyword.trim().toLowerCase(Locale.ROOT);
        List<StoryData> hits = new ArrayList<>();
        for (StoryData s : stories.values()) {
            boolean match;
            if (categoryNames.containsKey(req.cate)) match = s.cate.equals(req.cate);
            else if (SEARCH_MARKER.equals(req.cate)) match = s.name.toLowerCase(Locale.ROOT).contains(keyword);
            else match = true;
            if (match) hits.add(s);
        }
        hits.sort((a, b) -> b.dateupdate.compareTo(a.dateupdate));
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(req.page.trim()));
        } catch (RuntimeException e) {
            // missing or non-numeric page: first page
        }
        JsonArray list = new JsonArray();
        long from = (long) (page - 1) * PAGE_SIZE;
        for (long i = from; i < Math.min(from + PAGE_SIZE, hits.size()); i++) {
            StoryData s = hits.get((int) i);
            list.add(obj("storyid", s.id, "storyname", s.name, "storyimg", coverBase + s.id + ".jpg",
                    "status", s.status, "dateupdate", s.dateupdate));
        }
        return obj("totalpage", Math.max(1, (hits.size() + PAGE_SIZE - 1) / PAGE_SIZE), "stories", list);
    }

    private JsonObject storyInfo(Request req, String coverBase) {
        StoryData s = stories.get(req.storyid);
        if (s == null) return null;
        JsonArray chapters = new JsonArray();
        for (Chapter c : s.chapters) chapters.add(obj("chaptername", c.name, "chapterid", c.id));
        return obj("story", obj("storyname", s.name, "storystatus", s.status,
                "storyimg", coverBase + s.id + ".jpg", "storyauthor", s.author, "cate", categoryNames.get(s.cate),
                "dateup", s.dateup, "dateupdate", s.dateupdate, "storydescrition", s.description,
                "chapterslist", chapters));
    }

    private JsonObject chapterContent(Request req) {
        StoryData s = stories.get(req.storyid);
        for (Chapter c : s == null ? Collections.<Chapter>emptyList() : s.chapters) {
            if (c.id.equals(req.chapterid)) {
                StringBuilder html = new StringBuilder();
                for (String paragraph : c.text) html.append("<p>").append(paragraph).append("</p>");
                return obj("chapter", obj("content", html.toString()));
            }
        }
        return null;
    }

    /** Builds a JSON object from alternating keys and values (JsonElement, Number or String). */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            String key = (String) keysAndValues[i];
            if (v instanceof JsonElement) o.add(key, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(key, (Number) v);
            else o.addProperty(key, (String) v);
        }
        return o;
    }

    /** Returns null for an empty, malformed or non-object body. */
    private static Request parse(InputStream body) {
        try {
            return GSON.fromJson(new InputStreamReader(body, StandardCharsets.UTF_8), Request.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
