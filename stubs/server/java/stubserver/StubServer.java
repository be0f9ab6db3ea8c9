// Stand-in for the app's backend server: the REST API that com.evdevia.pvpclient calls, plus the media/thumbnail/HLS URLs it hands out.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static stubserver.Catalog.M;

public final class StubServer {
    /** One API call: decoded path segments after /api/, decoded query, JSON body, session. */
    static final class Req {
        final String method;
        final List<String> segs;
        final Map<String, String> query;
        final JsonNode body;
        final String path;
        final List<String> cookies = new ArrayList<>();
        Accounts.Session session;

        Req(String method, String path, Map<String, String> query, JsonNode body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            segs = Arrays.stream(path.substring("/api/".length()).split("/")).filter(s -> !s.isEmpty()).collect(Collectors.toList());
        }

        String seg(int i) { return i < segs.size() ? segs.get(i) : null; }
        String q(String k) { return query.get(k); }
        JsonNode json(String k) { return Catalog.parse(query.get(k)); }
    }

    /** An error answer: non-2xx with {"error":{"code":N,"message":"..."}}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    static final Pattern OFFSET = Pattern.compile("-(\\d+)\\.m3u8$");
    static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final Catalog cat;
    private final Accounts acc;
    private volatile String country = "US";

    public static StubServer start(int port) throws IOException {
        return start(port, Paths.get("stubs/server/data"));
    }

    public static StubServer start(int port, Path dataDir) throws IOException {
        return new StubServer(port, dataDir);
    }

    private StubServer(int port, Path dataDir) throws IOException {
        JsonNode[] files = Catalog.read(dataDir);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        cat = new Catalog(files, base, now());
        acc = new Accounts(cat, base);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    public String baseUrl() { return base; }
    public int port() { return http.getAddress().getPort(); }
    /** The live config object served by /api/config; change it before the app reads it. */
    public ObjectNode config() { return cat.config; }
    /** The country sent in X-Bamboo-Country (compared by the app with application.blockedCountries). */
    public void setCountry(String code) { country = code; }
    /** Ends every session, as if they expired (beacon and /api/user/me then answer 401). */
    public synchronized void dropSessions() { acc.sessions.clear(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Paths.get(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println(s.baseUrl());
        new CountDownLatch(1).await();
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    static ObjectNode ok(JsonNode data) {
        ObjectNode o = M.createObjectNode();
        o.set("data", data);
        return o;
    }

    static ObjectNode list(ArrayNode data, int total) {
        ObjectNode o = ok(data);
        o.putObject("meta").put("total", total);
        return o;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);   // '+' is literal in URI templates
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---- HTTP plumbing -------------------------------------------------------------------------

    private void serve(HttpExchange ex) {
        List<String> cookies = new ArrayList<>();
        try {
            String path = decode(ex.getRequestURI().getRawPath());
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                if (!p.isEmpty()) query.putIfAbsent(decode(i < 0 ? p : p.substring(0, i)), i < 0 ? "" : decode(p.substring(i + 1)));
            }
            if (!path.startsWith("/api/")) { media(ex, path, query); return; }
            byte[] in = ex.getRequestBody().readAllBytes();
            JsonNode body = null;
            if (in.length > 0) try { body = M.readTree(in); } catch (IOException e) { throw new Fail(400, "Body is not JSON"); }
            Req r = new Req(ex.getRequestMethod(), path, query, body);
            if (r.segs.size() >= 3 && r.seg(0).equals("entry") && !r.seg(2).equals("entries")) { media(ex, path, query); return; }
            JsonNode out;
            synchronized (this) {
                r.session = acc.session(token(ex, query));
                out = route(r);
            }
            cookies = r.cookies;
            send(ex, 200, "application/json; charset=utf-8", M.writeValueAsBytes(out), cookies);
        } catch (Fail f) {
            ObjectNode e = M.createObjectNode();
            e.putObject("error").put("code", f.status).put("message", f.getMessage());
            try { send(ex, f.status, "application/json; charset=utf-8", M.writeValueAsBytes(e), cookies); } catch (IOException ignored) { }
        } catch (Exception e) {
            e.printStackTrace();
            ObjectNode o = M.createObjectNode();
            o.putObject("error").put("code", 500).put("message", String.valueOf(e));
            try { send(ex, 500, "application/json; charset=utf-8", M.writeValueAsBytes(o), cookies); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    /** The session token: "X-Bamboo-Token: <t>;" first, then a "token" cookie, then a token query parameter. */
    static String token(HttpExchange ex, Map<String, String> query) {
        String h = ex.getRequestHeaders().getFirst("X-Bamboo-Token");
        if (h != null && !h.replace(";", "").isBlank()) return h.replace(";", "").replace("\"", "").trim();
        for (String c : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String part : c.split(";")) if (part.trim().startsWith("token=") && part.trim().length() > 6) return part.trim().substring(6);
        return query.get("token");
    }

    private void send(HttpExchange ex, int status, String type, byte[] bytes, List<String> cookies) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
        ex.getResponseHeaders().set("X-Bamboo-Country", country);
        for (String c : cookies) ex.getResponseHeaders().add("Set-Cookie", c);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    // ---- API routes ----------------------------------------------------------------------------

    private JsonNode route(Req r) {
        String a = r.seg(0) == null ? "" : r.seg(0), b = r.seg(1), c = r.seg(2);
        long now = now();
        UnaryOperator<ObjectNode> out = acc.entryView(r.session);
        if (a.equals("user")) return acc.handle(r, now);
        if (!r.method.equals("GET")) throw new Fail(405, "Method not allowed");
        switch (a) {
            case "config": {
                ObjectNode conf = cat.config.deepCopy();
                boolean known = false;
                for (JsonNode i : cat.users.path("instances")) known |= i.path("_id").path("$id").asText().equals(r.q("iid"));
                conf.put("currentInstanceId", known ? r.q("iid") : acc.defaultInstance);
                conf.put("userKs", r.session == null ? "" : r.session.token());
                return ok(conf);
            }
            case "package":
                if (b == null) return list(Catalog.page(cat.packages, M.createObjectNode().put("pageSize", 500), p -> p.deepCopy()), cat.packages.size());
                return ok(found(cat.pkg(b), "package").deepCopy());
            case "category": return category(r, b, c, out);
            case "entry":
                if (b != null) return ok(cat.entry(b) != null ? out.apply(cat.entry(b)) : found(cat.program(b, out), "entry"));
                return entries(r, cat.entries, out);
            case "live":
                return entries(r, cat.entries.stream().filter(e -> e.path("mediaType").asInt() == 201).collect(Collectors.toList()), out);
            case "livepublish": {
                ObjectNode e = found(cat.entry(b == null ? "" : b), "entry");
                boolean live = cat.channel(b) != null || (e.path("mediaType").asInt() == 201 && Catalog.onAir(e, now));
                return ok(M.createObjectNode().put("id", b).put("result", String.valueOf(live)));
            }
            case "channel": {
                long from = number(r.q("startDate"), now - 6 * 3600), to = number(r.q("endDate"), now + 12 * 3600);
                if (b != null) {
                    ObjectNode ch = found(cat.channel(b), "channel");
                    return list(M.createArrayNode().add(cat.channelOut(ch, from, to, out)), 1);
                }
                List<ObjectNode> chs = Catalog.select(cat.channels, r.json("channelFilter"), Catalog.orderSpec(r.json("channelSort"), "info.ChannelNumber"));
                return list(Catalog.page(chs, r.json("channelPager"), ch -> cat.channelOut(ch, from, to, out)), chs.size());
            }
            case "node": {
                if (b == null) {
                    List<ObjectNode> ns = Catalog.select(cat.nodes, r.json("filter"), "-nid");
                    return list(Catalog.page(ns, r.json("pager"), n -> cat.nodeOut(n, out)), ns.size());
                }
                String key = r.path.substring("/api/node/".length());
                while (key.matches(".*%[0-9A-Fa-f]{2}.*") && !decode(key).equals(key)) key = decode(key);   // the CDN branch double-encodes
                return ok(cat.nodeOut(found(cat.node(key, "true".equals(r.q("byUrl"))), "node"), out));
            }
            case "node-category":
                return ok(found(cat.feed(b, out), "node category"));
            case "cuepoint": {
                List<ObjectNode> cps = Catalog.select(cat.cuePoints, r.json("filter"), "endTime");
                return list(Catalog.page(cps, r.json("pager"), p -> p.deepCopy()), cps.size());
            }
            default:
                throw new Fail(404, "Unknown call /api/" + a);
        }
    }

    private JsonNode category(Req r, String b, String c, UnaryOperator<ObjectNode> out) {
        String expand = r.q("expand") == null ? "" : r.q("expand");
        JsonNode entryFilter = r.json("entryFilter");
        if ("tree".equals(b)) {
            ArrayNode forest = cat.tree(r.json("filter"), entryFilter, r.q("expand") == null || expand.contains("entries"), out);
            return list(forest, forest.size());
        }
        if (b == null) {
            List<ObjectNode> cs = Catalog.select(cat.categories, r.json("filter"), null);
            return list(Catalog.page(cs, r.json("pager"), k -> cat.categoryOut(k, expand.contains("entries"), expand.contains("children"), null, entryFilter, out)), cs.size());
        }
        ObjectNode k = found(cat.category(b), "category");
        if ("entries".equals(c)) {
            String sortBy = k.path("info").path("sortBy").asText("");
            return entries(r, cat.entries.stream().filter(e -> cat.inCategory(e, k)).collect(Collectors.toList()), out, sortBy.isEmpty() ? "-createdAt" : sortBy);
        }
        return ok(cat.categoryOut(k, expand.contains("entries"), expand.contains("children"), null, entryFilter, out));
    }

    private JsonNode entries(Req r, List<ObjectNode> from, UnaryOperator<ObjectNode> out) {
        return entries(r, from, out, "-createdAt");
    }

    /** filter + pager (+ an optional sort parameter) over a list of entries, with meta.total. */
    private JsonNode entries(Req r, List<ObjectNode> from, UnaryOperator<ObjectNode> out, String defaultOrder) {
        List<ObjectNode> es = Catalog.select(from, r.json("filter"), Catalog.orderSpec(r.json("sort"), defaultOrder));
        return list(Catalog.page(es, r.json("pager"), out), es.size());
    }

    static <T> T found(T o, String what) {
        if (o == null) throw new Fail(404, "Unknown " + what);
        return o;
    }

    static long number(String s, long fallback) {
        try { return s == null || s.isBlank() ? fallback : (long) Double.parseDouble(s); } catch (NumberFormatException e) { return fallback; }
    }

    // ---- media: thumbnails, files, HLS, pages, beacon --------------------------------------------

    private void media(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        List<String> seg = Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).collect(Collectors.toList());
        String first = seg.isEmpty() ? "" : seg.get(0), last = seg.isEmpty() ? "" : seg.get(seg.size() - 1);
        if (path.endsWith(".m3u8")) {
            String id = seg.size() > 1 ? seg.get(1) : "x";
            if (first.equals("api") && cat.entry(seg.get(2)) == null) throw new Fail(404, "Unknown entry");
            String text = first.equals("api") ? vodPlaylist(seg.get(2), cat.entry(seg.get(2)).path("duration").asInt(60))
                    : first.equals("live") ? livePlaylist(id, path) : vodPlaylist(id, 60);
            send(ex, 200, "application/vnd.apple.mpegurl", text.getBytes(StandardCharsets.UTF_8), List.of());
        } else if (first.equals("thumbs") || path.contains("/thumbnail/")) {
            int at = seg.indexOf("entry_id");
            String key = first.equals("thumbs") && seg.size() > 1 ? seg.get(1) : first.equals("api") && seg.size() > 2 ? seg.get(2)
                    : at >= 0 && at + 1 < seg.size() ? seg.get(at + 1) : path;
            send(ex, 200, "image/png", IMAGES.computeIfAbsent(key, StubServer::png), List.of());
        } else if (path.endsWith(".mpd")) {
            String mpd = "<?xml version=\"1.0\"?><MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT60S\" profiles=\"urn:mpeg:dash:profile:isoff-on-demand:2011\">"
                    + "<Period><AdaptationSet mimeType=\"video/mp4\"><Representation id=\"1\" bandwidth=\"500000\" width=\"640\" height=\"360\" codecs=\"avc1.42c01e\"><BaseURL>"
                    + base + "/media/" + (seg.contains("entryId") ? seg.get(seg.indexOf("entryId") + 1) : "video") + ".mp4</BaseURL></Representation></AdaptationSet></Period></MPD>";
            send(ex, 200, "application/dash+xml", mpd.getBytes(StandardCharsets.UTF_8), List.of());
        } else if (path.endsWith(".ts")) {
            send(ex, 200, "video/mp2t", ts(), List.of());
        } else if (first.equals("radio") || path.endsWith(".mp3")) {
            byte[] mp3 = new byte[32 * 1024];
            System.arraycopy(new byte[]{'I', 'D', '3', 3}, 0, mp3, 0, 4);
            send(ex, 200, "audio/mpeg", mp3, List.of());
        } else if (first.equals("media") || path.contains("/playManifest/")) {
            byte[] mp4 = new byte[64 * 1024];                               // an 'ftyp' box, then a 'free' box filling the rest
            ByteBuffer.wrap(mp4).putInt(20).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(512).put("isom".getBytes(StandardCharsets.US_ASCII))
                    .putInt(mp4.length - 20).put("free".getBytes(StandardCharsets.US_ASCII));
            send(ex, 200, "video/mp4", mp4, List.of());
        } else if (first.equals("pages") && seg.size() > 1 && cat.pages.has(seg.get(1))) {
            String html = "<html><head><meta charset=\"utf-8\"><title>" + seg.get(1) + "</title></head><body>" + cat.pages.get(seg.get(1)).asText() + "</body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), List.of());
        } else if (first.equals("iflix")) {
            send(ex, 200, "text/html; charset=utf-8", ("<html><body><p>Voucher " + query.get("code") + " redeemed.</p></body></html>").getBytes(StandardCharsets.UTF_8), List.of());
        } else if (first.equals("beacon")) {
            boolean valid;
            synchronized (this) { valid = acc.session(token(ex, query)) != null; }
            if (!valid) throw new Fail(401, "Session is not valid");
            send(ex, 200, "application/json; charset=utf-8", "{\"data\":{\"valid\":true}}".getBytes(StandardCharsets.UTF_8), List.of());
        } else if (first.equals("stats")) {
            send(ex, 200, "application/json; charset=utf-8", "{\"data\":{}}".getBytes(StandardCharsets.UTF_8), List.of());
        } else {
            throw new Fail(404, "Not found: " + path);
        }
    }

    private String vodPlaylist(String id, int duration) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (int i = 0; i * 10 < Math.max(duration, 1); i++)
            sb.append("#EXTINF:").append(Math.min(10, duration - i * 10)).append(".0,\n").append(base).append("/media/seg/").append(id).append('/').append(i).append(".ts\n");
        return sb.append("#EXT-X-ENDLIST\n").toString();
    }

    /** A sliding live window of six 10 s segments; "...-<seconds>.m3u8" (the DVR form) shifts it that far back. */
    private String livePlaylist(String stream, String path) {
        Matcher m = OFFSET.matcher(path);
        long seq = (now() - (m.find() ? Long.parseLong(m.group(1)) : 0)) / 10 - 6;
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:" + seq + "\n");
        for (long i = seq; i < seq + 6; i++) sb.append("#EXTINF:10.0,\n").append(base).append("/live/").append(stream).append('/').append(i).append(".ts\n");
        return sb.toString();
    }

    static byte[] ts() {
        byte[] b = new byte[188 * 8];
        for (int i = 0; i < b.length; i += 188) { b[i] = 0x47; b[i + 1] = 0x1f; b[i + 2] = (byte) 0xff; b[i + 3] = 0x10; }
        return b;
    }

    /** A 160x90 one-colour PNG whose colour comes from the key. */
    static byte[] png(String key) {
        int w = 160, h = 90, rgb = key.hashCode() & 0x7f7f7f | 0x202020;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + 3 * w];
                for (int x = 0; x < w; x++) { row[1 + 3 * x] = (byte) (rgb >> 16); row[2 + 3 * x] = (byte) (rgb >> 8); row[3 + 3 * x] = (byte) rgb; }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
