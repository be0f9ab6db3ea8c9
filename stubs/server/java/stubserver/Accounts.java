// Stand-in for the app's backend server: users, sessions, purchases and watch history, kept in memory.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;

import static stubserver.Catalog.M;
import static stubserver.StubServer.Fail;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.ok;

final class Accounts {
    record Session(String token, ObjectNode user, String instance) {}

    static final String[] PUBLIC = {"_id", "id", "email", "firstName", "lastName", "fullName", "role", "phone", "gender", "dateOfBirth", "info"};
    static final List<String> ROLES = List.of("viewerRole", "contributorRole", "managerRole", "adminRole", "rootRole");

    final Catalog cat;
    final String base;
    final String defaultInstance;
    final List<ObjectNode> users = new ArrayList<>();      // stored form: PUBLIC fields + password, instances, device, purchases, history
    final Map<String, Session> sessions = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    int seq;

    Accounts(Catalog cat, String base) {
        this.cat = cat;
        this.base = base;
        defaultInstance = cat.users.path("defaultInstance").asText("inst1");
        cat.users.path("users").forEach(u -> add(((ObjectNode) u).deepCopy()));
    }

    ObjectNode add(ObjectNode u) {
        u.putObject("_id").put("$id", "u" + (++seq));
        if (!u.hasNonNull("email")) u.put("email", u.path("id").asText());
        if (!u.has("role")) u.put("role", "viewerRole");
        if (!u.path("instances").isArray() || u.path("instances").isEmpty()) u.putArray("instances").add(defaultInstance);
        if (!u.path("info").isObject()) u.putObject("info");
        u.putArray("purchases");
        u.putObject("history");
        users.add(u);
        return u;
    }

    ObjectNode find(String id) {
        if (id == null || id.isBlank()) return null;
        for (ObjectNode u : users) if (u.path("id").asText().equalsIgnoreCase(id) || u.path("email").asText().equalsIgnoreCase(id)) return u;
        return null;
    }

    Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** Opens a session in the asked instance when the user may use it, else in the user's first instance. */
    Session open(Req r, ObjectNode u, String instance) {
        boolean allowed = false;
        for (JsonNode i : u.path("instances")) allowed |= i.asText().equals(instance);
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        Session s = new Session(t.toString(), u, allowed ? instance : u.path("instances").get(0).asText());
        sessions.put(s.token(), s);
        r.session = s;
        r.cookies.add("token=" + s.token() + "; Path=/");
        return s;
    }

    /** The user as the app sees it (PvpUser): no password, instance = the session's instance. */
    ObjectNode view(Session s) {
        ObjectNode o = M.createObjectNode();
        for (String f : PUBLIC) if (s.user().has(f)) o.set(f, s.user().get(f).deepCopy());
        o.put("fullName", (s.user().path("firstName").asText() + " " + s.user().path("lastName").asText()).trim());
        o.put("instance", s.instance());
        return o;
    }

    /** Entry copies with the session user's watch position folded into info. */
    UnaryOperator<ObjectNode> entryView(Session s) {
        return e -> {
            ObjectNode o = e.deepCopy();
            JsonNode h = s == null ? null : s.user().path("history").get(e.path("id").asText());
            if (h != null) {
                o.with("info").put("watchTime", h.path("time").asLong()).put("watchState", h.path("state").asInt());
                o.put("lastPlayedAt", h.path("at").asText());
            }
            return o;
        };
    }

    static Session need(Req r) {
        if (r.session == null) throw new Fail(401, "Not logged in");
        return r.session;
    }

    static String text(JsonNode body, String field) {
        JsonNode v = body == null ? null : body.get(field);
        return v == null || v.isNull() ? null : v.asText();
    }

