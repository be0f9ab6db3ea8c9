// Stand-in for the app's backend server: the catalogue (entries, categories, channels, news) and its filter/sort/page engine.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.IntNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Catalog {
    static final ObjectMapper M = new ObjectMapper();
    static final int PAGE_SIZE = 30;
    static final long DAY = 86400;
    /** Filter-key suffixes, longest first so that "NotIn" wins over "In". */
    static final String[] OPS = {"GreaterThanOrEqualOrNull", "LessThanOrEqualOrNull", "GreaterThanOrEqual", "LessThanOrEqual",
            "GreaterThan", "LessThan", "MultiLikeOr", "MatchOr", "StartsWith", "NotEqual", "NotIn", "Equal", "Like", "In"};
    static final Pattern NOW = Pattern.compile("now([+-]\\d+)?");
    static final Pattern JAVA_MAP = Pattern.compile("\\{(.*)\\}", Pattern.DOTALL);

    final ObjectNode config;
    final ObjectNode users;
    final List<ObjectNode> entries = new ArrayList<>();
    final List<ObjectNode> categories = new ArrayList<>();
    final List<ObjectNode> packages = new ArrayList<>();
    final List<ObjectNode> channels = new ArrayList<>();
    final List<ObjectNode> nodes = new ArrayList<>();
    final List<ObjectNode> nodeCategories = new ArrayList<>();
    final List<ObjectNode> cuePoints = new ArrayList<>();
    final ObjectNode pages;

    /** Reads config.json, catalog.json and users.json (before the server binds its port). */
    static JsonNode[] read(Path dir) throws IOException {
        return new JsonNode[]{M.readTree(dir.resolve("config.json").toFile()), M.readTree(dir.resolve("catalog.json").toFile()), M.readTree(dir.resolve("users.json").toFile())};
    }

    Catalog(JsonNode[] files, String base, long now) {
        config = (ObjectNode) resolve(files[0], base, now);
        ObjectNode c = (ObjectNode) resolve(files[1], base, now);
        users = (ObjectNode) resolve(files[2], base, now);
        fill(entries, c.get("entries"));
        fill(categories, c.get("categories"));
        fill(packages, c.get("packages"));
        fill(channels, c.get("channels"));
        fill(nodes, c.get("nodes"));
        fill(nodeCategories, c.get("nodeCategories"));
        fill(cuePoints, c.get("cuePoints"));
        pages = c.has("pages") ? (ObjectNode) c.get("pages") : M.createObjectNode();
        for (ObjectNode cat : categories) {            // derive the Kaltura-style tree fields from parentId
            List<String> names = new ArrayList<>(), ids = new ArrayList<>();
            for (ObjectNode p = cat; p != null; p = category(p.path("parentId").asText())) {
                names.add(0, p.path("name").asText());
                ids.add(0, p.path("id").asText());
            }
            cat.put("fullName", String.join(">", names)).put("fullids", String.join(">", ids)).put("depth", names.size() - 1);
            if (!cat.has("parentId")) cat.put("parentId", 0);
            cat.put("partnerId", 1000).put("status", 2).put("privacy", 1);
            if (!cat.has("createdAt")) cat.put("createdAt", now - 30 * DAY);
            cat.put("updatedAt", cat.path("createdAt").asLong());
            if (!cat.has("info")) cat.putObject("info");
        }
        List<ObjectNode> all = new ArrayList<>(entries);
        for (ObjectNode ch : channels) all.add((ObjectNode) ch.get("entry"));
        for (ObjectNode e : all) {
            if (!e.has("info")) e.putObject("info");
            if (!e.has("updatedAt") && e.has("createdAt")) e.put("updatedAt", e.get("createdAt").asLong());
            List<String> catIds = new ArrayList<>();
            for (String name : tokens(e.get("categories"))) {
                ObjectNode cat = category(name);
                if (cat != null) catIds.add(cat.path("id").asText());
            }
            if (!catIds.isEmpty()) e.put("categoriesIds", String.join(",", catIds));
        }
    }

    static void fill(List<ObjectNode> into, JsonNode arr) {
        if (arr != null) arr.forEach(n -> into.add((ObjectNode) n));
    }

    /** Replaces "{base}" in every string and turns "now", "now-3600", "now+60" into epoch seconds. */
    static JsonNode resolve(JsonNode n, String base, long now) {
        if (n.isTextual()) {
            String s = n.asText();
            Matcher m = NOW.matcher(s);
            if (m.matches()) return IntNode.valueOf((int) (now + (m.group(1) == null ? 0 : Long.parseLong(m.group(1)))));
            return s.contains("{base}") ? TextNode.valueOf(s.replace("{base}", base)) : n;
        }
        if (n.isObject()) n.fields().forEachRemaining(e -> e.setValue(resolve(e.getValue(), base, now)));
        if (n.isArray()) for (int i = 0; i < n.size(); i++) ((ArrayNode) n).set(i, resolve(n.get(i), base, now));
        return n;
    }

    // ---- lookups -------------------------------------------------------------------------------

    ObjectNode category(String key) {
        if (key == null || key.isEmpty() || key.equals("0")) return null;
        for (ObjectNode c : categories) if (c.path("id").asText().equals(key)) return c;
        for (ObjectNode c : categories) if (c.path("fullName").asText().equalsIgnoreCase(key)) return c;
        for (ObjectNode c : categories) if (c.path("name").asText().equalsIgnoreCase(key)) return c;
        return null;
    }

    /** Catalogue entries and the live entries of channels. */
    ObjectNode entry(String id) {
        for (ObjectNode e : entries) if (e.path("id").asText().equals(id)) return e;
        for (ObjectNode ch : channels) if (ch.path("entry").path("id").asText().equals(id)) return (ObjectNode) ch.get("entry");
        return null;
    }

    ObjectNode pkg(String id) {
        for (ObjectNode p : packages) if (p.path("_id").path("$id").asText().equals(id)) return p;
        return null;
    }

    /** A package found by its store product id (Google or Amazon). */
    ObjectNode pkgByProduct(String productId) {
        for (ObjectNode p : packages)
            if (productId.equals(p.path("info").path("androidProductId").asText()) || productId.equals(p.path("info").path("amazonProductId").asText())) return p;
        return null;
    }

    ObjectNode channel(String idOrEntryId) {
        for (ObjectNode ch : channels)
            if (ch.path("_id").path("$id").asText().equals(idOrEntryId) || ch.path("entry").path("id").asText().equals(idOrEntryId)) return ch;
        return null;
    }

    ObjectNode node(String key, boolean byUrl) {
        String k = trimSlashes(key.replaceFirst("^[a-z]+://[^/]+", ""));
        for (ObjectNode n : nodes) {
            if (!byUrl && n.path("nid").asText().equals(key)) return n;
            if (byUrl && !k.isEmpty() && trimSlashes(n.path("url").asText()).equalsIgnoreCase(k)) return n;
        }
        return byUrl ? node(key, false) : null;
    }

    static String trimSlashes(String s) {
        return s.replaceAll("^/+|/+$", "");
    }

    boolean inCategory(JsonNode entry, ObjectNode cat) {
        return tokens(entry.get("categories")).stream().anyMatch(t -> t.equalsIgnoreCase(cat.path("fullName").asText()));
    }

    List<ObjectNode> children(ObjectNode cat) {
        return categories.stream().filter(c -> c.path("parentId").asInt() == cat.path("id").asInt()).collect(Collectors.toList());
    }

    /** A live event is on air when now lies between its start and end (a missing bound is open). */
    static boolean onAir(JsonNode e, long now) {
        return (!e.hasNonNull("startDate") || e.get("startDate").asLong() <= now) && (!e.hasNonNull("endDate") || e.get("endDate").asLong() >= now);
    }

    // ---- query engine --------------------------------------------------------------------------

    /** Parses a JSON filter/pager/sort parameter; also takes Java Map.toString() form {k=v, k2=v2}; null if neither. */
    static JsonNode parse(String s) {
        if (s == null || s.isBlank()) return null;
        try {
            JsonNode n = M.readTree(s);
            return n.isTextual() ? parse(n.asText()) : n;
        } catch (IOException e) {
            Matcher m = JAVA_MAP.matcher(s.trim());
            if (!m.matches() || m.group(1).contains("{")) return null;
            ObjectNode o = M.createObjectNode();
            for (String pair : m.group(1).split(", ")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) return null;
                o.put(pair.substring(0, eq).trim(), pair.substring(eq + 1));
            }
            return o;
        }
    }

    static List<String> tokens(JsonNode v) {
        List<String> out = new ArrayList<>();
        if (v == null || v.isNull()) return out;
        if (v.isArray()) v.forEach(x -> out.add(x.asText()));
        else for (String t : v.asText().split(",")) if (!t.isBlank()) out.add(t.trim());
        return out;
    }

    /** A dotted path in the item; falls back to info.<path>, and for "id" to _id.$id. */
    static JsonNode field(JsonNode item, String path) {
        if (path.equals("categoriesFullName")) path = "categories";
        JsonNode v = at(item, path);
        if (v == null) v = at(item.path("info"), path);
        if (v == null && path.equals("id")) v = at(item, "_id.$id");
        return v;
    }

    static JsonNode at(JsonNode n, String path) {
        for (String k : path.split("\\.")) {
            if (n == null || !n.isObject()) return null;
            n = n.get(k);
        }
        return n == null || n.isNull() ? null : n;
    }

    static int cmp(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    static boolean matches(JsonNode item, JsonNode filter) {
        if (filter == null || !filter.isObject()) return true;
        for (Iterator<Map.Entry<String, JsonNode>> it = filter.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> f = it.next();
            String key = f.getKey(), want = f.getValue().isArray() ? String.join(",", tokens(f.getValue())) : f.getValue().asText();
            if (f.getValue().isNull() || key.equals("orderBy")) continue;
            if (key.equals("freeText")) {
                String q = want.replace("*", "").trim().toLowerCase();
                String hay = Arrays.asList("name", "description", "tags", "title").stream().map(k -> item.path(k).asText()).collect(Collectors.joining(" ")).toLowerCase();
                if (!q.isEmpty() && !hay.contains(q)) return false;
                continue;
            }
            String op = null;
            for (String o : OPS) if (key.endsWith(o) && key.length() > o.length()) { op = o; break; }
            if (op == null) continue;                                   // unknown key: ignored
            JsonNode v = field(item, key.substring(0, key.length() - op.length()));
            if (v == null) {
                if (op.endsWith("OrNull") || op.startsWith("Not")) continue;
                return false;
            }
            if (!test(op.replace("OrNull", ""), v, want)) return false;
        }
        return true;
    }

    static boolean test(String op, JsonNode v, String want) {
        String s = v.isValueNode() ? v.asText() : v.toString(), w = want.replace("*", "").replace("%", "").toLowerCase();
        List<String> have = tokens(v), wants = Arrays.asList(want.split("\\s*,\\s*"));
        switch (op) {
            case "Equal": return cmp(s, want) == 0;
            case "NotEqual": return cmp(s, want) != 0;
            case "In": return have.stream().anyMatch(h -> wants.stream().anyMatch(x -> cmp(h, x) == 0));
            case "NotIn": return have.stream().noneMatch(h -> wants.stream().anyMatch(x -> cmp(h, x) == 0));
            case "GreaterThan": return cmp(s, want) > 0;
            case "GreaterThanOrEqual": return cmp(s, want) >= 0;
            case "LessThan": return cmp(s, want) < 0;
            case "LessThanOrEqual": return cmp(s, want) <= 0;
            case "Like": return s.toLowerCase().contains(w);
            case "StartsWith": return s.toLowerCase().startsWith(want.toLowerCase());
            case "MultiLikeOr": return wants.stream().anyMatch(x -> s.toLowerCase().contains(x.replace("*", "").toLowerCase()));
            default: /* MatchOr: same category or one below it */
                return have.stream().anyMatch(h -> wants.stream().anyMatch(x -> h.equalsIgnoreCase(x) || h.toLowerCase().startsWith(x.toLowerCase() + ">")));
        }
    }

    /** "-createdAt", "name", "-plays,name" or a dotted path; nulls sort last. */
    static Comparator<JsonNode> order(String spec) {
        Comparator<JsonNode> c = (a, b) -> 0;
        if (spec == null) return c;
        for (String part : spec.split(",")) {
            String f = part.trim().replaceFirst("^[+-]", "");
            if (f.isEmpty()) continue;
            boolean desc = part.trim().startsWith("-");
            c = c.thenComparing((a, b) -> {
                JsonNode x = field(a, f), y = field(b, f);
                if (x == null || y == null) return x == y ? 0 : x == null ? 1 : -1;
                return desc ? cmp(y.asText(), x.asText()) : cmp(x.asText(), y.asText());
            });
        }
        return c;
    }

    /** orderBy from a filter or a sort parameter: {"orderBy":"-name"} or {"name":-1} / {"name":"desc"}. */
    static String orderSpec(JsonNode sort, String fallback) {
        if (sort == null || !sort.isObject() || sort.isEmpty()) return fallback;
        if (sort.hasNonNull("orderBy")) return sort.get("orderBy").asText();
        Map.Entry<String, JsonNode> f = sort.fields().next();
        String dir = f.getValue().asText().toLowerCase();
        return (dir.equals("-1") || dir.startsWith("desc") ? "-" : "") + f.getKey();
    }

    /** One page of items; pager is {"pageSize":N,"pageIndex":M} (M counts from 1; 0 means 1) or a bare page number. */
    static ArrayNode page(List<? extends JsonNode> all, JsonNode pager, UnaryOperator<ObjectNode> out) {
        int size = PAGE_SIZE, index = 1;
        if (pager != null && pager.isObject()) {
            size = Math.max(1, Math.min(500, pager.path("pageSize").asInt(PAGE_SIZE)));
            index = pager.path("pageIndex").asInt(1);
        } else if (pager != null && pager.canConvertToInt()) index = pager.asInt();
        index = Math.max(1, index);
        ArrayNode a = M.createArrayNode();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) a.add(out.apply((ObjectNode) all.get(i)));
        return a;
    }

    static <T extends JsonNode> List<T> select(List<T> items, JsonNode filter, String defaultOrder) {
        String spec = filter != null && filter.hasNonNull("orderBy") ? filter.get("orderBy").asText() : defaultOrder;
        return items.stream().filter(i -> matches(i, filter)).sorted(order(spec)).collect(Collectors.toList());
    }

    // ---- expansion -----------------------------------------------------------------------------

    /** A category copy; entries (first page, filtered) when asked and when it has any or is a leaf; children from the allowed set. */
    ObjectNode categoryOut(ObjectNode cat, boolean withEntries, boolean withChildren, Set<ObjectNode> allowed, JsonNode entryFilter, UnaryOperator<ObjectNode> out) {
        ObjectNode o = cat.deepCopy();
        List<ObjectNode> kids = children(cat).stream().filter(k -> allowed == null || allowed.contains(k)).collect(Collectors.toList());
        String sortBy = cat.path("info").path("sortBy").asText("-createdAt");
        List<ObjectNode> es = select(entries.stream().filter(e -> inCategory(e, cat)).collect(Collectors.toList()), entryFilter, sortBy.isEmpty() ? "-createdAt" : sortBy);
        o.put("entriesCount", es.size());
        if (withEntries && (!es.isEmpty() || kids.isEmpty())) o.set("entries", page(es, null, out));
        if (withChildren) {                              // a leaf answers "children": [] (the gallery fetches its entries then)
            ArrayNode ch = o.putArray("children");
            kids.forEach(k -> ch.add(categoryOut(k, withEntries, true, allowed, entryFilter, out)));
        }
        return o;
    }

    /** Categories matching the filter, as a forest: a match whose parent also matches hangs under it. */
    ArrayNode tree(JsonNode filter, JsonNode entryFilter, boolean withEntries, UnaryOperator<ObjectNode> out) {
        Set<ObjectNode> hit = categories.stream().filter(c -> matches(c, filter)).collect(Collectors.toCollection(java.util.LinkedHashSet::new));
        ArrayNode a = M.createArrayNode();
        for (ObjectNode c : hit)
            if (!hit.contains(category(c.path("parentId").asText()))) a.add(categoryOut(c, withEntries, true, hit, entryFilter, out));
        return a;
    }

    /** A channel copy with its live entry and the schedule days that overlap [from, to). */
    ObjectNode channelOut(ObjectNode ch, long from, long to, UnaryOperator<ObjectNode> out) {
        ObjectNode o = ch.deepCopy();
        o.remove("rotation");
        o.set("entry", out.apply((ObjectNode) ch.get("entry")));
        ArrayNode schedules = o.putArray("schedules");
        JsonNode rot = ch.path("rotation");
        to = Math.min(to, from + 7 * DAY);
        if (rot.size() == 0 || to <= from) return o;
        for (long day = from - Math.floorMod(from, DAY); day < to; day += DAY) {
            ArrayNode items = M.createArrayNode();
            for (int t = 0, i = 0; t < DAY; i++) {                   // the rotation restarts at every UTC midnight
                JsonNode r = rot.get(i % rot.size());
                int end = (int) Math.min(DAY, t + Math.max(1, r.path("minutes").asInt(30)) * 60L);
                if (day + end > from && day + t < to) {
                    ObjectNode e = r.has("entry") && entry(r.get("entry").asText()) != null ? out.apply(entry(r.get("entry").asText()))
                            : M.createObjectNode().put("id", ch.path("_id").path("$id").asText() + "_" + (day + t)).put("name", r.path("name").asText())
                              .put("description", r.path("description").asText(r.path("name").asText())).put("mediaType", 1).put("status", 2)
                              .put("duration", end - t).put("thumbnailUrl", ch.path("entry").path("thumbnailUrl").asText());
                    if (!e.has("info")) e.putObject("info");
                    items.addObject().put("startTime", t).put("endTime", end).put("type", 0).set("entry", e);
                }
                t = end;
            }
            if (items.size() > 0) schedules.addObject().put("date", day).set("scheduleItems", items);
        }
        return o;
    }

    /** A generated programme entry, id "<channel id>_<start epoch>", as it appears in that channel's schedule. */
    ObjectNode program(String id, UnaryOperator<ObjectNode> out) {
        int us = id.lastIndexOf('_');
        ObjectNode ch = us > 0 ? channel(id.substring(0, us)) : null;
        if (ch == null || !id.substring(us + 1).matches("\\d{1,10}")) return null;
        long t = Long.parseLong(id.substring(us + 1));
        for (JsonNode day : channelOut(ch, t, t + 1, out).path("schedules"))
            for (JsonNode it : day.path("scheduleItems")) if (it.path("entry").path("id").asText().equals(id)) return (ObjectNode) it.get("entry");
        return null;
    }

    ObjectNode nodeOut(ObjectNode n, UnaryOperator<ObjectNode> out) {
        ObjectNode o = n.deepCopy();
        if (o.path("entry").isTextual()) {
            ObjectNode e = entry(o.get("entry").asText());
            if (e != null) o.set("entry", out.apply(e)); else o.remove("entry");
        }
        return o;
    }

    /** {"items":[PvpNodeCategory]} for one node category, or for all when id is null; null if unknown. */
    ObjectNode feed(String id, UnaryOperator<ObjectNode> out) {
        ObjectNode feed = M.createObjectNode();
        ArrayNode items = feed.putArray("items");
        boolean found = false;
        for (ObjectNode nc : nodeCategories) {
            if (id != null && !nc.path("id").asText().equals(id)) continue;
            found = true;
            for (JsonNode it : nc.path("items")) {
                ObjectNode o = ((ObjectNode) it).deepCopy();
                o.remove("nodes");
                ArrayNode content = o.putArray("content");
                for (JsonNode nid : it.path("nodes")) {
                    ObjectNode n = node(nid.asText(), false);
                    if (n != null) content.add(nodeOut(n, out));
                }
                items.add(o);
            }
        }
        return found ? feed : null;
    }
}
