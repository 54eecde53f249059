// Stand-in for the taxi company's dispatch server (the real one can't be had), used by the tests and the
// start command: answers the JSON requests of the app's CommunicatorHelper on 127.0.0.1 and computes every
// answer from the request.
//
// Rules:
// - distance = haversine km from the R_START to the R_END point (0 without R_END); the route is the
//   straight line between them with 3 interpolated points.
// - price = (3.50 EUR base + 1.20 EUR/km * distance) * factor (+ 2.50 EUR airport fee when an address text
//   contains "Airport"); factor = 1 + 0.15 per passenger above 4 (0.80 for passengers == 0: a driver for the
//   customer's own car, which also asks for car details: carDetails 1), times 1 + 0.1 per place of the
//   option in the list, so each option costs more than the one before it.
// - an option with more than 6 passengers is unavailable unless there is a drop-off at least 2 km away.
// - available options get 10% off (discountPrice) for a preorder (advanced.time set) or a trip over 5 km,
//   and priceDetails: rideFee = per-km part, bridgeToll 0, bikeFee 0, cancelFee 5% of the price,
//   couponDiscount = full - discounted.
// - cars: 3-5, placed within ~700 m of the polled point, derived from its coordinates; pickupTime = 60 s
//   to set off + the nearest such car's distance at 15 km/h.
// - /order: no paymentInfo -> REGISTER_CARD; a card expired before this month -> CARD_EXPIRED (an action
//   the app does not know); advanced.time set -> SHOW_PREORDERS; no waypoints or no
//   carType -> INVALID_ORDER; else START_POLLING. /tracking status: the tracked order's state, or NONE.
package dispatch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class DispatchServer {
    private static final double BASE_FARE = 3.50, PER_KM = 1.20, AIRPORT_FEE = 2.50, SPEED_KMH = 15;
    private static final Map<String, String> ORDER_STATUS = Map.of("REGISTER_CARD", "WAITING_FOR_CARD",
            "SHOW_PREORDERS", "PREORDERED", "INVALID_ORDER", "INVALID", "START_POLLING", "SEARCHING",
            "CARD_EXPIRED", "WAITING_FOR_CARD");
    private static DispatchServer sInstance;

    private final AtomicLong mNextId = new AtomicLong(1000);
    private final Map<String, JsonObject> mOrders = new ConcurrentHashMap<>();
    private final Map<String, String> mLastOrderByDevice = new ConcurrentHashMap<>();

    public static synchronized DispatchServer start(int port) {
        if (sInstance == null) {
            try {
                DispatchServer instance = new DispatchServer();
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.createContext("/", instance::handle);
                server.start();
                sInstance = instance;
            } catch (IOException e) {
                throw new UncheckedIOException("dispatch stand-in cannot listen on port " + port, e);
            }
        }
        return sInstance;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("dispatch stand-in listening on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject out;
        try {
            JsonElement parsed = JsonParser.parseString(
                    new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!"POST".equals(ex.getRequestMethod())) throw new IllegalArgumentException("POST only");
            if (!parsed.isJsonObject() || obj(parsed.getAsJsonObject(), "device") == null) {
                throw new IllegalArgumentException("a JSON object with \"device\" is required");
            }
            JsonObject req = parsed.getAsJsonObject();
            switch (ex.getRequestURI().getPath()) {
                case "/route": out = reply("NOTHING", route(req)); break;
                case "/pollCars": out = reply("NOTHING", o("cars", cars(loc(obj(req, "location"))))); break;
                case "/order": out = order(req); break;
                case "/tracking": out = reply("NOTHING", tracking(req)); break;
                default: code = 404; out = o("error", "unknown endpoint " + ex.getRequestURI().getPath());
            }
        } catch (RuntimeException e) {
            code = 400;
            out = o("error", e.getClass().getSimpleName() + ": " + e.getMessage());
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonObject route(JsonObject req) {
        JsonArray wayPoints = arr(req, "wayPoints");
        double[] start = point(wayPoints, "R_START"), end = point(wayPoints, "R_END");
        double[] to = end == null ? start : end;
        double km = haversine(start, to);
        boolean preorder = hasTime(obj(req, "advanced"));
        boolean airport = false;
        for (JsonElement wp : wayPoints) {
            JsonObject text = obj(obj(wp.getAsJsonObject(), "address"), "formattedAddress");
            airport |= text != null && text.has("address") && text.get("address").toString().contains("Airport");
        }
        double nearestKm = Double.MAX_VALUE;
        for (JsonElement car : cars(start)) {
            nearestKm = Math.min(nearestKm, haversine(start, loc(obj(car.getAsJsonObject(), "location"))));
        }
        JsonObject pickupTime = o("time", 60 + Math.round(nearestKm / SPEED_KMH * 3600));

        JsonArray line = new JsonArray();
        for (int i = 0, steps = end == null ? 0 : 4; i <= steps; i++) {
            double f = steps == 0 ? 0 : (double) i / steps;
            line.add(latLng(start[0] + f * (to[0] - start[0]), start[1] + f * (to[1] - start[1])));
        }
        JsonArray options = arr(req, "carOptions");
        JsonArray details = new JsonArray();
        for (int index = 0; index < options.size(); index++) {
            JsonObject option = options.get(index).getAsJsonObject();
            JsonElement p = option.get("passengers");
            int passengers = p == null || p.isJsonNull() ? 4 : p.getAsInt();
            double factor = (passengers == 0 ? 0.8 : 1 + 0.15 * Math.max(0, passengers - 4)) * (1 + 0.1 * index);
            double rideFee = round(PER_KM * km * factor), airportFee = airport ? AIRPORT_FEE : 0;
            double full = round(BASE_FARE * factor + rideFee + airportFee);
            boolean available = passengers <= 6 || (end != null && km >= 2);
            boolean discounted = available && (preorder || km > 5);
            double paid = discounted ? round(full * 0.9) : full;

            JsonObject d = o("isAvailable", available ? 1 : 0, "id", option.get("id"), "price", a(price(full)));
            if (discounted) d.add("discountPrice", a(price(paid)));
            if (available) {
                JsonObject pd = o("bridgeToll", price(0), "rideFee", price(rideFee), "bikeFee", price(0));
                if (airport) pd.add("airportFee", price(airportFee));
                pd.add("cancelFee", price(round(full * 0.05)));
                pd.add("couponDiscount", price(round(full - paid)));
                pd.addProperty("description", String.format(Locale.US, "Estimate for <b>%.1f km</b>", km));
                d.add("priceDetails", pd);
            }
            d.add("pickupTime", pickupTime);
            d.addProperty("carDetails", passengers == 0 ? 1 : 0);
            details.add(d);
        }
        return o("route", o("route", line), "carOptions", options, "routeDetails", details);
    }

    private JsonObject order(JsonObject req) {
        JsonObject advanced = obj(req, "advanced");
        String action = obj(req, "paymentInfo") == null ? "REGISTER_CARD"
                : expired(obj(req, "paymentInfo")) ? "CARD_EXPIRED"
                : hasTime(advanced) ? "SHOW_PREORDERS"
                : arr(req, "wayPoints").size() == 0 || obj(advanced, "carType") == null ? "INVALID_ORDER"
                : "START_POLLING";
        String publicId = "ORD-" + mNextId.incrementAndGet();
        JsonObject order = req.deepCopy();
        order.addProperty("status", ORDER_STATUS.get(action));
        mOrders.put(publicId, order);
        mLastOrderByDevice.put(deviceKey(req), publicId);
        return reply(action, o("publicId", publicId));
    }

    /** A card whose expDate "MM/YY" lies before this month. */
    private static boolean expired(JsonObject card) {
        String[] exp = card.has("expDate") ? card.get("expDate").getAsString().split("/") : new String[0];
        java.time.YearMonth now = java.time.YearMonth.now();
        return exp.length == 2 && java.time.YearMonth.of(2000 + Integer.parseInt(exp[1].trim()),
                Integer.parseInt(exp[0].trim())).isBefore(now);
    }

    private JsonObject tracking(JsonObject req) {
        JsonElement given = req.get("publicId");
        String publicId = given != null && !given.isJsonNull() ? given.getAsString()
                : mLastOrderByDevice.get(deviceKey(req));
        JsonObject order = publicId == null ? null : mOrders.get(publicId);
        if (order != null && req.has("tracking")) order.add("tracking", req.get("tracking"));
        return o("publicId", publicId, "status", order == null ? "NONE" : order.get("status").getAsString());
    }

    private static JsonArray cars(double[] at) {
        long seed = Math.round(at[0] * 1e4) * 1_000_003L + Math.round(at[1] * 1e4);
        Random random = new Random(seed);
        JsonArray cars = new JsonArray();
        for (int i = 1, count = 3 + random.nextInt(3); i <= count; i++) {
            double dLat = (random.nextDouble() - 0.5) * 0.012;
            double dLng = (random.nextDouble() - 0.5) * 0.012 / Math.max(0.2, Math.cos(Math.toRadians(at[0])));
            cars.add(o("id", "car-" + Long.toHexString(seed & 0xffffL) + "-" + i,
                    "location", latLng(at[0] + dLat, at[1] + dLng)));
        }
        return cars;
    }

    private static double[] point(JsonArray wayPoints, String type) {
        for (JsonElement e : wayPoints) {
            JsonObject wp = e.getAsJsonObject();
            if (wp.has("type") && type.equals(wp.get("type").getAsString())) {
                return loc(obj(obj(wp, "address"), "location"));
            }
        }
        if (type.equals("R_START")) throw new IllegalArgumentException("an R_START way point is required");
        return null;
    }

    private static double[] loc(JsonObject latLng) {
        if (latLng == null) throw new IllegalArgumentException("a location {lat, lng} is missing");
        return new double[]{latLng.get("lat").getAsDouble(), latLng.get("lng").getAsDouble()};
    }

    private static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0088 * Math.asin(Math.sqrt(h));
    }

    private static boolean hasTime(JsonObject advanced) {
        JsonObject time = obj(advanced, "time");
        return time != null && time.has("time") && !time.get("time").isJsonNull();
    }

    private static String deviceKey(JsonObject req) {
        JsonObject device = obj(req, "device");
        return device.get("pushToken") + "/" + device.get("osType");
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static JsonObject latLng(double lat, double lng) {
        return o("lat", lat, "lng", lng);
    }

    private static JsonObject price(double value) {
        return o("value", value, "currency", "EUR", "formatted", String.format(Locale.US, "%.2f EUR", value));
    }

    private static JsonObject reply(String action, JsonObject object) {
        return o("appStatus", a(o("action", action)), "objects", a(object));
    }

    private static JsonArray a(JsonElement... items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) array.add(item);
        return array;
    }

    /** A JSON object from key/value pairs; values are JsonElements, Strings, Numbers or null. */
    private static JsonObject o(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            object.add((String) keysAndValues[i], v == null ? JsonNull.INSTANCE
                    : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return object;
    }
}