    JsonNode handle(Req r, long now) {
        String a = r.seg(1), b = r.seg(2);
        String route = r.method + " " + (a == null ? "" : a);
        switch (route) {
            case "POST ": return register(r);
            case "POST login": {
                ObjectNode u = find(text(r.body, "id"));
                String pw = text(r.body, "password");
                if (u == null || pw == null || !pw.equals(u.path("password").asText(null))) throw new Fail(401, "Wrong email or password");
                return ok(view(open(r, u, text(r.body, "accountId"))));
            }
            case "POST udid": {
                String udid = r.body != null && r.body.isTextual() ? r.body.asText() : text(r.body, "id");
                if (udid == null || udid.isBlank()) throw new Fail(400, "Missing device id");
                ObjectNode u = find(udid);
                if (u != null && !u.path("device").asBoolean()) throw new Fail(409, "Id belongs to a registered user");
                if (u == null) u = add(M.createObjectNode().put("id", udid).put("email", "").put("firstName", "").put("lastName", "").put("device", true));
                return ok(view(open(r, u, r.q("iid"))));
            }
            case "PUT udid": {
                Session s = need(r);
                if (!s.user().path("device").asBoolean()) throw new Fail(400, "Not a device user");
                String email = text(r.body, "email") != null ? text(r.body, "email") : text(r.body, "id");
                if (email == null || text(r.body, "password") == null) throw new Fail(400, "Email and password are required");
                if (find(email) != null) throw new Fail(409, "A user with this email exists");
                copyProfile(r.body, s.user().put("id", email).put("email", email).put("password", text(r.body, "password")).put("device", false));
                return ok(view(s));
            }
            case "GET me": return ok(view(need(r)));
            case "PUT me": return updateMe(r);
            case "POST recover": {
                String email = r.body != null && r.body.isTextual() ? r.body.asText() : text(r.body, "email") != null ? text(r.body, "email") : text(r.body, "id");
                ObjectNode u = find(email);
                if (u == null || u.path("device").asBoolean()) throw new Fail(404, "No user with this email");
                u.put("recoveryRequests", u.path("recoveryRequests").asInt() + 1);
                return ok(M.createObjectNode().put("email", u.path("email").asText()).put("sent", true));
            }
            case "DELETE logout": {
                if (r.session != null) sessions.remove(r.session.token());
                r.cookies.add("token=; Path=/; Max-Age=0");
                return ok(M.createObjectNode().put("loggedOut", true));
            }
            case "POST session": {
                if (r.session != null) r.session.user().put("lastSessionStatus", String.valueOf(text(r.body, "status")));
                return ok(M.createObjectNode().put("logged", r.session != null));
            }
            case "GET instances": {
                Session s = need(r);
                if (ROLES.indexOf(s.user().path("role").asText()) < ROLES.indexOf("adminRole")) throw new Fail(403, "Admins only");
                List<ObjectNode> all = new ArrayList<>();
                cat.users.path("instances").forEach(i -> all.add((ObjectNode) i));
                List<ObjectNode> list = Catalog.select(all, r.json("filter"), Catalog.orderSpec(r.json("sort"), "name"));
                return StubServer.list(Catalog.page(list, M.createObjectNode().put("pageSize", 500), i -> i.deepCopy()), list.size());
            }
            default:
        }
        if (a == null || b == null) throw new Fail(404, "Unknown user call");
        Session s = r.session;                                   // user/{0|me|own id}/...
        if (!a.equals("0") && !a.equals("me") && (s == null || find(a) != s.user())) throw new Fail(s == null ? 401 : 403, "Not your account");
        String objectId = r.seg(3);
        switch (r.method + " " + b) {
            case "GET purchase":
                if (objectId != null) return ok(activePurchase(need(r), objectId, r.q("type")));
                if ("true".equals(r.q("purchasesTree"))) return ok(M.createArrayNode().add(purchaseTree(s)));
                ArrayNode ps = s == null ? M.createArrayNode() : s.user().withArray("purchases").deepCopy();
                return StubServer.list(ps, ps.size());
            case "POST purchase":
                if ("restore".equals(objectId)) return restore(need(r), r.body);
                return ok(finalizePurchase(need(r), r.body, now));
            case "GET subscription": {
                boolean paid = false;
                for (JsonNode p : need(r).user().withArray("purchases")) {
                    ObjectNode pkg = cat.pkg(p.path("objectId").asText());
                    paid |= p.path("status").asInt() == 1 && pkg != null && "subscription".equals(pkg.path("info").path("type").asText());
                }
                return ok(M.createObjectNode().put("paid", paid));
            }
            case "GET history": return ok(M.createArrayNode().add(historyTree(need(r))));
            case "POST history": {
                String entryId = text(r.body, "entry");
                ObjectNode e = entryId == null ? null : cat.entry(entryId);
                if (e == null) throw new Fail(404, "Unknown entry");
                ObjectNode h = M.createObjectNode().put("entry", entryId).put("time", r.body.path("time").asLong()).put("state", r.body.path("state").asInt(1)).put("at", now);
                ObjectNode hist = (ObjectNode) need(r).user().get("history");
                hist.remove(entryId);                            // re-insert so the map keeps most recent last
                hist.set(entryId, h);
                ObjectNode res = h.deepCopy();
                if ("entry".equals(text(r.body, "expand"))) res.set("entry", entryView(s).apply(e));
                return ok(res);
            }
            case "GET iflix":
                return ok(M.createObjectNode().put("redemptionUrl", base + "/iflix/redeem?code=" + need(r).user().path("_id").path("$id").asText() + "x" + Integer.toHexString(r.session.token().hashCode())));
            default: throw new Fail(404, "Unknown user call");
        }
    }

