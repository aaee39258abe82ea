/*
 * Stand-in: a small working replacement of the servers that the app talks to and that cannot be
 * had here (the content API, the floorplan image files, the login and favourites API, Flickr's REST
 * API and Instagram's recent media for a tag). It loads its content, users, favourite lists, albums
 * and media from the data files under stubs/server/data, keeps them in memory and answers each
 * request from them. Start it alone from the project folder with: mvn -q test-compile exec:java@server
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    /** The port that the app's URL settings (res/values/server.xml) name. */
    public static final int PORT = 8089;

    private final HttpServer mServer;
    private final File mData;
    /** Event slug to content type to items; each item keeps the time it last changed in "updated". */
    private final Map<String, JsonObject> mContent = new HashMap<String, JsonObject>();
    private final JsonArray mUsers;
    /** User id to that user's favourite list (listType 1): {"ObjectTypeId":"50","Id":12} objects. */
    private final Map<Long, List<JsonObject>> mFavorites = new HashMap<Long, List<JsonObject>>();
    private final JsonObject mFlickr;
    private final JsonArray mInstagram;
    private long mClock;
    private final List<String> mRequests = new ArrayList<String>();

    public StubServer(File data, int port) throws IOException {
        mData = data;
        for (File event : new File(data, "content").listFiles()) {
            JsonObject types = read(event).getAsJsonObject();
            mContent.put(event.getName().replace(".json", ""), types);
            for (Map.Entry<String, JsonElement> type : types.entrySet()) {
                for (JsonElement item : type.getValue().getAsJsonArray()) {
                    mClock = Math.max(mClock, item.getAsJsonObject().get("updated").getAsLong());
                }
            }
        }
        mUsers = read(new File(data, "users.json")).getAsJsonArray();
        for (Map.Entry<String, JsonElement> list : read(new File(data, "favorites.json")).getAsJsonObject().entrySet()) {
            List<JsonObject> ids = new ArrayList<JsonObject>();
            for (JsonElement id : list.getValue().getAsJsonArray()) {
                ids.add(id.getAsJsonObject());
            }
            mFavorites.put(Long.valueOf(list.getKey()), ids);
        }
        mFlickr = read(new File(data, "flickr.json")).getAsJsonObject();
        mInstagram = read(new File(data, "instagram.json")).getAsJsonArray();

        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/api/", answer(this::content));
        mServer.createContext("/map/", answer(this::file));
        mServer.createContext("/nova/", answer(this::nova));
        mServer.createContext("/flickr/services/rest", answer(this::flickr));
        mServer.createContext("/instagram/v1/tags/", answer(this::instagram));
    }

    /** Starts a server with the data files of stubs/server/data on localhost:PORT. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer(new File("stubs/server/data"), PORT);
        server.mServer.start();
        return server;
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Serving stubs/server/data on http://localhost:" + PORT + "/ (Ctrl+C ends it)");
    }

    /** Marks a content item removed: from now on it is answered with "active" 0. */
    public synchronized void remove(String slug, String type, long id) {
        for (JsonElement item : mContent.get(slug).getAsJsonArray(type)) {
            if (item.getAsJsonObject().get("id").getAsLong() == id) {
                item.getAsJsonObject().addProperty("active", 0);
                item.getAsJsonObject().addProperty("updated", ++mClock);
            }
        }
    }

    /** The favourite list of a user as "type-id" strings. */
    public synchronized List<String> favorites(long userId) {
        List<String> list = new ArrayList<String>();
        for (JsonObject id : mFavorites.get(userId)) {
            list.add(id.get("ObjectTypeId").getAsString() + "-" + id.get("Id").getAsString());
        }
        return list;
    }

    /** The requests served so far, as "METHOD path?query". */
    public List<String> requests() {
        synchronized (mRequests) {
            return new ArrayList<String>(mRequests);
        }
    }

    /** GET /api/{version}/{event slug}/{type}?last_update=&language=&source=[&filter=] */
    private synchronized void content(HttpExchange exchange, String[] path, Map<String, String> params) throws IOException {
        JsonObject event = path.length == 5 ? mContent.get(path[3]) : null;
        if (event == null || !event.has(path[4]) || !exchange.getRequestMethod().equals("GET")) {
            send(exchange, 404, error("not found"));
            return;
        }
        long since = Long.parseLong(params.containsKey("last_update") ? params.get("last_update") : "0");
        List<String> fields = params.containsKey("filter") ? Arrays.asList(params.get("filter").split(",")) : null;
        long lastUpdate = since;
        JsonArray changed = new JsonArray();
        for (JsonElement element : event.getAsJsonArray(path[4])) {
            long updated = element.getAsJsonObject().get("updated").getAsLong();
            lastUpdate = Math.max(lastUpdate, updated);
            if (updated > since) {
                JsonObject item = new JsonObject();
                for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                    if (!field.getKey().equals("updated") && (fields == null || fields.contains(field.getKey()))) {
                        item.add(field.getKey(), field.getValue());
                    }
                }
                changed.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("last_update", lastUpdate);
        answer.add("content", changed);
        send(exchange, 200, answer);
    }

    /** GET /map/{event slug}/{file}: the event's map files as they are. */
    private void file(HttpExchange exchange, String[] path, Map<String, String> params) throws IOException {
        File file = path.length == 4 && !path[2].startsWith(".") && !path[3].startsWith(".") ? new File(mData, "map/" + path[2] + "/" + path[3]) : null;
        if (file == null || !file.isFile()) {
            send(exchange, 404, error("not found"));
            return;
        }
        send(exchange, 200, path[3].endsWith(".json") ? "application/json" : "image/png", Files.readAllBytes(file.toPath()));
    }

    /**
     * GET /nova/security/login/{username}?password=; with a user's Authorization header: GET
     * /nova/lists/{userId}/listType/1?rpp=, POST and DELETE /nova/lists/{userId}/listType/1/novaObject/{type}-{id}.
     */
    private synchronized void nova(HttpExchange exchange, String[] path, Map<String, String> params) throws IOException {
        String method = exchange.getRequestMethod();
        if (path.length == 5 && path[2].equals("security") && path[3].equals("login") && method.equals("GET")) {
            JsonObject user = user(path[4]);
            JsonObject answer = new JsonObject();
            boolean right = user != null && user.get("password").getAsString().equals(params.get("password"));
            answer.addProperty("Result", right);
            answer.addProperty("BuildNumber", "1");
            if (right) {
                String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
                JsonObject data = new JsonObject();
                data.add("userId", user.get("userId"));
                data.addProperty("loggedInDate", now);
                data.addProperty("loggedInDateFinal", now);
                data.addProperty("lastActivityDate", now);
                answer.add("Data", data);
            }
            send(exchange, 200, answer);
            return;
        }
        if (path.length < 6 || !path[2].equals("lists") || !path[4].equals("listType") || !path[5].equals("1")
                || !mFavorites.containsKey(Long.valueOf(path[3]))) {
            send(exchange, 404, error("not found"));
            return;
        }
        long userId = Long.parseLong(path[3]);
        if (!authorized(userId, exchange.getRequestHeaders().getFirst("Authorization"))) {
            send(exchange, 401, error("unauthorized"));
            return;
        }
        List<JsonObject> list = mFavorites.get(userId);
        if (path.length == 6 && method.equals("GET")) {
            int count = params.containsKey("rpp") ? Integer.parseInt(params.get("rpp")) : list.size();
            JsonArray data = new JsonArray();
            for (JsonObject id : list.subList(0, Math.min(count, list.size()))) {
                JsonObject entry = new JsonObject();
                entry.add("Id", id);
                data.add(entry);
            }
            JsonObject answer = new JsonObject();
            answer.add("Data", data);
            send(exchange, 200, answer);
            return;
        }
        if (path.length == 8 && path[6].equals("novaObject") && path[7].matches("\\d+-\\d+")
                && (method.equals("POST") || method.equals("DELETE"))) {
            String[] object = path[7].split("-");
            JsonObject id = new JsonObject();
            id.addProperty("ObjectTypeId", object[0]);
            id.addProperty("Id", Long.parseLong(object[1]));
            boolean listed = list.contains(id);
            if (method.equals("POST") && !listed) {
                list.add(id);
            } else if (method.equals("DELETE")) {
                list.remove(id);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Result", method.equals("POST") || listed);
            send(exchange, 200, answer);
            return;
        }
        send(exchange, 404, error("not found"));
    }

    private JsonObject user(String username) {
        for (JsonElement user : mUsers) {
            if (user.getAsJsonObject().get("username").getAsString().equals(username)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** The header must be "Basic " and the Base64 of "username:password" of the list's owner. */
    private boolean authorized(long userId, String authorization) {
        for (JsonElement element : mUsers) {
            JsonObject user = element.getAsJsonObject();
            String userAndPass = user.get("username").getAsString() + ":" + user.get("password").getAsString();
            if (user.get("userId").getAsLong() == userId && authorization != null
                    && authorization.equals("Basic " + Base64.getEncoder().encodeToString(userAndPass.getBytes()))) {
                return true;
            }
        }
        return false;
    }

    /** /flickr/services/rest/?method=flickr.photosets.getList&user_id= or ...getPhotos&photoset_id= */
    private void flickr(HttpExchange exchange, String[] path, Map<String, String> params) throws IOException {
        JsonObject answer = new JsonObject();
        String method = String.valueOf(params.get("method"));
        if (method.equals("flickr.photosets.getList") && contains(mFlickr.getAsJsonArray("users"), params.get("user_id"))) {
            JsonArray sets = new JsonArray();
            for (JsonElement element : mFlickr.getAsJsonArray("photosets")) {
                JsonObject set = element.getAsJsonObject();
                if (set.get("owner").getAsString().equals(params.get("user_id"))) {
                    JsonObject item = new JsonObject();
                    for (String field : new String[] {"id", "primary", "secret", "server"}) {
                        item.add(field, set.get(field));
                    }
                    item.addProperty("photos", set.getAsJsonArray("photo").size());
                    item.add("title", content(set.get("title").getAsString()));
                    item.add("description", content(""));
                    sets.add(item);
                }
            }
            JsonObject photosets = new JsonObject();
            photosets.addProperty("page", 1);
            photosets.addProperty("pages", 1);
            photosets.addProperty("perpage", sets.size());
            photosets.addProperty("total", sets.size());
            photosets.add("photoset", sets);
            answer.add("photosets", photosets);
            answer.addProperty("stat", "ok");
        } else if (method.equals("flickr.photosets.getPhotos") && photoset(params.get("photoset_id")) != null) {
            JsonObject set = photoset(params.get("photoset_id"));
            JsonObject photoset = new JsonObject();
            for (String field : new String[] {"id", "primary", "owner", "title", "photo"}) {
                photoset.add(field, set.get(field));
            }
            photoset.addProperty("page", 1);
            photoset.addProperty("pages", 1);
            photoset.addProperty("total", set.getAsJsonArray("photo").size());
            answer.add("photoset", photoset);
            answer.addProperty("stat", "ok");
        } else {
            answer.addProperty("stat", "fail");
            answer.addProperty("code", method.startsWith("flickr.photosets.get") ? 1 : 112);
            answer.addProperty("message", method.startsWith("flickr.photosets.get") ? "Not found" : "Method \"" + method + "\" not found");
        }
        send(exchange, 200, answer);
    }

    private JsonObject photoset(String id) {
        for (JsonElement set : mFlickr.getAsJsonArray("photosets")) {
            if (set.getAsJsonObject().get("id").getAsString().equals(id)) {
                return set.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject content(String text) {
        JsonObject content = new JsonObject();
        content.addProperty("_content", text);
        return content;
    }

    /** GET /instagram/v1/tags/{tag}/media/recent: the media with that tag, newest first. */
    private void instagram(HttpExchange exchange, String[] path, Map<String, String> params) throws IOException {
        if (path.length != 7 || !path[5].equals("media") || !path[6].equals("recent")) {
            send(exchange, 404, error("not found"));
            return;
        }
        List<JsonObject> media = new ArrayList<JsonObject>();
        for (JsonElement item : mInstagram) {
            if (contains(item.getAsJsonObject().getAsJsonArray("tags"), path[4].toLowerCase())) {
                media.add(item.getAsJsonObject());
            }
        }
        media.sort((a, b) -> Long.compare(b.get("created_time").getAsLong(), a.get("created_time").getAsLong()));
        JsonArray data = new JsonArray();
        for (JsonObject item : media) {
            data.add(item);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("code", 200);
        JsonObject answer = new JsonObject();
        answer.add("meta", meta);
        answer.add("data", data);
        send(exchange, 200, answer);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    interface Handler {
        void handle(HttpExchange exchange, String[] path, Map<String, String> params) throws IOException;
    }

    /** Hands a handler the path's parts and the query's parameters; a malformed request gets a 400. */
    private HttpHandler answer(Handler handler) {
        return exchange -> {
            synchronized (mRequests) {
                mRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            }
            try {
                Map<String, String> params = new HashMap<String, String>();
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : (query == null ? "" : query).split("&")) {
                    if (pair.contains("=")) {
                        String[] nameValue = pair.split("=", 2);
                        params.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
                    }
                }
                handler.handle(exchange, exchange.getRequestURI().getPath().split("/"), params);
            } catch (RuntimeException e) {
                send(exchange, 400, error(String.valueOf(e)));
            }
        };
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static void send(HttpExchange exchange, int status, JsonElement json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // No connection is kept open, so a server started again on the port is reached afresh.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static JsonElement read(File file) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            return new JsonParser().parse(reader);
        }
    }
}
