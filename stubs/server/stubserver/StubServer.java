/*
 * Builds a loopback HttpServer whose one context sends every request to handle, which routes by
 * host to backend, answering from the JSON read once in the constructor, or to site, serving files
 * under sites; both answer through send. The server starts before the constructor returns, and
 * setVersion is the only state changed afterwards.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for every server the app talks to, on loopback only. The app's JVM uses it as its HTTP
 * proxy (http.proxyHost / http.proxyPort), so the app's own URLs stay as written, and it answers
 * by the request's host:
 * <ul>
 * <li>the app's backend (api.newsfeed.example, www.newsbackend.example): the portal list and the
 * news lists of a category or a section, filtered and paged from stubs/data/backend.json;</li>
 * <li>any other host (news sites, NEA, static files): the file stubs/sites/HOST/PATH (with
 * "?QUERY" appended when there is one, index.html for a bare folder), or 404.</li>
 * </ul>
 * Run alone: {@code main(port)}.
 */
public class StubServer {
    /**
     * Matched exactly against the host, which handle has already stripped of any port.
     */
    private static final Set<String> BACKEND_HOSTS = new HashSet<>(
            Arrays.asList("api.newsfeed.example", "www.newsbackend.example"));
    /**
     * All four paths get the same answer: the version and every portal in backend.json.
     */
    private static final List<String> PORTAL_LISTS = Arrays.asList(
            "/topnews/v1.0/app/hknews", "/topnews/v1.0/app/sgnews",
            "/topnews/v1.0/app/twnews", "/topnews/v1.0/app/mynews");
    private static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final Path sites;
    private final JsonObject data;
    /**
     * Starts at backend.json's version and is read on each portal-list request, so setVersion
     * applies from the next one.
     */
    private int version;

    /**
     * backend.json is read at once, so a missing file or version fails here, not per request; port
     * 0 binds a free port, which getPort reports.
     */
    public StubServer(Path stubsDir, int port) throws IOException {
        sites = stubsDir.resolve("sites");
        data = JsonParser.parseString(new String(
                Files.readAllBytes(stubsDir.resolve("data/backend.json")), StandardCharsets.UTF_8))
                .getAsJsonObject();
        version = data.get("version").getAsInt();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The API version the backend announces; the app expects 1. */
    public void setVersion(int version) {
        this.version = version;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Proxied requests carry an absolute URI with a host; direct ones don't, so the Host header is
     * used without its port, e.g. a.example:80 gives a.example. A RuntimeException, such as a
     * missing JSON field or an unknown portal, becomes a 500 carrying the exception text.
     */
    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
            }
            if (BACKEND_HOSTS.contains(host)) {
                backend(exchange, uri.getPath());
            } else {
                site(exchange, host, uri);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Only a GET on a portal-list path, or a POST under /topnews/v1.0/news/ ending in /list or
     * /sectionlist, gets JSON; anything else gets an empty 404.
     */
    private void backend(HttpExchange exchange, String path) throws IOException {
        JsonObject answer = new JsonObject();
        if ("GET".equals(exchange.getRequestMethod()) && PORTAL_LISTS.contains(path)) {
            answer.addProperty("version", version);
            answer.add("portalList", data.get("portals"));
        } else if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/topnews/v1.0/news/")) {
            JsonObject query = JsonParser.parseReader(new InputStreamReader(
                    exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (path.endsWith("/list")) {
                answer.add("newsList", newsList(query, query.get("categoryId").getAsInt(), null));
            } else if (path.endsWith("/sectionlist")) {
                // -1 is never compared: with a section given, categories are matched by type
                // instead.
                answer.add("newsList", newsList(query, -1, query.get("section").getAsString()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8",
                new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The items of the asked portals (all when none is asked) in a category, or in the categories
     * of a section type, from pageIndex on, at most one page.
     */
    private JsonArray newsList(JsonObject query, int categoryId, String section) {
        // An empty newspaperId array means every portal.
        Set<Integer> portalIds = new HashSet<>();
        for (JsonElement id : query.getAsJsonArray("newspaperId")) {
            portalIds.add(id.getAsInt());
        }
        int from = query.get("pageIndex").getAsInt();
        JsonArray page = new JsonArray();
        int matched = 0;
        for (JsonElement element : data.getAsJsonArray("news")) {
            JsonObject item = element.getAsJsonObject();
            int sourceId = item.get("newsSourceId").getAsInt();
            JsonObject portal = portal(sourceId);
            // newsCategoryId is an index into the portal's newsClassifies array, not an id:
            // newsCategoryId 1 picks the second classify, whose id (or type, for a section) is
            // then matched.
            JsonObject category = portal.getAsJsonArray("newsClassifies")
                    .get(item.get("newsCategoryId").getAsInt()).getAsJsonObject();
            boolean wanted = portalIds.isEmpty() || portalIds.contains(sourceId);
            if (section == null) {
                wanted &= category.get("id").getAsInt() == categoryId;
            } else {
                wanted &= section.equals(category.get("type").getAsString());
            }
            // matched is compared before it is incremented, so pageIndex is an item offset: with
            // pageIndex 10 the first ten matches are skipped and the 11th to 20th are returned.
            if (!wanted || matched++ < from) {
                continue;
            }
            // Checked after the skip, so the loop stops at the first match past a full page.
            if (page.size() == PAGE_SIZE) {
                break;
            }
            // Copied so the added fields never change data, which later requests read again.
            JsonObject news = item.deepCopy();
            news.addProperty("type", category.get("type").getAsString());
            news.addProperty("category", category.get("title").getAsString());
            news.addProperty("newsSource", portal.get("portalName").getAsString());
            page.add(news);
        }
        return page;
    }

    /**
     * An item whose newsSourceId has no portal throws here, which handle turns into a 500.
     */
    private JsonObject portal(int sourceId) {
        for (JsonElement portal : data.getAsJsonArray("portals")) {
            if (portal.getAsJsonObject().get("sourceId").getAsInt() == sourceId) {
                return portal.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no portal " + sourceId + " in backend.json");
    }

    private void site(HttpExchange exchange, String host, URI uri) throws IOException {
        String path = uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            path += "?" + uri.getRawQuery();
        } else if (path.endsWith("/")) {
            path += "index.html";
        }
        Path file = sites.resolve(host + path).normalize();
        // A path that normalizes outside the sites folder, e.g. through .., or that isn't a
        // regular file gets an empty 404.
        if (!file.startsWith(sites) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String name = file.getFileName().toString();
        // A name holding dataset= is a query file and is served as XML.
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".xml") || name.contains("dataset=") ? "application/xml; charset=utf-8"
                : "text/html; charset=utf-8";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // -1 tells HttpServer there is no body, whereas 0 would mean a chunked body of unknown
        // length.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        // Files are read from stubs under the working directory; the default port is 8899.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8899;
        StubServer stub = new StubServer(Paths.get("stubs"), port);
        System.out.println("Stub server on 127.0.0.1:" + stub.getPort()
                + " (use it as the HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + stub.getPort() + ")");
    }
}