    JsonNode register(Req r) {
        String email = text(r.body, "email") != null ? text(r.body, "email") : text(r.body, "id");
        String pw = text(r.body, "password");
        if (email == null || email.isBlank() || pw == null || pw.isEmpty()) throw new Fail(400, "Email and password are required");
        if (find(email) != null) throw new Fail(409, "A user with this email exists");
        ObjectNode u = M.createObjectNode().put("id", email).put("email", email).put("password", pw).put("role", "viewerRole");
        copyProfile(r.body, u);
        add(u);
        return ok(view(new Session(null, u, u.path("instances").get(0).asText())));
    }

    /** Profile fields a client may set; role, instances and the bypass flags stay server-side. */
    static void copyProfile(JsonNode body, ObjectNode u) {
        for (String f : new String[]{"firstName", "lastName", "phone", "gender", "dateOfBirth"}) if (text(body, f) != null) u.put(f, text(body, f));
        ObjectNode info = u.with("info");
        for (String f : new String[]{"address", "phone", "profilePictureUrl", "hasAcceptedTerms", "promoCode"})
            if (text(body.path("info"), f) != null) info.put(f, text(body.path("info"), f));
    }

    JsonNode updateMe(Req r) {
        Session s = need(r);
        ObjectNode u = s.user();
        String pw = text(r.body, "password"), email = text(r.body, "email");
        if (pw != null && !pw.equals(text(r.body, "password_verify"))) throw new Fail(400, "Passwords do not match");
        if (email != null && !email.equalsIgnoreCase(u.path("email").asText())) {
            if (find(email) != null) throw new Fail(409, "A user with this email exists");
            u.put("id", email).put("email", email);
        }
        if (pw != null) u.put("password", pw);
        copyProfile(r.body, u);
        return ok(view(s));
    }

    /** type 1 = entry, 2 = package: that object; type 3 = category: the category or one of its info.packages. */
    JsonNode activePurchase(Session s, String objectId, String type) {
        Set<String> ids = new LinkedHashSet<>(List.of(objectId));
        ObjectNode c = "3".equals(type) ? cat.category(objectId) : null;
        if (c != null) Catalog.tokens(c.path("info").get("packages")).forEach(ids::add);
        for (JsonNode p : s.user().withArray("purchases"))
            if (p.path("status").asInt() == 1 && ids.contains(p.path("objectId").asText())) return p.deepCopy();
        throw new Fail(404, "Not purchased");
    }

