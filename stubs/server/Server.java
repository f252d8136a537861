/*
 * Stand-in for the VOD app's backend, which can't be had here: main config, CMS pages, routing,
 * isAbroad, app-usage / push-tag reports, user group, GDT, entitlements (e-mail login with a one-time
 * code, subscription details, logout, profile), watch history, settings, log upload, player config,
 * key notes, playlist, token, EPG, pause ad and the measurement schemas and event endpoints.
 *
 *   java stubs/server/Server.java [port]      (JDK 17, no dependencies; port 0 or absent = a free port)
 *
 * Binds 127.0.0.1 and prints exactly one line on stdout: "listening on http://127.0.0.1:<port>".
 * Content comes from the JSON files in data/ beside this file; "%SERVER%" in them becomes this
 * server's base URL at load. State (codes, accounts, subscriptions, history, events) is in memory.
 *
 * Encryption (as the player code reads it): AES/CBC/PKCS7 (= PKCS5 for AES) with IV "theExact16Chars=",
 * keys from GET /player/notes (random ASCII at start: note1_o 16, note1_n 32, note3 24 chars), text =
 * Base64 of the cipher bytes. The token request body is encrypted with note3. A playlist whose data
 * entry has "encrypted": true is served as Base64 text encrypted with note1_n, and its token answer
 * with note3; other items get plain JSON for both.
 *
 * Media: /media/<vcmId>.m3u8 is a one-segment HLS playlist: for a live item its MP3 (below), begun half an hour
 * ago by its program date time, else an empty segment that no player can read; /media/<name>.wav is a
 * minute of silent PCM audio, which the player's progressive extractors and Robolectric's audio can play;
 * /media/<vcmId>.mp3 is a constant-bitrate MP3 of silent frames as long as the playlist's media "duration" (an
 * hour for a live stream; no decoder plays it under Robolectric, so the player runs it on its own clock, which
 * follows the test's).
 *
 * Test-only calls: POST /admin/config (JSON merged into the served main config), POST /admin/reset,
 * GET /admin/code?email=, POST /admin/subscribe?accountId=|email=[&active=false],
 * GET /admin/events[?type=], GET /admin/requests[?path=prefix], GET /admin/logs.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every route goes through one handler, and each request runs while holding the class lock, so
 * only one request at a time touches the static maps and lists below, and they need no other
 * guard.
 */
public class Server {
    /**
     * Every encryption and decryption uses this IV; with a fixed IV, the same key and plain text
     * always give the same cipher text.
     */
    static final String IV = "theExact16Chars=";
    static final SecureRandom RND = new SecureRandom();
    /**
     * The body sent for every /img/ path, whatever image is asked for.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    /**
     * main sets this from the bound port before any data file is loaded, since load writes it in
     * place of "%SERVER%".
     */
    static String base;
    /**
     * Loaded once at start and only read afterwards; a handler that changes a config, page or
     * playlist works on a deep copy.
     */
    static Map<String, Object> config, pages, playlists, player, services, measurements;
    /**
     * Insertion order is kept, so /player/notes lists note1_o, note1_n and note3 in that order;
     * the keys last for the whole run, and POST /admin/reset leaves them as they are.
     */
    static final Map<String, Object> keys = new LinkedHashMap<>();
    /**
     * Filled once from the CMS pages; a token for any of these items needs a subscription.
     */
    static final Set<String> lockedVcmIds = new HashSet<>();

    // in-memory state, cleared by POST /admin/reset
    static final Map<String, Object> configOverride = new LinkedHashMap<>();
    static final Map<String, String> codes = new HashMap<>();                       // e-mail -> code
    static final Map<String, Map<String, Object>> accounts = new LinkedHashMap<>(); // accountId -> {accountId, name, email}
    static final Map<String, Long> subscriptions = new HashMap<>();                 // accountId -> since (ms)
    static final Map<String, Map<String, Object>> history = new HashMap<>();        // owner -> itemVcmId -> item
    /**
     * requests holds every call except the /admin/ ones, since handle returns for those before
     * recording.
     */
    static final List<Object> events = new ArrayList<>(), requests = new ArrayList<>(), logs = new ArrayList<>();

    record Resp(int status, String type, byte[] body) {}

