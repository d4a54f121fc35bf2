// The stand-in server: its data (loaded from data.json) and state (sessions, bookings, cards, favourites), kept in memory.
package server;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Data {

    public static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("M/d/yyyy");

    public static final class Place {
        public String name;
        public double lat, lon;
    }

    public static final class User {
        public String id, type, userName, password, firstInitial, lastName, identifier, firstName, email, phone;
        public String corpIdentity, pushIdentity, cardLess = "N", conceirgeType = "", supportPhoneNumber, enableRatingSort = "Y";
        public List<String> accounts = new ArrayList<>();
        public List<Integer> favourites = new ArrayList<>();
        public Map<String, String> billingAddress = new LinkedHashMap<>();
        public List<Card> cards = new ArrayList<>();
        public List<TripCard> tripCards = new ArrayList<>();
        /** Status of the traveler's authorization card: PASS or FAIL. */
        public String authCardStatus = "PASS";
        /** A locked login: the service refuses it with an error (HTTP 500) instead of a session. */
        public boolean locked;

        public String name() {
            return (firstName == null ? "" : firstName + " ") + (lastName == null ? "" : lastName);
        }
    }

    public static final class Seasonal {
        public String start, end;
        public double rate;
    }

    public static final class Hotel {
        public int id;
        public String name, street, street2 = "", city, state, zip, phone, fax, image, certified = "N", network = "IN";
        public List<String> images = new ArrayList<>();
        public long amenities;
        public double lat, lon, rating = -1, rate, pubRate;
        public List<List<String>> blackouts = new ArrayList<>();
        public List<Seasonal> seasonal = new ArrayList<>();
        public int singles, doubles;
        public List<String> soldOut = new ArrayList<>();
        public String cancelPolicy = "", modPolicy = "", checkInFee = "", summer = "", weekend = "";
        /** Bookable online (instant booking through the rate partner). */
        public boolean online;
        /** Inside the travel policy clause for walk-ins. */
        public boolean walkInClause = true;
    }

    public static final class Employee {
        public String custNo, empID, empNumber, firstName, lastName, defaultSelect = "FALSE";
    }

    /** A job code an account asks for at booking: its options, or a valValidation naming the cascade that gives them. */
    public static final class JobCodeDef {
        public String id, label, type = "LIST", required = "N", dbValidation = "N";
        public List<Map<String, String>> options = new ArrayList<>();
        public Map<String, String> valValidation;
    }

    public static final class Card {
        public String id, preferred = "N", isTerm = "N", firstName, lastName, streetOne, streetTwo = "", city, state, zip;
        public String expMonth, expYear, cardType, cardName, ccLastFour;
    }

    public static final class TripCard {
        public String cardNumber, viewcard, status, availableAmount, tid;
        public List<Map<String, String>> transactions = new ArrayList<>();
    }

    public static final class Reservation {
        public String id, user, status, confirmation = "0", resType = "HOTEL", checkIn, checkOut;
        public int hotel, singles, doubles;
        public String totalCost = "", dailyAvgRate = "", totalSaving = "", email = "", phone = "";
        public Map<String, String> jobCodes = new LinkedHashMap<>();
        public List<String> notes = new ArrayList<>();
        /** Guests: "single" rooms hold one name, "double" rooms two, joined by ",". */
        public List<String> singleGuests = new ArrayList<>(), doubleGuests = new ArrayList<>();
        public List<Map<String, String>> air = new ArrayList<>(), car = new ArrayList<>();
    }

    /** The file's shape. */
    static final class Store {
        String pendingStatus = "W", confirmedStatus = "CF", cancelledStatus = "C", pendingCancelStatus = "PC";
        int pageSize = 60;
        List<Place> places = new ArrayList<>();
        List<Map<String, String>> corpAccounts = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Hotel> hotels = new ArrayList<>();
        List<Employee> employees = new ArrayList<>();
        Map<String, List<String>> jobNumbers = new HashMap<>();
        Map<String, String> jobCodeLabels = new HashMap<>();
        Map<String, List<Map<String, String>>> costCodeOptions = new HashMap<>();
        Map<String, List<JobCodeDef>> jobCodes = new HashMap<>();
        List<Reservation> reservations = new ArrayList<>();
    }

    static Store db;
    private static final Map<String, User> sessions = new HashMap<>();
    private static final Map<String, String> handshakes = new HashMap<>();
    private static final Map<String, List<String>> searchFilters = new HashMap<>();
    private static int nextId = 70000;

    private Data() {
    }

    static void load(Path file) throws Exception {
        // "+N" stands for the date N days from today, so the data's stays stay upcoming.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"\\+(\\d+)\"").matcher(Files.readString(file, StandardCharsets.UTF_8));
        StringBuilder json = new StringBuilder();
        while (m.find()) m.appendReplacement(json, "\"" + LocalDate.now().plusDays(Integer.parseInt(m.group(1))).format(MDY) + "\"");
        m.appendTail(json);
        db = new Gson().fromJson(json.toString(), Store.class);
    }

    // ---- sessions ----

    static synchronized String[] handshake() {
        String token = UUID.randomUUID().toString().replace("-", "");
        String cid = UUID.randomUUID().toString();
        handshakes.put(cid, token);
        return new String[]{token, cid};
    }

    static synchronized String handshakeToken(String correlationId) {
        return handshakes.get(correlationId);
    }

    static synchronized String newSession(User u) {
        String s = "S" + UUID.randomUUID().toString().replace("-", "");
        sessions.put(s, u);
        return s;
    }

    static synchronized User sessionUser(String token) {
        return token == null || token.isEmpty() ? null : sessions.get(token);
    }

    static synchronized String newId() {
        return String.valueOf(++nextId);
    }

    /** Issues a search id; the amenity filters applied to that search are logged under it. */
    static synchronized String newSearch() {
        String id = "SR" + newId();
        searchFilters.put(id, new ArrayList<>());
        return id;
    }

    /** Logs the filter against the search; false when the server never issued that id. */
    static synchronized boolean logFilter(String searchId, String filter) {
        List<String> log = searchFilters.get(searchId);
        if (log != null) log.add(filter);
        return log != null;
    }

    // ---- look-ups ----

    static Hotel hotel(String id) {
        for (Hotel h : db.hotels) if (String.valueOf(h.id).equals(id == null ? "" : id.trim())) return h;
        return null;
    }

    static List<Map<String, String>> accounts(User u) {
        List<Map<String, String>> out = new ArrayList<>();
        for (String id : u.accounts)
            for (Map<String, String> a : db.corpAccounts) if (id.equals(a.get("identity"))) out.add(a);
        return out;
    }

    static Map<String, String> account(User u) {
        List<Map<String, String>> a = accounts(u);
        return a.isEmpty() ? new HashMap<>() : a.get(0);
    }

    static synchronized List<Reservation> reservations(User u) {
        List<Reservation> out = new ArrayList<>();
        for (Reservation r : db.reservations) if (u.id.equals(r.user)) out.add(r);
        return out;
    }

    static Reservation reservation(User u, String id) {
        for (Reservation r : reservations(u)) if (r.id.equalsIgnoreCase(id == null ? "" : id.trim())) return r;
        return null;
    }

    /** Whether an active stay overlaps the nights from in to out. */
    static boolean overlaps(Reservation r, LocalDate in, LocalDate out) {
        LocalDate a = date(r.checkIn), b = date(r.checkOut);
        return active(r) && a != null && b != null && in != null && out != null && a.isBefore(out) && in.isBefore(b);
    }

    static boolean active(Reservation r) {
        return !r.status.equals(db.cancelledStatus) && !r.status.equals(db.pendingCancelStatus);
    }

    static LocalDate date(String mdy) {
        try {
            return LocalDate.parse(mdy.trim(), MDY);
        } catch (Exception e) {
            return null;
        }
    }

    /** Rooms of a kind (single or double) still free at a hotel on a night: the stock less active bookings; sold-out nights have none. */
    static synchronized int free(Hotel h, LocalDate night, boolean single) {
        if (h.soldOut.contains(night.format(MDY))) return 0;
        int n = single ? h.singles : h.doubles;
        for (Reservation r : db.reservations) {
            if (r.hotel == h.id && "HOTEL".equals(r.resType) && overlaps(r, night, night.plusDays(1))) n -= single ? r.singles : r.doubles;
        }
        return n;
    }

    /** The price of a stay: member and published totals, nights, and whether every night has the rooms. */
    public static final class Quote {
        public int nights;
        public double total, pubTotal;
        public boolean available = true;

        public double avg() {
            return nights == 0 ? 0 : total / nights;
        }
    }

    /** Member rate of a room for a night: the seasonal rate inside a season, else the base rate; double rooms cost 10 more. */
    static double nightly(Hotel h, LocalDate night, boolean single) {
        double rate = h.rate;
        for (Seasonal s : h.seasonal) {
            LocalDate a = date(s.start), b = date(s.end);
            if (a != null && b != null && !night.isBefore(a) && !night.isAfter(b)) rate = s.rate;
        }
        return single ? rate : rate + 10;
    }

    static Quote quote(Hotel h, LocalDate in, LocalDate out, int singles, int doubles) {
        Quote q = new Quote();
        if (in == null || out == null || !out.isAfter(in)) {
            q.available = false;
            return q;
        }
        for (LocalDate d = in; d.isBefore(out); d = d.plusDays(1)) {
            q.nights++;
            q.total += singles * nightly(h, d, true) + doubles * nightly(h, d, false);
            q.pubTotal += singles * h.pubRate + doubles * (h.pubRate + 10);
            if (free(h, d, true) < singles || free(h, d, false) < doubles) q.available = false;
        }
        return q;
    }

    static String money(double v) {
        return String.format(java.util.Locale.US, "$%.2f", v);
    }
}
