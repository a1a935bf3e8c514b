// Stand-in for the app's backend server, which can't be had here (see README.md).
// Plain HTTP on this machine: POST form parameters in, JSON out, on the paths the app calls
// (BaseClass.mainURL + path); any path under /images/ answers one plain placeholder image.
// Its state lives in memory, seeded at start: users, turfs, pitches, slot prices, favourites,
// vouchers and contact links. Start it with: mvn -q exec:java -Dexec.mainClass=backend.StandInServer
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public final Map<String, JSONObject> users = new LinkedHashMap<>(); // a test may drop one to end its session
    final Map<String, JSONObject> amenities = new LinkedHashMap<>();
    final Map<String, JSONObject> turfs = new LinkedHashMap<>();
    final Map<String, JSONObject> pitches = new LinkedHashMap<>(); // by tp_id
    final Map<String, Set<String>> favourites = new HashMap<>(); // user_id -> turf ids
    final Map<String, JSONObject> vouchers = new HashMap<>(); // by code
    final Map<String, Integer> voucherUses = new HashMap<>(); // code + "/" + user_id -> uses
    final List<JSONObject> bookings = new ArrayList<>();
    final JSONObject links;
    final byte[] placeholder;
    private final HttpServer http;

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("Backend stand-in listening on http://localhost:" + server.port() + "/");
    }

    public StandInServer(int port) throws IOException, JSONException {
        user("1", "Arun Kumar", "arun@example.com", "9000000001", "secret1");
        user("2", "Bina Das", "bina@example.com", "9000000002", "secret2");
        String[] names = {"Parking", "Washroom", "Drinking water", "Floodlights", "Changing room"};
        for (int i = 0; i < names.length; i++) {
            String id = String.valueOf(i + 1);
            amenities.put(id, new JSONObject().put("amenity_id", id).put("amenity", names[i]).put("image", "amenities/" + id + ".png"));
        }
        turf("1", "Green Field Arena", "Kakkanad, Kochi", "10.0159", "76.3419", "4.5", "0", "9847000001", "1", "2", "3", "4", "5");
        turf("2", "City Sports Turf", "Edappally, Kochi", "10.0261", "76.3125", "4", "20", "9847000002", "1", "2");
        turf("3", "Lakeside Turf", "Vyttila, Kochi", "9.9658", "76.3180", "null", "10", "9847000003", "4");
        pitch("1", "1", "1", "5-a-side", 1000, 1200);
        pitch("2", "1", "2", "7-a-side", 1500, 1800);
        pitch("3", "2", "1", "5-a-side", 800, 1000);
        pitch("4", "3", "3", "6-a-side", 900, 1100);
        favourites.put("1", new LinkedHashSet<>(List.of("1", "2")));
        voucher("FLAT100", "cash", "100", "2099-12-31", 0);
        voucher("TENOFF", "percentage", "10", "2099-12-31", 0);
        voucher("OLD50", "cash", "50", "2020-01-01", 0);
        voucher("ONCE200", "cash", "200", "2099-12-31", 1);
        links = new JSONObject().put("address", "Gardelix Sports, 12 Marine Drive, Kochi 682031")
                .put("phones", new JSONArray(List.of("+91 484 2000001", "+91 9847000000")))
                .put("emails", new JSONArray(List.of("hello@gardelix.example", "bookings@gardelix.example")));

        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) for (int y = 0; y < 32; y++) image.setRGB(x, y, 0x9E9E9E);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        placeholder = png.toByteArray();

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void user(String id, String name, String email, String mobile, String password) throws JSONException {
        users.put(id, new JSONObject().put("user_id", id).put("name", name).put("email", email).put("mobile", mobile)
                .put("password", password).put("image", "users/" + id + ".png"));
    }

    private void turf(String id, String name, String place, String lat, String lon, String rating, String percentage,
                      String contact, String... amenityIds) throws JSONException {
        JSONArray list = new JSONArray();
        for (String a : amenityIds) list.put(amenities.get(a));
        turfs.put(id, new JSONObject().put("turf_id", id).put("turf_name", name).put("place", place).put("lat", lat)
                .put("lon", lon).put("rating", rating).put("cover_image", "turfs/" + id + ".png").put("amenities", list)
                .put("percentage", percentage).put("contact_number", contact));
    }

    private void pitch(String tpId, String turfId, String pitchId, String name, int weekdayPrice, int weekendPrice) throws JSONException {
        pitches.put(tpId, new JSONObject().put("tp_id", tpId).put("turf_id", turfId).put("pitch_id", pitchId).put("pitch", name)
                .put("weekday", weekdayPrice).put("weekend", weekendPrice));
    }

    private void voucher(String code, String type, String offer, String expiry, int usesPerUser) throws JSONException {
        vouchers.put(code, new JSONObject().put("type", type).put("offer", offer).put("expiry", expiry).put("limit", usesPerUser));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        int code = 200;
        try {
            if (path.startsWith("/images/")) {
                body = placeholder;
                type = "image/png";
            } else {
                JSONObject answer = answer(path.substring(1), form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                if (answer == null) code = 404;
                body = (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    public synchronized JSONObject answer(String call, Map<String, String> p) throws JSONException {
        JSONObject user = users.get(String.valueOf(p.get("auth")));
        String userId = user == null ? null : user.getString("user_id");
        JSONObject out = new JSONObject().put("status", false);
        switch (call) {
            case "user/login":
                for (JSONObject u : users.values()) {
                    if (u.getString("mobile").equals(p.get("mobile")) && u.getString("password").equals(p.get("password"))) {
                        JSONObject shown = new JSONObject(u.toString());
                        shown.remove("password");
                        return out.put("status", true).put("user", shown);
                    }
                }
                return out.put("message", "Invalid mobile number or password");
            case "turf/getTurfDetails": {
                JSONObject turf = turfs.get(p.get("turf_id"));
                return turf == null ? out : out.put("status", true).put("turf", turf);
            }
            case "favourite/getMyFavourites": {
                if (user == null) return out;
                JSONArray list = new JSONArray();
                for (String id : favourites.getOrDefault(userId, Set.of())) list.put(turfs.get(id));
                return out.put("status", true).put("turfs", list);
            }
            case "favourite/remove": {
                Set<String> mine = favourites.getOrDefault(userId, new LinkedHashSet<>());
                boolean in = mine.contains(p.get("turf_id"));
                mine.remove(p.get("turf_id"));
                return out.put("status", user != null && in).put("user", user != null).put("in_favourites", in);
            }
            case "booking/getPitches": {
                JSONObject turf = turfs.get(p.get("turf_id"));
                JSONArray list = new JSONArray();
                for (JSONObject pitch : pitches.values()) {
                    if (pitch.getString("turf_id").equals(p.get("turf_id"))) {
                        list.put(new JSONObject().put("pitch_id", pitch.get("pitch_id")).put("pitch", pitch.get("pitch")).put("tp_id", pitch.get("tp_id")));
                    }
                }
                JSONArray dates = new JSONArray();
                for (int i = 0; i < 7; i++) {
                    LocalDate d = LocalDate.now().plusDays(i);
                    dates.put(new JSONObject().put("date", d.toString()).put("year", String.valueOf(d.getYear()))
                            .put("month", d.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH))
                            .put("day", String.valueOf(d.getDayOfMonth()))
                            .put("weak", d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH))
                            .put("day_id", String.valueOf(d.getDayOfWeek().getValue())));
                }
                out.put("percentage", turf == null ? "0" : turf.getString("percentage"));
                return out.put("status", list.length() > 0).put("dates", dates).put("pitches", list).put("slots", slots(null, null));
            }
            case "booking/getTimeSlotsNew":
                return out.put("status", pitches.containsKey(p.get("tp_id"))).put("slots", slots(p.get("tp_id"), p.get("date")));
            case "booking/getTotalFee": {
                JSONObject pitch = pitches.get(p.get("tp_id"));
                if (user == null || pitch == null) return out;
                int price = pitch.getInt(Integer.parseInt(p.get("day_id")) >= 6 ? "weekend" : "weekday");
                return out.put("status", true).put("total", String.valueOf(price * new JSONArray(p.get("ts_ids")).length()));
            }
            case "voucher/getVoucher": {
                JSONObject v = vouchers.get(p.get("code"));
                int limit = v == null ? 0 : v.getInt("limit");
                boolean usage = v != null && (limit == 0 || voucherUses.getOrDefault(p.get("code") + "/" + userId, 0) < limit);
                boolean expiry = v != null && !LocalDate.now().isAfter(LocalDate.parse(v.getString("expiry")));
                if (user != null && usage && expiry) return out.put("status", true).put("type", v.get("type")).put("offer", v.get("offer"));
                return out.put("user", user != null).put("voucher", v != null).put("usage", usage).put("expiry", expiry);
            }
            case "booking/bookTurfNew": {
                JSONObject turf = turfs.get(p.get("turf_id"));
                JSONObject pitch = pitches.get(p.get("tp_id"));
                boolean free = user != null && turf != null && pitch != null && pitch.getString("turf_id").equals(p.get("turf_id"));
                for (int hour = 6; free && hour < 24; hour++) {
                    String start = p.get("date") + " " + LocalTime.of(hour, 0) + ":00";
                    if (start.compareTo(p.get("from_time")) >= 0 && start.compareTo(p.get("to_time")) < 0
                            && taken(p.get("tp_id"), start)) free = false;
                }
                if (!free) return out.put("turf_data", turf != null).put("booking", false);
                JSONObject booking = new JSONObject().put("book_id", String.valueOf(bookings.size() + 1)).put("user_id", userId)
                        .put("booking_status", "booked");
                for (String key : new String[]{"turf_id", "tp_id", "from_time", "to_time", "slot", "date", "rate", "payment_type",
                        "cash_recieved", "payment_id", "voucher_status", "voucher"}) {
                    booking.put(key, p.get(key));
                }
                bookings.add(booking);
                if ("1".equals(p.get("voucher_status"))) voucherUses.merge(p.get("voucher") + "/" + userId, 1, Integer::sum);
                return out.put("status", true).put("book_id", booking.get("book_id"));
            }
            case "booking/getMyBookings": {
                if (user == null) return out;
                JSONArray list = new JSONArray();
                for (JSONObject b : bookings) {
                    if (b.getString("user_id").equals(userId)) {
                        list.put(new JSONObject().put("book_id", b.get("book_id")).put("turf_name", turfs.get(b.getString("turf_id")).get("turf_name"))
                                .put("date", b.get("date")).put("slot", b.get("slot")).put("booking_status", b.get("booking_status")));
                    }
                }
                return out.put("status", true).put("bookings", list);
            }
            case "booking/bookingDetailView": {
                JSONObject b = booking(p.get("book_id"), userId);
                if (b == null) return out;
                JSONObject turf = turfs.get(b.getString("turf_id"));
                JSONObject shown = new JSONObject(b.toString()).put("pitch", pitches.get(b.getString("tp_id")).get("pitch"))
                        .put("turf_name", turf.get("turf_name")).put("place", turf.get("place")).put("contact_number", turf.get("contact_number"))
                        .put("day", LocalDate.parse(b.getString("date")).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH))
                        .put("subtotal", b.get("rate"));
                return out.put("status", true).put("refund_status", refundable(b)).put("booking", shown);
            }
            case "booking/cancelBooking": {
                JSONObject b = booking(p.get("booking_id"), userId);
                if (b == null || !refundable(b)) return out;
                b.put("booking_status", "cancelled").put("reason", p.get("reason"));
                return out.put("status", true);
            }
            case "social/getLinks":
                return out.put("status", true).put("links", links);
            default:
                return null;
        }
    }

    /** The hourly slots 06:00 to 24:00; for a pitch and a date, "false" where a booking covers the slot. */
    private JSONArray slots(String tpId, String date) throws JSONException {
        JSONArray list = new JSONArray();
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
        for (int hour = 6; hour < 24; hour++) {
            LocalTime from = LocalTime.of(hour, 0), to = from.plusHours(1);
            boolean free = date == null || !taken(tpId, date + " " + from + ":00");
            list.put(new JSONObject().put("ts_id", String.valueOf(hour - 5)).put("from_time", from.format(shown))
                    .put("to_time", to.format(shown)).put("status", free).put("ft", from + ":00").put("tt", to + ":00"));
        }
        return list;
    }

    private boolean taken(String tpId, String start) throws JSONException {
        for (JSONObject b : bookings) {
            if (b.getString("tp_id").equals(tpId) && !b.getString("booking_status").equals("cancelled")
                    && start.compareTo(b.getString("from_time")) >= 0 && start.compareTo(b.getString("to_time")) < 0) {
                return true;
            }
        }
        return false;
    }

    private JSONObject booking(String bookId, String userId) throws JSONException {
        for (JSONObject b : bookings) {
            if (b.getString("book_id").equals(bookId) && b.getString("user_id").equals(userId)) return b;
        }
        return null;
    }

    /** A booking may be cancelled while it is not cancelled and starts at least 2 hours from now. */
    private boolean refundable(JSONObject b) throws JSONException {
        return !b.getString("booking_status").equals("cancelled")
                && !LocalDateTime.parse(b.getString("from_time"), DATE_TIME).isBefore(LocalDateTime.now().plusHours(2));
    }
}
