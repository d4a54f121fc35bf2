// The stand-in server: the reservations list, cancel, crew fax resend, trip cards.
package server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import server.Data.Hotel;
import server.Data.Reservation;
import server.Data.User;
import server.StandInServer.Handler;
import server.StandInServer.Reply;
import server.StandInServer.Req;

final class ReservationHandlers {

    private static final DateTimeFormatter MMDDYYYY = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    private ReservationHandlers() {
    }

    static void register(Map<String, Handler> routes) {
        routes.put("reservations", ReservationHandlers::list);
        routes.put("reservations/update", ReservationHandlers::update);
        routes.put("reservations/crewfax/index.cfm", ReservationHandlers::crewfax);
        routes.put("tripcard/list.cfm", ReservationHandlers::tripCards);
        routes.put("tripcard/transactions.cfm", ReservationHandlers::transactions);
    }

    /** The user's stays that have not ended yet (and their trips' flights and cars), newest check-in last. */
    static Reply list(Req r) {
        User u = r.user();
        boolean airAndCar = r.p("airandcar").equals("true");
        Xml x = new Xml().open("reservationsResult");
        for (Reservation res : Data.reservations(u)) {
            LocalDate out = Data.date(res.checkOut);
            if (out != null && out.isBefore(LocalDate.now())) continue;
            if (!airAndCar && !"HOTEL".equals(res.resType)) continue;
            reservation(x, res, u);
        }
        x.empty("ShowCertified", "sc", Data.account(u).getOrDefault("showCertified", "N"));
        return x.close("reservationsResult").reply();
    }

    static void reservation(Xml x, Reservation res, User u) {
        Hotel h = Data.hotel(String.valueOf(res.hotel));
        boolean cancellable = Data.active(res) && "HOTEL".equals(res.resType);
        x.open("reservation", "id", res.id, "status", res.status, "confirmation", res.confirmation, "cancel", String.valueOf(cancellable));
        x.el("resType", res.resType);
        if (h != null) {
            x.open("hotel", "identity", String.valueOf(h.id), "lat", String.valueOf(h.lat), "lon", String.valueOf(h.lon),
                    "certifiedStatus", h.certified, "favStatus", u.favourites.contains(h.id) ? "Y" : "N");
            x.el("name", h.name).el("inNetwork", "IN".equals(h.network) ? "YES" : "NO").el("dsCancelPolicy", h.cancelPolicy)
                    .el("hbModificationPolicy", h.modPolicy).el("hbCheckInFee", h.checkInFee);
            SearchHandlers.address(x, h);
            if (h.rating >= 0) x.el("rating", h.rating);
            x.open("phone").el("primary", h.phone).el("fax", h.fax).close("phone");
            x.open("images").el("primaryImage", h.image, "uniqueIdentifier", h.id + "-0").open("additionalImages").close("additionalImages").close("images");
            x.el("amenities", h.amenities);
            x.open("rates").el("costSortOrder", 1).open("disclaimers").el("summer", h.summer).el("weekend", h.weekend).close("disclaimers")
                    .open("listDisplay").el("line", Data.money(h.rate) + " member rate", "sortOrder", "1").close("listDisplay")
                    .open("detailDisplay").open("summary").el("line", "Member rate " + Data.money(h.rate) + " per night", "sortOrder", "1")
                    .close("summary").close("detailDisplay").close("rates");
            x.close("hotel");
        }
        LocalDate in = Data.date(res.checkIn), out = Data.date(res.checkOut);
        x.open("booking", "available", "true");
        x.empty("stayDates", "in", in == null ? "" : in.format(MMDDYYYY), "out", out == null ? "" : out.format(MMDDYYYY));
        x.empty("rooms", "singles", String.valueOf(res.singles), "doubles", String.valueOf(res.doubles));
        x.el("totalCost", res.totalCost).el("dailyAvgRate", res.dailyAvgRate).el("totalSaving", res.totalSaving);
        x.open("guest").el("firstName", u.firstName).el("lastName", u.lastName)
                .el("email", res.email.isEmpty() ? u.email : res.email).el("phoneNumber", res.phone.isEmpty() ? u.phone : res.phone).close("guest");
        x.open("jobCodes");
        for (Map.Entry<String, String> j : res.jobCodes.entrySet())
            x.el("jobCode", URLEncoder.encode(j.getValue(), StandardCharsets.UTF_8), "id", j.getKey(), "label", Data.db.jobCodeLabels.getOrDefault(j.getKey(), j.getKey()));
        x.close("jobCodes");
        for (int i = 0; i < res.notes.size(); i++) {
            String[] n = res.notes.get(i).split("\\|", 2);
            x.el("notes", n.length > 1 ? n[1] : n[0], "id", String.valueOf(i + 1), "date", n.length > 1 ? n[0] : "");
        }
        if (Data.db.confirmedStatus.equals(res.status) && res.singles + res.doubles > 0) {
            String company = Data.account(u).getOrDefault("description", "");
            x.open("authCard");
            int room = 0;
            for (String g : res.singleGuests) authRoom(x, ++room, company, u, g, "");
            for (String g : res.doubleGuests) authRoom(x, ++room, company, u, g.split(",")[0], g.split(",", -1)[1]);
            for (; room < res.singles + res.doubles; ) authRoom(x, ++room, company, u, "|" + u.name(), "");
            x.close("authCard");
        }
        int k = 0;
        for (String g : res.singleGuests) x.open("singleRoom", "id", String.valueOf(++k)).el("name", name(g)).close("singleRoom");
        k = 0;
        for (String g : res.doubleGuests)
            x.open("doubleRoom", "id", String.valueOf(++k)).el("name", name(g.split(",")[0])).el("secondaryName", name(g.split(",", -1)[1]))
                    .close("doubleRoom");
        x.close("booking");
        x.open("airDetails");
        for (Map<String, String> a : res.air) details(x, "air", a, AIR);
        x.close("airDetails").open("carDetails");
        for (Map<String, String> c : res.car) details(x, "car", c, CAR);
        x.close("carDetails").close("reservation");
    }