    public static void main(String[] args) throws Exception {
        // Port 0 lets the system pick a free port; the actual port is read back from the bound
        // address.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // When the file is run as a single source file, the Java launcher sets this property to
        // the file's path; otherwise the relative default needs the working directory to be the
        // one holding stubs/.
        Path src = Path.of(System.getProperty("jdk.launcher.sourcefile", "stubs/server/Server.java"));
        Path data = src.toAbsolutePath().getParent().resolve("data");
        config = load(data, "config.json");
        pages = load(data, "pages.json");
        playlists = load(data, "playlists.json");
        player = load(data, "player.json");
        services = load(data, "services.json");
        measurements = load(data, "measurements.json");
        collectLocked(pages);
        // Random letters and digits, one byte each in UTF-8, so the key lengths 16, 32 and 24 give
        // AES-128, AES-256 and AES-192.
        keys.put("note1_o", randomText(16));
        keys.put("note1_n", randomText(32));
        keys.put("note3", randomText(24));
        // Requests may arrive on many threads at once; exchange makes them wait their turn.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", Server::exchange);
        server.start();
        // The only line written to stdout; it is flushed so that a process waiting for it can read
        // the port at once.
        System.out.println("listening on " + base);
        System.out.flush();
    }

    static Map<String, Object> load(Path dir, String name) throws IOException {
        return map(parse(Files.readString(dir.resolve(name)).replace("%SERVER%", base)));
    }

    /** Items whose aIL flag is false anywhere in the CMS data need a subscription for a token. */
    static void collectLocked(Object node) {
        // Walks maps and lists recursively; an item is locked if any one of its occurrences has
        // aIL set to the boolean false, while a missing aIL or the string "false" leaves it open.
        if (node instanceof Map<?, ?> m) {
            if (m.get("itemVcmId") != null && Boolean.FALSE.equals(m.get("aIL"))) lockedVcmIds.add(str(m.get("itemVcmId")));
            m.values().forEach(Server::collectLocked);
        } else if (node instanceof List<?> l) l.forEach(Server::collectLocked);
    }

    /**
     * Reads the body outside the lock, then routes under it; any exception becomes a 500 whose
     * body is the exception text, so every request still gets an answer.
     */
    static void exchange(HttpExchange ex) throws IOException {
        Resp r;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (Server.class) {
                r = handle(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(), body,
                        ex.getRemoteAddress().getAddress().getHostAddress());
            }
        } catch (Exception e) {
            System.err.println("error on " + ex.getRequestURI() + ": " + e);
            r = text(500, "text/plain", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        // For HttpServer, a length of -1 means no body, while 0 would mean a chunked body of
        // unknown length; that is why empty replies send -1.
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(r.body); }
    }

