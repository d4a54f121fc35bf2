// The stand-in server: the pages the app's WebViews load (daily stay rates, trip card activity) and hotel images.
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.Map;

import javax.imageio.ImageIO;

import server.Data.Hotel;
import server.Data.User;
import server.StandInServer.Handler;
import server.StandInServer.Reply;
import server.StandInServer.Req;

final class PageHandlers {

    private PageHandlers() {
    }

    static void register(Map<String, Handler> routes) {
        routes.put("images/*", PageHandlers::image);
        routes.put("tripcard/activity.cfm", PageHandlers::tripCardActivity);
        routes.put("reservations/summary.cfm", PageHandlers::summary);
        routes.put("aircar/index.cfm", PageHandlers::airCar);
    }

    /** A picture for a hotel image URL (images/ID.png or images/ID-N.png): a coloured card with the hotel's name. */
    static Reply image(Req r) throws Exception {
        String file = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".png", "");
        Hotel h = Data.hotel(file.split("-")[0]);
        if (h == null) return Reply.status(404, "<error>no such image</error>");
        BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((file.hashCode() & 0xff) / 255f, 0.4f, 0.8f));
        g.fillRect(0, 0, 320, 200);
        g.setColor(Color.WHITE);
        g.drawString(h.name, 12, 100);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Reply.png(out.toByteArray());
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + Xml.esc(title) + "</title><style>body{font-family:sans-serif}td,th{padding:4px 8px;border-bottom:1px solid #ccc}"
                + "td.n{text-align:right}</style></head><body><h3>" + Xml.esc(title) + "</h3>" + body + "</body></html>";
    }

    /** The nightly rates of a stay and its total, as the daily-rates screen shows them. */
    static String stayRates(Hotel h, LocalDate in, LocalDate out, int singles, int doubles) {
        StringBuilder sb = new StringBuilder("<p>" + Xml.esc(h.name) + "<br>" + Xml.esc(h.street + ", " + h.city + ", " + h.state) + "</p>");
        if (in == null || out == null || !out.isAfter(in)) return sb.append("<p>No dates of stay were given.</p>").toString();
        sb.append("<p>").append(singles).append(" single, ").append(doubles).append(" double room(s)</p>");
        sb.append("<table><tr><th>Night</th><th>Member rate</th><th>Published rate</th><th>Rooms free</th></tr>");
        for (LocalDate d = in; d.isBefore(out); d = d.plusDays(1)) {
            double m = singles * Data.nightly(h, d, true) + doubles * Data.nightly(h, d, false);
            double p = singles * h.pubRate + doubles * (h.pubRate + 10);
            sb.append("<tr><td>").append(d.getDayOfWeek().toString().substring(0, 3)).append(' ').append(d.format(Data.MDY))
                    .append("</td><td class=n>").append(Data.money(m)).append("</td><td class=n>").append(Data.money(p))
                    .append("</td><td class=n>").append(Data.free(h, d, true)).append(" / ").append(Data.free(h, d, false)).append("</td></tr>");
        }
        Data.Quote q = Data.quote(h, in, out, singles, doubles);
        sb.append("<tr><th>Total (").append(q.nights).append(" nights)</th><th class=n>").append(Data.money(q.total))
                .append("</th><th class=n>").append(Data.money(q.pubTotal)).append("</th><th>").append(q.available ? "" : "SOLD OUT")
                .append("</th></tr></table><p>You save ").append(Data.money(q.pubTotal - q.total)).append(".</p>");
        return sb.toString();
    }

    /** The transactions of the trip card named by viewcard. */
    static Reply tripCardActivity(Req r) {
        User u = r.user();
        for (Data.TripCard c : u.tripCards) {
            if (!c.viewcard.equalsIgnoreCase(r.p("viewcard"))) continue;
            StringBuilder sb = new StringBuilder("<p>Card " + Xml.esc(c.cardNumber) + " (" + Xml.esc(c.status) + "), available "
                    + Xml.esc(c.availableAmount) + "</p><table><tr><th>Date</th><th>Merchant</th><th>Status</th><th>Amount</th></tr>");
            for (Map<String, String> t : c.transactions)
                sb.append("<tr><td>").append(Xml.esc(t.get("postedDateTime"))).append("</td><td>").append(Xml.esc(t.get("merchantName")))
                        .append(", ").append(Xml.esc(t.get("merchantCity"))).append("</td><td>").append(Xml.esc(t.get("transactionStatus")))
                        .append("</td><td class=n>").append(Xml.esc(t.get("authorizedAmount"))).append("</td></tr>");
            return Reply.html(page("Trip card activity", sb.append("</table>").toString()));
        }
        return Reply.html(page("Trip card activity", "<p>No such trip card.</p>"));
    }

    /** The total charge summary of a hotel stay (hotel_id) or of a booked one (RID); with email=, also mailed there. */
    static Reply summary(Req r) {
        User u = r.user();
        Hotel h = Data.hotel(r.p("hotel_id"));
        Data.Reservation res = r.p("RID").isEmpty() ? null : Data.reservation(u, r.p("RID"));
        if (res != null) h = Data.hotel(String.valueOf(res.hotel));
        if (h == null) return Reply.html(page("Total charge summary", "<p>No such hotel or reservation.</p>"));
        LocalDate in = Data.date(r.p("checkin")), out = Data.date(r.p("checkout"));
        int singles = r.i("single", 0), doubles = r.i("double", 0);
        if (res != null && (in == null || out == null)) {
            in = Data.date(res.checkIn);
            out = Data.date(res.checkOut);
            singles = res.singles;
            doubles = res.doubles;
        }
        if (singles + doubles == 0) singles = 1;
        String title = (r.p("fourweek").equals("Y") ? "Four-week rates" : "Total charge summary") + (res == null ? "" : " - reservation " + res.id);
        String body = stayRates(h, in, out, singles, doubles);
        String mail = r.p("email");
        if (!mail.isEmpty()) {
            boolean ok = mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
            if (ok) System.out.println("MAIL to " + mail + ": " + title + " for " + h.name);
            body += ok ? "<p>A copy of this summary was sent to " + Xml.esc(mail) + ".</p>" : "<p>The e-mail address is not valid.</p>";
        }
        return Reply.html(page(title, body));
    }

    /** The flight or car search page (type=air|car), naming the booked stay when opened from a confirmation. */
    static Reply airCar(Req r) {
        User u = r.user();
        boolean air = !r.p("type").equals("car");
        StringBuilder sb = new StringBuilder();
        Data.Reservation res = r.p("reservationid").isEmpty() ? null : Data.reservation(u, r.p("reservationid"));
        Hotel h = res == null ? null : Data.hotel(String.valueOf(res.hotel));
        if (h != null) sb.append("<p>For your stay at ").append(Xml.esc(h.name)).append(", ").append(res.checkIn).append(" - ")
                .append(res.checkOut).append(".</p>");
        sb.append(air ? "<form><p>From <input name=from> To <input name=to" + (h == null ? "" : " value=\"" + Xml.esc(h.city) + "\"")
                + "></p><p>Depart <input name=depart" + (res == null ? "" : " value=\"" + res.checkIn + "\"") + "></p>"
                : "<form><p>Pick up at <input name=at" + (h == null ? "" : " value=\"" + Xml.esc(h.city) + "\"") + "></p>");
        sb.append("<p><button type=button>Search</button></p></form><h4>Booked</h4><ul>");
        for (Data.Reservation b : Data.reservations(u))
            for (Map<String, String> d : air ? b.air : b.car)
                sb.append("<li>").append(Xml.esc(air ? d.get("airlineName") + " " + d.get("flightNumber") + ", " + d.get("departCity")
                        + " - " + d.get("arrivalCity") + ", " + d.get("departDate") : d.get("companyName") + ", "
                        + d.get("vehicleDescription") + ", " + d.get("pickupLocation"))).append("</li>");
        return Reply.html(page(air ? "Flights" : "Cars", sb.append("</ul>").toString()));
    }
}