    private static final String[] AIR = {"totalRate", "tripNumber", "confirmationNumber", "bookingStatus", "passengerName", "segmentID",
            "departFlightTime", "returnFlightTime", "flightNumber", "flightLeg", "departDate", "departCity", "departState",
            "departAirportCode", "departDuration", "departAirportName", "airlineName", "arrivalDate", "arrivalCity", "arrivalState",
            "arrivalAirportCode", "arrivalAirportName"};
    private static final String[] CAR = {"totalRate", "pickupTime", "pickupLocation", "pickupAddress", "pickupCity", "pickupState",
            "pickupZip", "dropoffTime", "dropoffLocation", "dropoffAddress", "dropoffCity", "dropoffState", "dropoffZip", "mileage",
            "vehicleDescription", "airConditioning", "automaticManual", "companyName", "companyLocation", "tripNumber",
            "confirmationNumber", "bookingStatus", "driverName", "attribute2", "attribute3", "attribute4", "attribute5"};

    /** Every child of an air or car entry, empty when the data has no value. */
    private static void details(Xml x, String tag, Map<String, String> v, String[] names) {
        x.open(tag, "id", v.getOrDefault("id", "0"));
        for (String n : names) x.el(n, v.getOrDefault(n, ""));
        x.close(tag);
    }

    private static String name(String guest) {
        int i = guest.indexOf('|');
        return i < 0 ? guest : guest.substring(i + 1);
    }

    private static void authRoom(Xml x, int id, String company, User u, String guest, String second) {
        Data.Employee e = BookingHandlers.employee(guest.split("\\|")[0]);
        x.open("room", "id", String.valueOf(id)).el("companyName", company).el("authorizedBy", "Authorized By:" + u.name())
                .open("primaryAuthCard").el("name", name(guest)).el("empNumber", e == null ? "" : e.empNumber).close("primaryAuthCard")
                .open("secondaryAuthCard").el("name", name(second)).el("empNumber", "").close("secondaryAuthCard").close("room");
    }

    /** action=cancel: an in-network stay waits for the hotel (pending cancellation), another is cancelled at once. */
    static Reply update(Req r) {
        User u = r.user();
        Reservation res = Data.reservation(u, r.p("reservation_id"));
        if (!r.p("action").equals("cancel"))
            return BookingHandlers.confirmation("FAIL", "", r.p("reservation_id"), "Only cancellation is supported.");
        if (res == null) return BookingHandlers.confirmation("FAIL", "", r.p("reservation_id"), "No such reservation.");
        synchronized (Data.class) {
            if (!Data.active(res) || !"HOTEL".equals(res.resType))
                return BookingHandlers.confirmation("FAIL", "", res.id, "This reservation is already cancelled.");
            Hotel h = Data.hotel(String.valueOf(res.hotel));
            res.status = h != null && "IN".equals(h.network) ? Data.db.pendingCancelStatus : Data.db.cancelledStatus;
        }
        return BookingHandlers.confirmation("Success", "CX" + res.id, res.id, "Reservation " + res.id + " has been cancelled.");
    }

    /** Resends the crew fax of a confirmed stay; certified hotels read it on their web portal (DO NOT SEND). */
    static Reply crewfax(Req r) {
        User u = r.user();
        Reservation res = Data.reservation(u, r.p("RID"));
        Hotel h = res == null ? null : Data.hotel(String.valueOf(res.hotel));
        boolean ok = h != null && Data.db.confirmedStatus.equals(res.status);
        return new Xml().open("resendCrewfax").el("status", ok ? "SUCCESS" : "FAIL")
                .el("faxStatus", ok && "Y".equals(h.certified) ? "DO NOT SEND" : "SEND").close("resendCrewfax").reply();
    }

    /** The trip cards of the employee (the id after "_" in a user's push identity) asked for. */
    static Reply tripCards(Req r) {
        Xml x = new Xml().open("cards");
        for (User u : Data.db.users) {
            String emp = u.pushIdentity == null ? "" : u.pushIdentity.substring(u.pushIdentity.indexOf('_') + 1);
            if (emp.isEmpty() || !emp.equals(r.p("empid"))) continue;
            for (Data.TripCard c : u.tripCards)
                x.open("card").el("cardNumber", c.cardNumber, "viewcard", c.viewcard).el("status", c.status)
                        .el("availableAmount", c.availableAmount).el("viewActivity", "View Activity", "tid", c.tid).close("card");
        }
        return x.close("cards").reply();
    }

    static Reply transactions(Req r) {
        Xml x = new Xml().open("transactions");
        for (User u : Data.db.users)
            for (Data.TripCard c : u.tripCards) {
                if (!c.tid.equalsIgnoreCase(r.p("tid"))) continue;
                for (Map<String, String> t : c.transactions) {
                    x.open("transaction");
                    for (String n : new String[]{"name", "postedDateTime", "transactionStatus", "merchantName", "merchantCity",
                            "merchantState", "merchantZip", "merchantCountryCurrency", "authorizedAmount", "postedAmount"})
                        x.el(n, t.getOrDefault(n, ""));
                    x.close("transaction");
                }
            }
        return x.close("transactions").reply();
    }
}
