// The stand-in server: hotel search (locator/search.cfm), its amenity-filter log, and favourites.
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.Data.Hotel;
import server.Data.Quote;
import server.Data.User;
import server.StandInServer.Handler;
import server.StandInServer.Reply;
import server.StandInServer.Req;

final class SearchHandlers {

    private SearchHandlers() {
    }

    static void register(Map<String, Handler> routes) {
        routes.put("locator/search.cfm", SearchHandlers::search);
        routes.put("favorites", SearchHandlers::favourites);
        routes.put("favorites/update", SearchHandlers::updateFavourite);
    }

    /** One found hotel with its distance and price for the asked stay. */
    private static final class Found {
        Hotel h;
        double miles;
        Quote q;
    }

    static Reply search(Req r) {
        User u = r.user();
        if (r.q.containsKey("searchID")) return amenityLog(r);
        double lat, lon;
        if (!r.p("lat").isEmpty()) {
            lat = Double.parseDouble(r.p("lat"));
            lon = Double.parseDouble(r.p("lon"));
        } else {
            Data.Place p = place(r.p("address"));
            if (p == null) return emptySearch();
            lat = p.lat;
            lon = p.lon;
        }
        LocalDate in = Data.date(r.p("checkin")), out = Data.date(r.p("checkout"));
        int singles = r.i("single", 0), doubles = r.i("double", 0);
        if (singles + doubles == 0) singles = 1;
        double radius = r.i("maxpage", 20);
        List<Found> found = new ArrayList<>();
        for (Hotel h : Data.db.hotels) {
            Found f = new Found();
            f.h = h;
            f.miles = miles(lat, lon, h.lat, h.lon);
            f.q = Data.quote(h, in, out, singles, doubles);
            if (f.miles <= radius) found.add(f);
        }
        String sort = r.p("chainCodes");
        Comparator<Found> byDist = Comparator.comparingDouble(f -> f.miles);
        if (sort.equals("Min_Price")) found.sort(Comparator.<Found>comparingDouble(f -> f.q.avg()).thenComparing(byDist));
        else if (sort.equals("Savings")) found.sort(Comparator.<Found>comparingDouble(f -> f.q.total - f.q.pubTotal).thenComparing(byDist));
        else found.sort(byDist);

        // Only the list's request (with sort = start row) is paged; the map's and "hotels near" get every hotel.
        boolean paged = r.q.containsKey("sort");
        int start = Math.max(1, r.i("sort", 1)), size = paged ? Data.db.pageSize : found.size();
        int end = Math.min(found.size(), start - 1 + size);
        int next = end < found.size() ? end + 1 : 0;
        Xml x = new Xml().open("locationSearch").empty("searchCoordinate", "lat", String.valueOf(lat), "lon", String.valueOf(lon));
        x.el("searchID", Data.newSearch()).el("Hide4WayBook", "N").el("multiCostCode", Data.db.jobCodes.containsKey(r.p("source")) ? "Y" : "N");
        x.empty("ShowCertified", "sc", Data.account(u).getOrDefault("showCertified", "N"));
        x.open("hotels");
        for (int i = start - 1; i < end; i++) {
            Found f = found.get(i);
            x.open("hotelItem", "distanceFromOrgin", String.format(java.util.Locale.US, "%.1f", f.miles));
            hotel(x, f.h, u, true, in, out, f.q, i + 1);
            item(x, f.h, u, f.q, true);
            x.close("hotelItem");
        }
        x.el("startRow", next).el("paginationEnabled", paged ? "Y" : "N");
        return x.close("hotels").close("locationSearch").reply();
    }

    private static Reply emptySearch() {
        return new Xml().open("locationSearch").open("hotels").el("startRow", 0).el("paginationEnabled", "Y")
                .close("hotels").close("locationSearch").reply();
    }