    /**
     * Admin calls are answered first and are not logged; every other call is added to requests
     * before routing, so even a 404 shows up in /admin/requests.
     */
    static Resp handle(String method, String path, String rawQuery, byte[] body, String remote) throws Exception {
        Map<String, String> q = query(rawQuery);
        String bodyText = new String(body, StandardCharsets.UTF_8);
        if (path.startsWith("/admin/")) return admin(path, q, bodyText);
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("time", System.currentTimeMillis());
        rec.put("method", method);
        rec.put("path", path);
        rec.put("query", new LinkedHashMap<>(q));
        if (body.length > 0) rec.put("body", bodyText);
        requests.add(rec);

        if (path.endsWith("mainConfig.json") || path.endsWith("mainConfig_tablet.json")) return json(servedConfig());
        // The slash is kept: "/cms/home" gives the page URL "/home".
        if (path.startsWith("/cms/")) return page(path.substring(4), q);
        if (path.startsWith("/measurements/event/")) {
            Map<String, Object> ev = new LinkedHashMap<>();
            // The event type is the rest of the path, so "/measurements/event/play" gives "play";
            // a body that is not JSON is kept as its raw text.
            ev.put("type", path.substring("/measurements/event/".length()));
            ev.put("time", System.currentTimeMillis());
            ev.put("report", parseOrText(bodyText));
            events.add(ev);
            return empty();
        }
        if (path.startsWith("/media/")) {
            // Everything from the first dot on is dropped, so "/media/abc.m3u8" gives "abc"; the
            // lookup may find nothing, and only the .mp3 and .m3u8 branches use it.
            String vcmId = path.substring(7).replaceFirst("\\..*$", ""); // /media/<vcmId>.<format>
            Object pl = playlists.get(vcmId);
            if (path.endsWith(".wav")) return new Resp(200, "audio/wav", silentWav(60));
            if (path.endsWith(".mp3")) return new Resp(200, "audio/mpeg", silentMp3(mediaSeconds(pl)));
            // Any other name, such as the seg0.ts that a VOD playlist points to, gets an empty
            // body; that is the segment no player can read.
            if (!path.endsWith(".m3u8")) return text(200, "application/octet-stream", "");
            boolean live = pl != null && Boolean.TRUE.equals(map(map(pl).get("videoDetails")).get("isLive"));
            // The single segment is as long as the target duration: the live item's media seconds
            // (an hour when its duration is 0), otherwise 10.
            long seconds = live ? mediaSeconds(pl) : 10;
            String head = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + seconds + "\n#EXT-X-MEDIA-SEQUENCE:0\n";
            // For VOD: one 10-second segment and an end tag; "seg0.ts" is relative, so it resolves
            // to /media/seg0.ts.
            if (!live) return text(200, "application/x-mpegURL", head + "#EXTINF:10.0,\nseg0.ts\n#EXT-X-ENDLIST\n");
            // live: the stream (its MP3) as one segment, whose window began half an hour ago
            String began = java.time.Instant.now().minusSeconds(1800).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString();
            // With no end tag, the player treats the list as live; the segment name is relative
            // and resolves to /media/<vcmId>.mp3, and the program date time is ISO-8601 UTC text
            // to whole seconds.
            return text(200, "application/x-mpegURL", head + "#EXT-X-PROGRAM-DATE-TIME:" + began + "\n#EXTINF:" + seconds + ".0,\n" + vcmId + ".mp3\n");
        }
        if (path.startsWith("/img/")) return new Resp(200, "image/png", PNG);
        // Only exact paths match; the query plays no part in the match.
        switch (path) {
            case "/routing": return json(services.get("routing"));
            case "/isAbroad": return json(Map.of("isAbroad", services.get("isAbroad")));
            case "/userGroup": return json(Map.of("userGroup", services.get("userGroup")));
            case "/gdt": return json(services.get("gdt"));
            case "/settings": return json(services.get("settings"));
            // These reports are only kept in requests, for /admin/requests to show.
            case "/appUsage": case "/pushTags": case "/ads/impression": case "/measurements/session": return empty();
            case "/entitlements": return json(entitlements(params(bodyText)));
            case "/history/get": return json(Map.of("vods", historyList(owner(q))));
            case "/history/add": addHistory(owner(q), bodyText); return empty();
            case "/sendLog": logs.add(upload(body, q)); return empty();
            case "/player/config": return json(player.get("config"));
            case "/player/notes": return json(Map.of("notes", keys));
            case "/player/playlist": return playlist(q.getOrDefault("vcmId", ""));
            // rec is passed in so that the decrypted token request is stored in the same log
            // entry.
            case "/player/token": return token(bodyText, rec);
            case "/player/epg": return json(Map.of("programs", epg()));
            case "/ads/pause": return json(player.get("pauseAd"));
            case "/measurements/schemas": return json(measurements.get("schemas"));
            case "/measurements/external": return json(measurements.get("externalEvents"));
            case "/measurements/ip": {
                Map<String, Object> ip = new LinkedHashMap<>();
                // This is set before putAll, so a "query" key in the services data replaces the
                // caller's address.
                ip.put("query", remote);
                ip.putAll(map(services.get("ip")));
                return json(ip);
            }
            default: return text(404, "text/plain", "not found: " + path);
        }
    }

    // ---- main config, CMS pages ----

    static Map<String, Object> servedConfig() {
        // Deep-copied first, so merging the overrides never alters the loaded config.
        Map<String, Object> c = map(copy(config));
        merge(c, configOverride);
        return c;
    }

    /**
     * Nested maps merge key by key; any other value, lists and null included, replaces what is
     * there. For example, {"params":{"a":1,"b":2}} merged with {"params":{"b":3}} gives
     * {"params":{"a":1,"b":3}}.
     */
    static void merge(Map<String, Object> into, Map<String, Object> from) {
        from.forEach((k, v) -> {
            if (v instanceof Map && into.get(k) instanceof Map) merge(map(into.get(k)), map(v));
            else into.put(k, copy(v));
        });
    }

    /** The app asks for baseUrl "%SERVER%/cms%PAGE_URL%", so the path after /cms is the page URL. */
    static Resp page(String pageUrl, Map<String, String> q) {
        // A trailing slash is dropped except on the root, so "/home/" looks up "/home"; the query
        // string plays no part in the lookup.
        if (pageUrl.length() > 1 && pageUrl.endsWith("/")) pageUrl = pageUrl.substring(0, pageUrl.length() - 1);
        Object p = pages.get(pageUrl);
        if (p == null) return text(404, "text/plain", "no page " + pageUrl);
        // Copied, because search filtering removes items.
        Map<String, Object> page = map(copy(p));
        // Only pages with a "result" list are searched; an empty or blank q removes every item.
        if (page.get("result") instanceof List<?> result) { // search: keep the items whose title or subtitle holds the text
            String text = q.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
            for (Object component : result) {
                List<Object> items = list(map(component).get("items"));
                // Title and subtitle are joined with a space and matched as one lowercase text, so
                // q "b c" matches the title "Ab" with the subtitle "C".
                items.removeIf(i -> text.isEmpty() || !(str(map(i).get("title")) + " " + str(map(i).get("subtitle")))
                        .toLowerCase(Locale.ROOT).contains(text));
            }
            // The page view keeps q as it was sent, untrimmed, in its page URL.
            if (page.get("domoPageView") instanceof Map<?, ?> pv) map(pv).put("page_url", pageUrl + "?q=" + q.getOrDefault("q", ""));
        }
        return json(page);
    }

