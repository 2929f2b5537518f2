// Stand-in for the servers the app calls, which can't be had: its accounts, stations and rewards
// APIs (api.gas-app.example and api.gasrewards.example, v1 and v2), Google's geocoder, the
// IntentBrite ad server, Cloudinary's upload and Twitter's OAuth and status update. One local
// HTTP server with state in memory, seeded from seed.json beside this file; the app reaches it
// through the fennonor.api setting (rest.ApiRoot), as <root>/<host>/<path>.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalBackend implements HttpHandler {

    public static final int CHECKIN_POINTS = 25;
    public static final int REPORT_POINTS = 50;
    public static final int SHARE_POINTS = 50;

    public final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
    public final Map<String, String> sessions = new LinkedHashMap<String, String>();
    public final Map<String, JsonObject> stations = new LinkedHashMap<String, JsonObject>();
    public final Map<String, JsonArray> rewards = new LinkedHashMap<String, JsonArray>();
    public final Map<String, Integer> redeemCounts = new LinkedHashMap<String, Integer>();
    public final List<JsonObject> invitations = new ArrayList<JsonObject>();
    public final List<String> resetMails = new ArrayList<String>();
    public final List<JsonObject> checkins = new ArrayList<JsonObject>();
    public final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
    public final List<String> tweets = new ArrayList<String>();
    private final JsonArray places;
    private final JsonArray ads;
    private int adTurn;
    private long nextId = 1;
    private final HttpServer server;

    private LocalBackend(int port) throws IOException {
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                LocalBackend.class.getResourceAsStream("seed.json"), "UTF-8")).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("stations")) {
            JsonObject station = e.getAsJsonObject();
            rewards.put(station.get("id").getAsString(), (JsonArray) station.remove("rewards"));
            stations.put(station.get("id").getAsString(), station);
        }
        places = seed.getAsJsonArray("places");
        ads = seed.getAsJsonArray("ads");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts on the port (0: any free one). */
    public static LocalBackend start(int port) throws IOException {
        return new LocalBackend(port);
    }

    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        LocalBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + backend.root() + " (set -Dfennonor.api=" + backend.root() + ")");
    }

    /** An answer with its status; thrown to end a request early. */
    static class Answer extends RuntimeException {
        final int status;
        final byte[] body;
        final String type;

        Answer(int status, byte[] body, String type) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
            this.type = type;
        }

        Answer(int status, String body, String type) {
            this(status, body.getBytes(java.nio.charset.StandardCharsets.UTF_8), type);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            answer = dispatch(exchange);
        } catch (Answer a) {
            answer = a;
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = new Answer(500, "{\"message\":\"" + e + "\"}", "application/json");
        }
        byte[] bytes = answer.body;
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized Answer dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] parts = exchange.getRequestURI().getRawPath().replaceFirst("^/", "").split("/", 3);
        String host = parts[0];
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = readAll(exchange.getRequestBody());
        if (host.equals("maps.googleapis.com")) {
            return json(geocode(param(query, "address")));
        }
        if (host.equals("api.intentbrite.com")) {
            return json(ad(query));
        }
        if (host.equals("api.cloudinary.com")) {
            return cloudinary(method, parts, body);
        }
        if (host.equals("api.twitter.com")) {
            return twitter(parts.length > 2 ? parts[1] + "/" + parts[2] : parts[1], new String(body, "UTF-8"));
        }
        boolean v1 = parts[1].equals("v1");
        String path = method + " /" + (parts.length > 2 ? parts[2] : "");
        JsonObject in = body.length == 0 ? new JsonObject() : new JsonParser().parse(new String(body, "UTF-8")).getAsJsonObject();
        String caller = sessions.get(exchange.getRequestHeaders().getFirst("token"));
        try {
            return json(api(path, query, in, caller));
        } catch (ApiError e) {
            JsonObject error = new JsonObject();
            if (v1) {
                error.addProperty("status", "error");
            }
            error.addProperty("message", e.getMessage());
            throw new Answer(e.status, error.toString(), "application/json");
        }
    }

    static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private JsonObject api(String path, String query, JsonObject in, String caller) {
        Matcher m;
        if (path.equals("POST /sessions")) {
            return login(in.getAsJsonObject("credentials"));
        }
        if (path.equals("POST /users")) {
            return register(in);
        }
        if (path.equals("PUT /users/reset_password")) {
            String email = string(in, "email");
            if (findUser("email", email) == null) {
                throw new ApiError(404, "No account uses " + email);
            }
            resetMails.add(email);
            return success();
        }
        if (path.equals("GET /stations")) {
            return stationList(query);
        }
        if ((m = Pattern.compile("GET /stations/([^/]+)/rewards").matcher(path)).matches()) {
            return list(rewardsFor(station(m.group(1)).get("id").getAsString(), caller));
        }
        if ((m = Pattern.compile("GET /stations/([^/]+)").matcher(path)).matches()) {
            JsonArray one = new JsonArray();
            one.add(station(m.group(1)));
            return list(one);
        }
        JsonObject user = users.get(caller);
        if (user == null) {
            throw new ApiError(401, "Sign in first");
        }
        if ((m = Pattern.compile("(GET|PUT) /users/([^/]+)").matcher(path)).matches()) {
            if (!m.group(2).equals(caller)) {
                throw new ApiError(403, "Not your account");
            }
            if (m.group(1).equals("GET")) {
                JsonObject out = success();
                out.add("data", publicPerson(user));
                return out;
            }
            if (in.has("new_password")) {
                if (!string(in, "old_password").equals(string(user, "password"))) {
                    throw new ApiError(422, "The old password is wrong");
                }
                user.addProperty("password", string(in, "new_password"));
            }
            for (String field : new String[] {"name", "email", "location", "picture", "gas_preference"}) {
                if (in.has(field) && !in.get(field).isJsonNull()) {
                    user.add(field, in.get(field));
                }
            }
            return success();
        }
        if (path.equals("POST /checkins")) {
            station(string(in, "station_id"));
            checkins.add(in);
            return earned(user, CHECKIN_POINTS, in, null);
        }
        if (path.equals("POST /gas_prices")) {
            JsonObject station = station(string(in, "station_id"));
            JsonObject prices = station.getAsJsonObject("current_gas_prices");
            for (String fuel : new String[] {"regular", "medium", "premium", "diesel"}) {
                if (in.has(fuel) && !in.get(fuel).isJsonNull()) {
                    prices.add(fuel, in.get(fuel));
                }
            }
            prices.addProperty("created_at", now());
            station.addProperty("current_gas_prices_outdated", false);
            return earned(user, REPORT_POINTS, in, prices);
        }
        if ((m = Pattern.compile("POST /rewards/([^/]+)/redeem").matcher(path)).matches()) {
            return redeem(user, m.group(1), in);
        }
        if (path.equals("POST /invitations")) {
            JsonObject invitation = in.deepCopy();
            invitation.addProperty("from", caller);
            invitations.add(invitation);
            return success();
        }
        throw new ApiError(404, "No such call: " + path);
    }

    private JsonObject login(JsonObject credentials) {
        JsonObject user = credentials.has("provider")
                ? findUser("facebook_token", string(credentials, "token"))
                : findUser("username", string(credentials, "username"));
        if (user == null || (!credentials.has("provider")
                && !string(credentials, "password").equals(string(user, "password")))) {
            throw new ApiError(401, "The username or password is wrong");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, string(user, "id"));
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.add("person", publicPerson(user));
        JsonObject out = success();
        out.add("data", data);
        return out;
    }

    private JsonObject register(JsonObject person) {
        JsonObject auth = person.getAsJsonObject("authentication");
        if (auth == null) {
            for (String field : new String[] {"username", "password", "email"}) {
                if (string(person, field).isEmpty()) {
                    throw new ApiError(422, field + " is missing");
                }
            }
            if (findUser("username", string(person, "username")) != null) {
                throw new ApiError(422, "The username " + string(person, "username") + " is taken");
            }
        } else {
            person.addProperty("facebook_token", string(auth, "token"));
            person.remove("authentication");
        }
        String id = String.valueOf(nextId++);
        person.addProperty("id", id);
        person.addProperty("points_balance", 0);
        users.put(id, person);
        JsonObject out = success();
        out.addProperty("message", "Welcome, " + string(person, "name"));
        out.add("person", publicPerson(person));
        return out;
    }

    private JsonObject stationList(String query) {
        final double lat = Double.parseDouble(param(query, "lat"));
        final double lon = Double.parseDouble(param(query, "lon"));
        double radius = Double.parseDouble(param(query, "radius"));
        int limit = Integer.parseInt(param(query, "limit"));
        List<JsonObject> near = new ArrayList<JsonObject>();
        for (JsonObject station : stations.values()) {
            JsonArray c = station.getAsJsonArray("coordinates");
            double meters = meters(lat, lon, c.get(1).getAsDouble(), c.get(0).getAsDouble());
            if (meters <= radius) {
                JsonObject copy = station.deepCopy();
                copy.addProperty("distance", meters);
                near.add(copy);
            }
        }
        final boolean cheapest = "price".equals(param(query, "order"));
        Collections.sort(near, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                String key = cheapest ? "regular" : "distance";
                JsonObject x = cheapest ? a.getAsJsonObject("current_gas_prices") : a;
                JsonObject y = cheapest ? b.getAsJsonObject("current_gas_prices") : b;
                return Double.compare(x.get(key).getAsDouble(), y.get(key).getAsDouble());
            }
        });
        JsonArray data = new JsonArray();
        for (JsonObject station : near.subList(0, Math.min(limit, near.size()))) {
            data.add(station);
        }
        return list(data);
    }

    private JsonArray rewardsFor(String stationId, String caller) {
        JsonObject user = users.get(caller);
        long balance = user == null ? 0 : user.get("points_balance").getAsLong();
        JsonArray out = new JsonArray();
        for (JsonElement e : rewards.get(stationId)) {
            JsonObject reward = e.getAsJsonObject().deepCopy();
            reward.addProperty("ready_to_redeem", balance >= reward.get("points").getAsLong());
            out.add(reward);
        }
        return out;
    }

    private JsonObject redeem(JsonObject user, String rewardId, JsonObject in) {
        JsonObject reward = null;
        for (JsonArray list : rewards.values()) {
            for (JsonElement e : list) {
                if (string(e.getAsJsonObject(), "id").equals(rewardId)) {
                    reward = e.getAsJsonObject();
                }
            }
        }
        if (reward == null) {
            throw new ApiError(404, "No such reward");
        }
        int cost = reward.get("points").getAsInt();
        long balance = user.get("points_balance").getAsLong();
        if (balance < cost) {
            throw new ApiError(422, "You need " + cost + " points, you have " + balance);
        }
        user.addProperty("points_balance", balance - cost + shares(in));
        Integer count = redeemCounts.get(rewardId);
        redeemCounts.put(rewardId, count == null ? 1 : count + 1);
        JsonObject data = new JsonObject();
        data.addProperty("id", String.valueOf(nextId++));
        data.addProperty("created_at", now());
        data.addProperty("points_redeemed", cost);
        data.add("reward_history", reward.deepCopy());
        if (reward.get("type").getAsInt() == 1) {
            JsonObject upc = new JsonObject();
            upc.addProperty("code", upcA(String.format("%011d", Math.abs((rewardId + data.get("id")).hashCode()) % 100000000000L)));
            data.add("upc_code", upc);
        } else {
            data.addProperty("redeem_message", "<b>" + string(reward, "name") + "</b><br/>Show code <b>R"
                    + data.get("id").getAsString() + "</b> to the attendant.");
        }
        JsonObject out = success();
        out.add("data", data);
        return out;
    }

    /** The eleven digits and their UPC-A check digit. */
    static String upcA(String digits) {
        int sum = 0;
        for (int i = 0; i < 11; i++) {
            sum += (digits.charAt(i) - '0') * (i % 2 == 0 ? 3 : 1);
        }
        return digits + (10 - sum % 10) % 10;
    }

    private JsonObject earned(JsonObject user, int base, JsonObject in, JsonObject prices) {
        int points = base + shares(in);
        user.addProperty("points_balance", user.get("points_balance").getAsLong() + points);
        JsonObject data = prices == null ? new JsonObject() : prices.deepCopy();
        data.addProperty("points_earned", points);
        data.addProperty("created_at", now());
        data.add("user", publicPerson(user));
        JsonObject actions = new JsonObject();
        actions.addProperty("checkin", prices == null);
        actions.addProperty("gas_price_update", prices != null);
        actions.addProperty("facebook_share", in.has("facebook") && in.get("facebook").getAsBoolean());
        actions.addProperty("twitter_share", in.has("twitter") && in.get("twitter").getAsBoolean());
        data.add("actions", actions);
        JsonObject out = success();
        out.add("data", data);
        return out;
    }

    private static int shares(JsonObject in) {
        int points = 0;
        for (String network : new String[] {"facebook", "twitter"}) {
            if (in.has(network) && !in.get(network).isJsonNull() && in.get(network).getAsBoolean()) {
                points += SHARE_POINTS;
            }
        }
        return points;
    }

    private JsonObject geocode(String address) {
        JsonArray results = new JsonArray();
        for (JsonElement e : places) {
            JsonObject place = e.getAsJsonObject();
            // Only seeded place names are matched, by case-insensitive substring, whereas Google's
            // geocoder resolves real addresses.
            if (address != null && !address.trim().isEmpty()
                    && string(place, "name").toLowerCase(Locale.US).contains(address.trim().toLowerCase(Locale.US))) {
                JsonObject location = new JsonObject();
                location.add("lat", place.get("lat"));
                location.add("lng", place.get("lng"));
                JsonObject geometry = new JsonObject();
                geometry.add("location", location);
                JsonObject result = new JsonObject();
                result.add("formatted_address", place.get("name"));
                result.add("geometry", geometry);
                results.add(result);
            }
        }
        JsonObject out = new JsonObject();
        out.add("results", results);
        out.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
        return out;
    }

    private JsonObject ad(String query) {
        String keywords = query == null ? "" : decode(query).toLowerCase(Locale.US);
        for (int tries = 0; tries < ads.size(); tries++) {
            JsonObject ad = ads.get(adTurn++ % ads.size()).getAsJsonObject();
            if (keywords.contains(string(ad, "keyword"))) {
                JsonObject out = success();
                out.add("ad", ad);
                return out;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", "no_ad");
        return out;
    }

    private Answer cloudinary(String method, String[] parts, byte[] body) throws IOException {
        if (method.equals("GET")) {
            byte[] bytes = uploads.get(parts[parts.length - 1].replaceFirst(".*/", ""));
            if (bytes == null) {
                throw new Answer(404, "", "text/plain");
            }
            return new Answer(200, bytes, "image/jpeg");
        }
        String multipart = new String(body, "ISO-8859-1");
        int start = multipart.indexOf("\r\n\r\n", multipart.indexOf("name=\"file\"")) + 4;
        int end = multipart.lastIndexOf("\r\n--");
        // Only the presence of a field named signature is checked, never its value. Cloudinary
        // verifies a signed upload's signature against the account secret and rejects a wrong one.
        if (!multipart.contains("name=\"signature\"") || start < 4 || end < start) {
            throw new Answer(400, "{\"error\":{\"message\":\"Bad upload\"}}", "application/json");
        }
        String publicId = "img" + (nextId++);
        uploads.put(publicId, multipart.substring(start, end).getBytes("ISO-8859-1"));
        JsonObject out = new JsonObject();
        out.addProperty("public_id", publicId);
        out.addProperty("url", root() + "/api.cloudinary.com/images/" + publicId);
        out.addProperty("secure_url", root() + "/api.cloudinary.com/images/" + publicId);
        return json(out);
    }

    private Answer twitter(String path, String form) {
        // Any oauth path gets a fresh token without checking the consumer key, signature or
        // verifier, whereas Twitter rejects requests whose OAuth signature does not verify.
        if (path.startsWith("oauth/")) {
            String token = "tw" + (nextId++);
            String body = "oauth_token=" + token + "&oauth_token_secret=s" + token;
            body += path.equals("oauth/request_token") ? "&oauth_callback_confirmed=true" : "&user_id=1&screen_name=fennonor";
            return new Answer(200, body, "text/plain");
        }
        // The status is stored with no check of the caller's credentials, which Twitter requires
        // on every status update.
        String status = param(form, "status");
        tweets.add(status);
        JsonObject user = new JsonObject();
        user.addProperty("id", 1);
        user.addProperty("screen_name", "fennonor");
        JsonObject out = new JsonObject();
        out.addProperty("id", tweets.size());
        out.addProperty("text", status);
        out.addProperty("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()));
        out.add("user", user);
        return json(out);
    }

    private JsonObject station(String id) {
        JsonObject station = stations.get(id);
        if (station == null) {
            throw new ApiError(404, "No such station");
        }
        return station;
    }

    private JsonObject findUser(String field, String value) {
        for (JsonObject user : users.values()) {
            if (value != null && value.equals(string(user, field))) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject publicPerson(JsonObject user) {
        JsonObject person = user.deepCopy();
        person.remove("password");
        person.remove("facebook_token");
        return person;
    }

    private static JsonObject success() {
        JsonObject out = new JsonObject();
        out.addProperty("status", "success");
        return out;
    }

    private static JsonObject list(JsonArray data) {
        JsonObject out = success();
        out.addProperty("size", data.size());
        out.add("data", data);
        return out;
    }

    private static Answer json(JsonObject body) {
        return new Answer(200, new Gson().toJson(body), "application/json");
    }

    private static String string(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (decode(kv[0]).equals(name)) {
                    return kv.length > 1 ? decode(kv[1]) : "";
                }
            }
        }
        return null;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