    /** The amenity filter the user applied to a search, logged against it; a search never issued is refused (FAIL). */
    static Reply amenityLog(Req r) {
        String filter = "bfast=" + r.p("bfast") + " internet=" + r.p("internet") + " truck=" + r.p("truck") + " certified=" + r.p("certified")
                + " pet=" + r.p("pet");
        boolean ok = Data.logFilter(r.p("searchID"), filter);
        System.out.println("amenity filter for " + r.p("searchID") + (ok ? ": " : " (no such search, refused): ") + filter);
        return Xml.status("amenitiesSearchLog", ok ? "PASS" : "FAIL");
    }

    static Data.Place place(String text) {
        String t = text.toLowerCase().trim();
        if (t.isEmpty()) return null;
        for (Data.Place p : Data.db.places) if (p.name.toLowerCase().equals(t)) return p;
        for (Data.Place p : Data.db.places) {
            String n = p.name.toLowerCase();
            if (n.startsWith(t) || t.startsWith(n.split(",")[0])) return p;
        }
        // Else the middle of the hotels of a city of that name.
        Data.Place c = new Data.Place();
        int n = 0;
        for (Hotel h : Data.db.hotels) {
            if (!t.split(",")[0].trim().equals(h.city.toLowerCase())) continue;
            c.lat += h.lat;
            c.lon += h.lon;
            n++;
        }
        if (n == 0) return null;
        c.lat /= n;
        c.lon /= n;
        return c;
    }

    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The hotel element as the search (search=true) or favourites parser reads it. */
    static void hotel(Xml x, Hotel h, User u, boolean search, LocalDate in, LocalDate out, Quote q, int rank) {
        x.open("hotel", "identity", String.valueOf(h.id), "lat", String.valueOf(h.lat), "lon", String.valueOf(h.lon),
                "certifiedStatus", h.certified, "favStatus", u.favourites.contains(h.id) ? "Y" : "N", "network", h.network);
        x.el("name", h.name);
        if (search) x.el("duplicateRes", duplicates(u, h, in, out));
        address(x, h);
        x.open("phone").el("primary", h.phone).el("fax", h.fax).close("phone");
        x.open("images").el("primaryImage", h.image, "uniqueIdentifier", h.id + "-0");
        x.open("additionalImages");
        for (int i = 0; i < h.images.size(); i++)
            x.el("orderedImage", h.images.get(i), "uniqueIdentifier", h.id + "-" + (i + 1), "sortOrder", String.valueOf(i + 1));
        x.close("additionalImages").close("images");
        x.el("amenities", h.amenities);
        x.open("rates").el("costSortOrder", rank).open("disclaimers");
        if (search) {
            if (h.rating >= 0) x.el("rating", h.rating);
            if (!h.blackouts.isEmpty()) {
                x.el("blackout", "YES").open("blackoutDates");
                for (int i = 0; i < h.blackouts.size(); i++) {
                    x.el("startDate", h.blackouts.get(i).get(0), "id", String.valueOf(i + 1));
                    x.el("endDate", h.blackouts.get(i).get(1), "id", String.valueOf(i + 1));
                }
                x.close("blackoutDates");
            }
            if (!h.seasonal.isEmpty()) {
                x.open("seasonalDates");
                for (int i = 0; i < h.seasonal.size(); i++) {
                    Data.Seasonal s = h.seasonal.get(i);
                    x.empty("seasonalDate", "id", String.valueOf(i + 1), "startDate", s.start, "endDate", s.end, "rate", Data.money(s.rate));
                }
                x.close("seasonalDates");
            }
        }
        x.el("summer", h.summer).el("weekend", h.weekend).close("disclaimers");
        x.open("summary").el("line", "Member rate " + Data.money(h.rate) + " per night", "sortOrder", "1")
                .el("line", "Published rate " + Data.money(h.pubRate) + " per night", "sortOrder", "2").close("summary");
        x.open("daily");
        LocalDate d = in == null ? LocalDate.now() : in;
        for (int i = 0; i < 28; i++, d = d.plusDays(1)) {
            double m = Data.nightly(h, d, true);
            x.empty("saving", "sortOrder", String.valueOf(i + 1), "date", d.format(Data.MDY), "memberRate", Data.money(m),
                    "pubRate", Data.money(h.pubRate), "savings", Data.money(h.pubRate - m));
        }
        x.close("daily").close("rates").close("hotel");
    }