    // ---- entitlements: e-mail code login, subscription details, logout, profile ----

    static Map<String, Object> entitlements(Map<String, Object> p) {
        // "et" chooses the action, and "eu", trimmed and lowercased, is the e-mail; user-facing
        // texts and failure case ids come from the "entitlements" entry of services.json.
        Map<String, Object> msg = map(services.get("entitlements"));
        String email = str(p.get("eu")).trim().toLowerCase(Locale.ROOT);
        Map<String, Object> out = new LinkedHashMap<>();
        switch (str(p.get("et"))) {
            case "eas" -> {
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) return caseId(msg.get("badEmailCaseId"), msg.get("badEmail"));
                // Six digits, zero-padded (42 gives "000042"); a new request replaces any earlier
                // code for the same e-mail, and the account is made now so that /admin/code can
                // report its id.
                codes.put(email, String.format("%06d", RND.nextInt(1_000_000)));
                account(email);
                return caseId(1, msg.get("codeSent"));
            }
            case "cv" -> {
                String code = codes.get(email);
                // The code is trimmed before comparing; a wrong code leaves the stored one in
                // place for another try, and a right one is removed so that it works only once.
                if (code == null || !code.equals(str(p.get("vc")).trim())) return caseId(msg.get("badCodeCaseId"), msg.get("badCode"));
                codes.remove(email);
                Map<String, Object> acc = account(email);
                out.put("caseId", 1);
                out.put("name", acc.get("name"));
                out.put("accountId", acc.get("accountId"));
                out.put("hebrewDescription", msg.get("loggedIn"));
            }
            case "gds" -> {
                List<Object> tx = new ArrayList<>();
                // "dac" is the account id; with no subscription, the transaction list is empty.
                Long since = subscriptions.get(str(p.get("dac")));
                if (since != null) {
                    Map<String, Object> t = map(copy(services.get("subscription")));
                    // period is in days and is 30 if absent; 30 days after a since of S ms gives
                    // an expiration of S + 2,592,000,000.
                    long days = ((Number) map(t.get("product")).getOrDefault("period", 30L)).longValue();
                    t.put("transactionDate", since);
                    t.put("expirationDate", since + days * 86_400_000L);
                    tx.add(t);
                }
                out.put("transaction", tx);
            }
            // Logging out changes no state on this server.
            case "nso" -> out.put("caseId", 1);
            case "gup" -> {
                Map<String, Object> acc = accounts.get(str(p.get("dac")));
                out.put("name", acc == null ? "" : acc.get("name"));
                out.put("email", acc == null ? "" : acc.get("email"));
                // The push tag comes from the served config, overrides included; an unknown
                // account gets empty strings.
                out.put("pushTags", acc == null ? "" : map(servedConfig().get("params")).get("pushTag"));
            }
            default -> { return caseId(msg.get("unknownCaseId"), msg.get("unknownAction")); }
        }
        return out;
    }

    /**
     * Failure answers carry a case id and a user-facing text under hebrewDescription.
     */
    static Map<String, Object> caseId(Object id, Object description) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("caseId", id);
        m.put("hebrewDescription", description);
        return m;
    }

    static Map<String, Object> account(String email) {
        // The e-mail is looked up linearly. A new account gets the id "acc" + (1001 + the number
        // of accounts so far), so the first is acc1001, and after a reset the ids start there
        // again. The name is the part before '@' with its first letter upper-cased ("sam" gives
        // "Sam"), so the e-mail must have '@' after at least one character.
        for (Map<String, Object> a : accounts.values()) if (email.equals(a.get("email"))) return a;
        String local = email.substring(0, email.indexOf('@'));
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("accountId", "acc" + (1001 + accounts.size()));
        a.put("name", Character.toUpperCase(local.charAt(0)) + local.substring(1));
        a.put("email", email);
        accounts.put(str(a.get("accountId")), a);
        return a;
    }

    /** Entitlement bodies are a JSON object of strings; a form-encoded body is read too. */
    static Map<String, Object> params(String body) {
        // JSON values need not be strings, since later reads go through str.
        if (body.trim().startsWith("{")) return map(parse(body));
        return new LinkedHashMap<>(query(body));
    }

    // ---- watch history ----

    static String owner(Map<String, String> q) {
        String acc = q.getOrDefault("accountId", "");
        // An account id wins over a device id; with neither, the owner is "device:".
        return acc.isBlank() ? "device:" + q.getOrDefault("deviceId", "") : "account:" + acc;
    }

    static void addHistory(String owner, String body) {
        Map<String, Object> item = map(parse(body));
        // Unwraps a body whose only field, "json", holds the item as JSON text.
        if (item.size() == 1 && item.get("json") instanceof String s) item = map(parse(s)); // {"json": "..."} form
        item.putIfAbsent("statusDatetime", System.currentTimeMillis());
        Map<String, Object> items = history.computeIfAbsent(owner, k -> new LinkedHashMap<>());
        // Removing before putting moves an updated item to the end of the insertion order, since a
        // LinkedHashMap put on an existing key keeps the old place; an item with no itemVcmId is
        // stored under "".
        items.remove(str(item.get("itemVcmId")));
        items.put(str(item.get("itemVcmId")), item);
    }

    static List<Object> historyList(String owner) {
        List<Object> list = new ArrayList<>(history.getOrDefault(owner, Map.of()).values());
        // Newest statusDatetime first; a missing one counts as 0 and sorts last, and equal times
        // keep insertion order, since List.sort is stable.
        list.sort(Comparator.comparingLong(i -> -((Number) map(i).getOrDefault("statusDatetime", 0L)).longValue()));
        return list;
    }

    // ---- log upload (multipart, part "attachment") ----

    static Map<String, Object> upload(byte[] body, Map<String, String> q) {
        // ISO-8859-1 maps each byte to one char and back, so splitting cannot damage the bytes;
        // the attachment text is re-encoded below and read as UTF-8.
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        int nl = raw.indexOf("\r\n");
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("time", System.currentTimeMillis());
        log.put("info", q.getOrDefault("info", ""));
        // With no CRLF, or one at the very start, there is no boundary line, and only time and
        // info are kept.
        if (nl <= 0) return log;
        // The boundary is quoted so its characters are taken literally; the preamble and the
        // closing "--" part have no attachment headers and are skipped, and if several attachment
        // parts come, the last one wins.
        for (String part : raw.split(Pattern.quote(raw.substring(0, nl)))) { // the first line is the boundary
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.substring(0, h).contains("name=\"attachment\"")) continue;
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
            log.put("filename", f.find() ? f.group(1) : "");
            // Drops the CRLF that comes before the next boundary.
            String content = part.substring(h + 4).replaceFirst("\r\n$", "");
            log.put("text", new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return log;
    }

    // ---- player: playlist, token, EPG ----

    static Resp playlist(String vcmId) throws Exception {
        Object p = playlists.get(vcmId);
        if (p == null) return text(404, "text/plain", "no playlist " + vcmId);
        Map<String, Object> pl = map(copy(p));
        // The flag is removed, so it never appears in the served JSON.
        boolean encrypted = Boolean.TRUE.equals(pl.remove("encrypted"));
        return encrypted ? text(200, "text/plain", encrypt(str(keys.get("note1_n")), write(pl))) : json(pl);
    }

    static Resp token(String body, Map<String, Object> rec) throws Exception {
        String b = body.trim();
        // A body starting with "{" is plain JSON; anything else is Base64 cipher text for note3,
        // and the MIME decoder used for it skips line breaks.
        Map<String, Object> req = map(parse(b.startsWith("{") ? b : decrypt(str(keys.get("note3")), b)));
        rec.put("decrypted", req);
        String vcmId = str(req.get("dv"));
        Object p = playlists.get(vcmId);
        Map<String, Object> out = new LinkedHashMap<>();
        // caseId is 0 for an unknown item; 1, with a token, when the item is not locked or the
        // account "dac" is subscribed; and 3 otherwise.
        if (p == null) out.put("caseId", 0);
        else if (!lockedVcmIds.contains(vcmId) || subscriptions.containsKey(str(req.get("dac")))) {
            out.put("caseId", 1);
            // The mask clears the sign bit, so the hex part never starts with a minus:
            // "token=abc-" followed by up to 16 hex digits.
            out.put("token", "token=" + vcmId + "-" + Long.toHexString(RND.nextLong() & Long.MAX_VALUE));
        } else out.put("caseId", 3); // subscription not valid
        // The answer is encrypted when the item's playlist is, but with note3, not note1_n.
        boolean encrypted = p != null && Boolean.TRUE.equals(map(p).get("encrypted"));
        return encrypted ? text(200, "text/plain", encrypt(str(keys.get("note3")), write(out))) : json(out);
    }

    static List<Object> epg() {
        // now is floored to the minute (10:07:42.5 becomes 10:07:00), so every program starts on a
        // whole minute.
        long minute = 60_000L, now = System.currentTimeMillis() / minute * minute;
        // Only the display text uses this zone; startTime and endTime are epoch milliseconds.
        DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.of("Asia/Jerusalem"));
        List<Object> out = new ArrayList<>();
        for (Object o : list(player.get("epg"))) {
            Map<String, Object> d = map(o), e = new LinkedHashMap<>();
            // Offsets are minutes from now and may be negative for a program already on air:
            // startOffsetMin -30 with durationMin 60 runs from now - 1,800,000 to now + 1,800,000.
            long start = now + ((Number) d.get("startOffsetMin")).longValue() * minute;
            e.put("programName", d.get("programName"));
            e.put("picUrl", d.get("picUrl"));
            e.put("rerunBroadcast", d.get("rerunBroadcast"));
            e.put("displayStartTime", hhmm.format(Instant.ofEpochMilli(start)));
            e.put("startTime", start);
            e.put("endTime", start + ((Number) d.get("durationMin")).longValue() * minute);
            out.add(e);
        }
        return out;
    }

    /** A PCM WAV (8 kHz, mono, 16-bit) of the given seconds of silence. */
    static byte[] silentWav(int seconds) {
        // 16-bit mono at 8000 Hz is 16,000 bytes a second, so 60 s gives 960,000 data bytes after
        // a 44-byte header.
        int rate = 8000, dataSize = rate * 2 * seconds;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + dataSize).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts the file minus its first 8 bytes: 44 + dataSize - 8.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        // The data bytes stay at zero, which is silence in 16-bit PCM.
        return b.array();
    }

    /** MPEG-1 Layer III frames (32 kbit/s, 32 kHz, mono: 144 bytes, 36 ms each) of silence for the given seconds. */
    static byte[] silentMp3(long seconds) {
        // Each frame is 144 × 32000 / 32000 = 144 bytes and holds 1152 samples, which is 36 ms at
        // 32 kHz; the frame count is floored, so 60 s gives 1666 frames (239,904 bytes) and an
        // hour gives 100,000 frames (14,400,000 bytes).
        byte[] out = new byte[(int) (seconds * 1000 / 36) * 144];
        for (int i = 0; i < out.length; i += 144) {
            // Only the four header bytes of each frame are set; the rest stays zero.
            out[i] = (byte) 0xFF; out[i + 1] = (byte) 0xFB; out[i + 2] = 0x18; out[i + 3] = (byte) 0xC0;
        }
        return out;
    }

    /** The "duration" of the given playlist's media (0 for a live stream: an hour), else 60 s. */
    static long mediaSeconds(Object pl) {
        if (pl == null) return 60;
        // Reads the first media entry's duration in seconds; a duration of 0, for example, gives
        // 3600.
        long seconds = ((Number) map(list(map(pl).get("media")).get(0)).get("duration")).longValue();
        return seconds > 0 ? seconds : 3600;
    }

    static String encrypt(String key, String plain) throws Exception {
        // The player sniffs a reply with org.json's JSONTokener and only treats it as cipher text when the
        // leading unquoted token reads as a string (not a number/true/false/null, not starting with '/');
        // a leading space in the plain JSON (ignored when it is parsed) changes the cipher text until it does.
        for (String pad = ""; ; pad += " ") {
            // Each attempt encrypts the whole text again with one more leading space; the loop
            // ends at the first Base64 text that passes readsAsString.
            String b64 = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key, (pad + plain).getBytes(StandardCharsets.UTF_8)));
            if (readsAsString(b64)) return b64;
        }
    }

    static String decrypt(String key, String b64) throws Exception {
        // The MIME decoder skips line breaks and other characters outside Base64; any exception
        // here reaches exchange and becomes a 500.
        return new String(aes(Cipher.DECRYPT_MODE, key, Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8);
    }

    static byte[] aes(int mode, String key, byte[] in) throws Exception {
        // A new Cipher is made on each call; the key must be 16, 24 or 32 bytes, or init throws.
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return c.doFinal(in);
    }

    static boolean readsAsString(String s) {
        int i = 0;
        while (i < s.length() && "{}[]/\\:,=;# \t\f\r\n".indexOf(s.charAt(i)) < 0) i++;
        // lit is the text before the first delimiter, read the way an unquoted token is.
        // "Ab3+x/..." gives "Ab3+x", which is a string, so the result is true. Each of the
        // following returns false: "12e4/...", which reads as a number; a leading '/' or '=',
        // which gives an empty token; and "0x1F,...", which reads as hex.
        String lit = s.substring(0, i);
        if (lit.isEmpty() || lit.matches("(?i)null|true|false")) return false;
        try { Double.valueOf(lit); return false; } catch (NumberFormatException ignored) {}
        try { if (lit.matches("0[xX].+")) { Long.parseLong(lit.substring(2), 16); return false; } } catch (NumberFormatException ignored) {}
        return true;
    }

    static String randomText(int n) {
        // Only letters and digits, so each character is one UTF-8 byte and the key is n bytes
        // long.
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(abc.charAt(RND.nextInt(abc.length())));
        return sb.toString();
    }

    // ---- test-only calls ----

    static Resp admin(String path, Map<String, String> q, String body) {
        // These calls are never recorded in requests.
        switch (path) {
            case "/admin/config":
                // Overrides accumulate across calls until a reset; "%SERVER%" is replaced first,
                // and the answer is the config as it is now served.
                if (!body.isBlank()) merge(configOverride, map(parse(body.replace("%SERVER%", base))));
                return json(servedConfig());
            case "/admin/reset":
                // The keys, the loaded files and the locked items stay; only the per-test state is
                // cleared.
                configOverride.clear(); codes.clear(); accounts.clear(); subscriptions.clear(); history.clear();
                events.clear(); requests.clear(); logs.clear();
                return json(Map.of("reset", true));
            case "/admin/code": {
                String email = q.getOrDefault("email", "").trim().toLowerCase(Locale.ROOT);
                // A code exists only between an "eas" request and the matching successful "cv".
                if (!codes.containsKey(email)) return text(404, "text/plain", "no code for " + email);
                // Copied, so that the code is not added to the stored account.
                Map<String, Object> m = new LinkedHashMap<>(account(email));
                m.put("code", codes.get(email));
                return json(m);
            }
            case "/admin/subscribe": {
                // With an e-mail, the account is made if missing, and the e-mail must contain '@';
                // an accountId is not checked, and with neither the id is "".
                String acc = q.containsKey("email") ? str(account(q.get("email").trim().toLowerCase(Locale.ROOT)).get("accountId"))
                        : q.getOrDefault("accountId", "");
                // Active unless active is exactly "false".
                boolean active = !"false".equals(q.get("active"));
                // putIfAbsent keeps the first since time, so subscribing again does not move the
                // expiration.
                if (active) subscriptions.putIfAbsent(acc, System.currentTimeMillis()); else subscriptions.remove(acc);
                return json(Map.of("accountId", acc, "subscribed", active));
            }
            case "/admin/events": {
                String type = q.get("type");
                // The type must match exactly; with no type, every event is returned, oldest
                // first.
                return json(events.stream().filter(e -> type == null || type.equals(map(e).get("type"))).toList());
            }
            case "/admin/requests": {
                String prefix = q.getOrDefault("path", "");
                // Prefix match on the recorded path; with no prefix, every request is returned.
                return json(requests.stream().filter(r -> str(map(r).get("path")).startsWith(prefix)).toList());
            }
            case "/admin/logs": return json(logs);
            default: return text(404, "text/plain", "unknown admin call " + path);
        }
    }

    // ---- HTTP helpers ----

    static Map<String, String> query(String raw) {
        // For example, "a=1&b&c=x%20y" gives {a:"1", b:"", c:"x y"}; a repeated key keeps its last
        // value.
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            q.put(decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1)));
        }
        return q;
    }

    static String decode(String s) {
        // URLDecoder also turns '+' into a space; a malformed percent escape leaves the text
        // undecoded.
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    static Resp json(Object o) { return text(200, "application/json; charset=utf-8", write(o)); }
    static Resp empty() { return text(200, "text/plain; charset=utf-8", ""); }
    static Resp text(int status, String type, String s) { return new Resp(status, type, s.getBytes(StandardCharsets.UTF_8)); }

    static Object parseOrText(String s) {
        // Any parse failure, including running off the end of the text, yields the raw text.
        try { return parse(s); } catch (RuntimeException e) { return s; }
    }

    /**
     * These casts are unchecked: a value of another shape fails later with ClassCastException, and
     * a null gives NullPointerException on first use; exchange turns both into a 500.
     */
    @SuppressWarnings("unchecked") static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }
    @SuppressWarnings("unchecked") static List<Object> list(Object o) { return (List<Object>) o; }
    /**
     * null gives "", so lookups and comparisons need no null check.
     */
    static String str(Object o) { return o == null ? "" : o.toString(); }

    static Object copy(Object o) {
        // Maps and lists are rebuilt at every level; strings, numbers and booleans are immutable,
        // so they are shared.
        if (o instanceof Map<?, ?> m) {
            Map<String, Object> c = new LinkedHashMap<>();
            m.forEach((k, v) -> c.put((String) k, copy(v)));
            return c;
        }
        if (o instanceof List<?> l) {
            List<Object> c = new ArrayList<>();
            l.forEach(v -> c.add(copy(v)));
            return c;
        }
        return o;
    }

    // ---- JSON: maps, lists, strings, Long/Double, Boolean, null ----

    static Object parse(String s) {
        // The one-element array is the read position shared by the recursive readers; anything but
        // whitespace after the value is rejected.
        int[] pos = {0};
        Object v = value(s, pos);
        skip(s, pos);
        if (pos[0] != s.length()) throw new IllegalArgumentException("trailing text at " + pos[0]);
        return v;
    }

    static void skip(String s, int[] p) { while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++; }

    static Object value(String s, int[] p) {
        skip(s, p);
        if (p[0] >= s.length()) throw new IllegalArgumentException("unexpected end");
        char c = s.charAt(p[0]);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            p[0]++;
            skip(s, p);
            if (s.charAt(p[0]) == '}') { p[0]++; return m; }
            while (true) {
                skip(s, p);
                String k = string(s, p);
                skip(s, p);
                expect(s, p, ':');
                m.put(k, value(s, p));
                skip(s, p);
                // Consumes the character after a member: '}' ends the object, ',' reads another
                // member, and anything else throws.
                if (s.charAt(p[0]++) == '}') return m;
                if (s.charAt(p[0] - 1) != ',') throw new IllegalArgumentException("expected , or } at " + p[0]);
            }
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            p[0]++;
            skip(s, p);
            if (s.charAt(p[0]) == ']') { p[0]++; return l; }
            while (true) {
                l.add(value(s, p));
                skip(s, p);
                if (s.charAt(p[0]++) == ']') return l;
                if (s.charAt(p[0] - 1) != ',') throw new IllegalArgumentException("expected , or ] at " + p[0]);
            }
        }
        if (c == '"') return string(s, p);
        // Literals are matched by prefix, so "trueX" reads as true and then fails in parse as
        // trailing text.
        for (String w : new String[]{"true", "false", "null"})
            if (s.startsWith(w, p[0])) { p[0] += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
        int start = p[0];
        while (p[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(p[0])) >= 0) p[0]++;
        // The scan only gathers characters a number may use; Long.valueOf or Double.valueOf then
        // throw for a bad run such as "1-2".
        String n = s.substring(start, p[0]);
        if (n.isEmpty()) throw new IllegalArgumentException("unexpected '" + c + "' at " + start);
        // Whole numbers become Long and the rest Double: "42" gives 42L, while "4.2" and "1e3"
        // give Double; an integer beyond the long range throws.
        return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
    }

    static void expect(String s, int[] p, char c) {
        if (s.charAt(p[0]++) != c) throw new IllegalArgumentException("expected " + c + " at " + (p[0] - 1));
    }

    static String string(String s, int[] p) {
        expect(s, p, '"');
        StringBuilder sb = new StringBuilder();
        while (true) {
            char c = s.charAt(p[0]++);
            if (c == '"') return sb.toString();
            if (c != '\\') { sb.append(c); continue; }
            char e = s.charAt(p[0]++);
            switch (e) {
                case 'n' -> sb.append('\n');
                case 't' -> sb.append('\t');
                case 'r' -> sb.append('\r');
                case 'b' -> sb.append('\b');
                case 'f' -> sb.append('\f');
                case 'u' -> { sb.append((char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16)); p[0] += 4; }
                default -> sb.append(e); // \" \\ \/
            }
        }
    }

    static String write(Object o) {
        StringBuilder sb = new StringBuilder();
        write(o, sb);
        return sb.toString();
    }

    static void write(Object o, StringBuilder sb) {
        if (o instanceof Map<?, ?> m) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                // Keys go through the string branch, so they are quoted and escaped like values.
                write(String.valueOf(e.getKey()), sb);
                sb.append(':');
                write(e.getValue(), sb);
            }
            sb.append('}');
        } else if (o instanceof Collection<?> l) {
            // Any Collection becomes an array, including the lists that stream toList returns.
            sb.append('[');
            boolean first = true;
            for (Object v : l) {
                if (!first) sb.append(',');
                first = false;
                write(v, sb);
            }
            sb.append(']');
        } else if (o instanceof String s) {
            sb.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        } else sb.append(o); // numbers, booleans, null
    }
}