    /** Records what the caller bought; the object must be a known entry, package or category (or a package's store product id). */
    JsonNode finalizePurchase(Session s, JsonNode body, long now) {
        if (body == null || !body.isObject()) throw new Fail(400, "Purchase details are required");
        String objectId = text(body, "objectId"), productId = text(body, "productId");
        if (objectId == null || (cat.entry(objectId) == null && cat.pkg(objectId) == null && cat.category(objectId) == null)) {
            ObjectNode pkg = productId == null ? null : cat.pkgByProduct(productId);
            if (pkg == null) throw new Fail(400, "Unknown purchase object");
            objectId = pkg.path("_id").path("$id").asText();
        }
        ObjectNode p = M.createObjectNode().put("objectId", objectId).put("status", 1)
                .put("type", body.path("type").asInt(cat.pkg(objectId) != null ? 2 : 1)).put("service", body.path("service").asInt(7))
                .put("time", now).put("purchaseTime", now).put("price", String.valueOf(text(body, "price")))
                .put("currency", text(body, "currency")).put("productId", productId).put("productType", text(body, "productType")).put("name", text(body, "name"));
        JsonNode info = body.get("info");
        if (info != null && info.isTextual()) info = Catalog.parse(info.asText()) != null ? Catalog.parse(info.asText()) : M.createObjectNode().put("receipt", info.asText());
        p.set("info", info != null && info.isObject() ? info : M.createObjectNode());
        ArrayNode ps = s.user().withArray("purchases");
        for (int i = ps.size() - 1; i >= 0; i--) if (ps.get(i).path("objectId").asText().equals(objectId)) ps.remove(i);
        ps.add(p);
        return p.deepCopy();
    }

    /** Re-activates the user's own recorded purchases whose product id (or object id) is listed; grants nothing new. */
    JsonNode restore(Session s, JsonNode body) {
        JsonNode items = body != null && body.isArray() ? body : body == null ? null : body.get("items");
        Set<String> wanted = new LinkedHashSet<>(Catalog.tokens(items));
        ArrayNode out = M.createArrayNode();
        for (JsonNode p : s.user().withArray("purchases"))
            if (wanted.contains(p.path("productId").asText()) || wanted.contains(p.path("objectId").asText())) out.add(((ObjectNode) p).put("status", 1).deepCopy());
        return StubServer.list(out, out.size());
    }

    ObjectNode virtualCategory(String name, List<ObjectNode> entries, UnaryOperator<ObjectNode> out) {
        ObjectNode c = M.createObjectNode().put("id", 0).put("parentId", 0).put("depth", 0).put("name", name).put("fullName", name).put("status", 2)
                .put("entriesCount", entries.size());
        ArrayNode a = c.putArray("entries");
        entries.forEach(e -> a.add(out.apply(e)));
        return c;
    }

    /** "Purchases": entries bought one by one, then the entries of bought packages (by info.package or a category's info.packages). */
    ObjectNode purchaseTree(Session s) {
        Set<ObjectNode> es = new LinkedHashSet<>();
        if (s != null) for (JsonNode p : s.user().withArray("purchases")) {
            if (p.path("status").asInt() != 1) continue;
            String id = p.path("objectId").asText();
            if (cat.entry(id) != null) es.add(cat.entry(id));
            if (cat.pkg(id) == null) continue;
            for (ObjectNode e : cat.entries) {
                boolean viaCategory = Catalog.tokens(e.get("categories")).stream().map(cat::category)
                        .anyMatch(c -> c != null && Catalog.tokens(c.path("info").get("packages")).contains(id));
                if (id.equals(e.path("info").path("package").asText()) || viaCategory) es.add(e);
            }
        }
        return virtualCategory("Purchases", new ArrayList<>(es), entryView(s));
    }

    ObjectNode historyTree(Session s) {
        List<ObjectNode> es = new ArrayList<>();
        s.user().get("history").fieldNames().forEachRemaining(id -> { if (cat.entry(id) != null) es.add(0, cat.entry(id)); });
        return virtualCategory("History", es, entryView(s));
    }
}