    static void address(Xml x, Hotel h) {
        x.open("address").el("street", h.street).el("street2", h.street2).el("city", h.city)
                .el("stateProv", h.state).el("postalCode", h.zip).close("address");
    }

    /** What follows the hotel inside a hotelItem: list lines, the stay's price, the online-booking offers, network. */
    static void item(Xml x, Hotel h, User u, Quote q, boolean search) {
        x.open("listDisplay").el("line", Data.money(h.rate) + " member rate", "sortOrder", "1")
                .el("line", Data.money(h.pubRate) + " published rate", "sortOrder", "2").close("listDisplay");
        if (search) offers(x, h, q).el("ConceirgeType", u.conceirgeType);
        x.el("inNetwork", "IN".equals(h.network) ? "YES" : "NO");
    }

    /** The stay's price, then (for a hotel bookable online) its offers of single and double rooms. */
    static Xml offers(Xml x, Hotel h, Quote q) {
        x.open("booking", "available", String.valueOf(q.available)).el("dailyAvgRate", q.nights == 0 ? "N/A" : Data.money(q.avg()))
                .el("totalCost", Data.money(q.total)).el("totalSaving", Data.money(q.pubTotal - q.total))
                .el("bestPriceAvgSaving", q.nights == 0 ? "" : Data.money((q.pubTotal - q.total) / q.nights)).close("booking");
        if (h != null && h.online) {
            autoBooking(x, "autobooking1", h, "S", q.available);
            autoBooking(x, "autobooking2", h, "D", q.available);
        }
        return x;
    }

    static void autoBooking(Xml x, String tag, Hotel h, String roomType, boolean available) {
        x.open(tag).el("bookingtype", "DS").el("derbysofthotelcode", "DS" + h.id).el("availabilitystatus", available ? "Y" : "N")
                .el("clcroomtype", roomType).el("dsroomtype", "S".equals(roomType) ? "KING" : "QQ").el("rateplan", "MEMBER")
                .el("hbkey", "HB" + h.id + roomType).el("dsCancelPolicy", h.cancelPolicy).el("hbModificationPolicy", h.modPolicy)
                .el("hbCheckInFee", h.checkInFee).el("dsHotelBookAvail", available ? "Y" : "N").close(tag);
    }

    /** The user's active stays at the hotel that overlap the asked dates, as one line of text ("" when none). */
    static String duplicates(User u, Hotel h, LocalDate in, LocalDate out) {
        StringBuilder sb = new StringBuilder();
        for (Data.Reservation r : Data.reservations(u)) {
            if (r.hotel == h.id && Data.overlaps(r, in, out))
                sb.append(sb.length() == 0 ? "" : "\n").append("Reservation ").append(r.id).append(": ")
                        .append(r.checkIn).append(" - ").append(r.checkOut);
        }
        return sb.toString();
    }

    static Reply favourites(Req r) {
        User u = r.user();
        Xml x = new Xml().open("favSearch").open("hotels");
        for (Hotel h : Data.db.hotels) {
            if (!u.favourites.contains(h.id)) continue;
            x.open("hotelItem");
            hotel(x, h, u, false, null, null, null, h.id);
            item(x, h, u, null, false);
            x.close("hotelItem");
        }
        return x.close("hotels").close("favSearch").reply();
    }

    /** Adds (action=add) or removes (action=delete) a favourite; the app looks for "success" in the body. */
    static Reply updateFavourite(Req r) {
        User u = r.user();
        Hotel h = Data.hotel(r.p("hotel_id"));
        if (h == null) return new Xml().open("favorites").el("status", "failed").el("message", "Unknown hotel.").close("favorites").reply();
        synchronized (Data.class) {
            if (r.p("action").equals("add") && !u.favourites.contains(h.id)) u.favourites.add(h.id);
            else if (r.p("action").equals("delete")) u.favourites.remove(Integer.valueOf(h.id));
        }
        return new Xml().open("favorites").el("status", "success").el("count", u.favourites.size()).close("favorites").reply();
    }
}
