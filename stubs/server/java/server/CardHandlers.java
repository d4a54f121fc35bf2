// The stand-in server: payment cards (list, add, update, delete, preferred, authorization status), the gateway key,
// contact-info update, walk-in requests.
package server;

import java.time.YearMonth;
import java.util.Map;

import server.Data.Card;
import server.Data.User;
import server.StandInServer.Handler;
import server.StandInServer.Reply;
import server.StandInServer.Req;

final class CardHandlers {

    private CardHandlers() {
    }

    static void register(Map<String, Handler> routes) {
        routes.put("credit/index.cfm", CardHandlers::list);
        routes.put("credit/add/index.cfm", CardHandlers::add);
        routes.put("credit/edit/index.cfm", CardHandlers::edit);
        routes.put("credit/delete/index.cfm", CardHandlers::delete);
        routes.put("credit/api/index.cfm", CardHandlers::apiKey);
        routes.put("credit/preferred/index.cfm", CardHandlers::preferred);
        routes.put("credit/status/index.cfm", CardHandlers::authStatus);
        routes.put("reservations/walkin/index.cfm", CardHandlers::walkIn);
        routes.put("reservations/walkin/clause.cfm", CardHandlers::clause);
        routes.put("users/update", CardHandlers::contactInfo);
    }

    static Reply list(Req r) {
        User u = r.user();
        Map<String, String> b = u.billingAddress;
        Xml x = new Xml().open("creditDetails").open("defaultBillingAddress").el("streetAddr1", b.getOrDefault("streetAddr1", ""))
                .el("streetAddr2", b.getOrDefault("streetAddr2", "")).el("city", b.getOrDefault("city", ""))
                .el("state", b.getOrDefault("state", "")).el("zip", b.getOrDefault("zip", "")).close("defaultBillingAddress");
        synchronized (Data.class) {
            for (Card c : u.cards) {
                x.open("card", "id", c.id).el("preferred", c.preferred).el("isTerm", c.isTerm).el("firstName", c.firstName)
                        .el("lastName", c.lastName).el("streetOne", c.streetOne).el("streetTwo", c.streetTwo).el("city", c.city)
                        .el("state", c.state).el("zip", c.zip).el("expMonth", c.expMonth).el("expYear", c.expYear)
                        .el("cardType", c.cardType).el("cardName", c.cardName).el("ccLastFour", c.ccLastFour).close("card");
            }
        }
        return x.close("creditDetails").reply();
    }

    static boolean expired(String month, String year) {
        try {
            return YearMonth.of(Integer.parseInt(year.trim()), Integer.parseInt(month.trim())).isBefore(YearMonth.now());
        } catch (Exception e) {
            return true;
        }
    }

    /** Adds a card (the app sends only its last four and first six digits) after checking them and its expiry; the first card becomes the preferred one. */
    static Reply add(Req r) {
        User u = r.user();
        String number = r.p("lastfourcc").replaceAll("[ -]", "");
        String problem = !number.matches("\\d{4}") || !r.p("sixcc").matches("\\d{6}") ? "The card number is not valid."
                : expired(r.p("ccexpmonth"), r.p("ccexpyear")) ? "The card has expired."
                : !r.p("cardccv").matches("\\d{3,4}") ? "The security code is not valid." : null;
        if (problem != null) return addReply("FAIL", problem, "");
        Card c = new Card();
        c.firstName = r.p("FirstName");
        c.lastName = r.p("LastName");
        c.streetOne = r.p("street1");
        c.streetTwo = r.p("street2");
        c.city = r.p("city");
        c.state = r.p("state");
        c.zip = r.p("zip");
        c.cardType = r.p("cctype");
        c.cardName = r.p("card_name").isEmpty() ? r.p("cctype") : r.p("card_name");
        c.ccLastFour = number.substring(number.length() - 4);
        c.expMonth = r.p("ccexpmonth");
        c.expYear = r.p("ccexpyear");
        synchronized (Data.class) {
            c.id = Data.newId();
            if (u.cards.isEmpty()) c.preferred = "Y";
            u.cards.add(c);
        }
        return addReply("SUCCESS", "The card ending in " + c.ccLastFour + " was added.", c.id);
    }

    static Reply addReply(String status, String message, String cardId) {
        return new Xml().open("addCard").el("status", status).el("message", message).el("cardID", cardId).close("addCard").reply();
    }

    static Card card(User u, String id) {
        for (Card c : u.cards) if (c.id.equals(id == null ? "" : id.trim())) return c;
        return null;
    }

    static Reply status(String s) {
        return Xml.status("updateCard", s);
    }

    static Reply edit(Req r) {
        User u = r.user();
        synchronized (Data.class) {
            Card c = card(u, r.p("cardID"));
            if (c == null || expired(r.p("expMonth"), r.p("expYear"))) return status("FAIL");
            c.firstName = r.p("firstName");
            c.lastName = r.p("lastName");
            c.streetOne = r.p("Addr1");
            c.streetTwo = r.p("Addr2");
            c.city = r.p("city");
            c.state = r.p("state");
            c.zip = r.p("zipCode");
            c.cardName = r.p("cardName");
            c.expMonth = r.p("expMonth");
            c.expYear = r.p("expYear");
        }
        return status("SUCCESS");
    }

    /** Deletes a card; if it was the preferred one, the next card becomes preferred. */
    static Reply delete(Req r) {
        User u = r.user();
        synchronized (Data.class) {
            Card c = card(u, r.p("cardID"));
            if (c == null) return status("FAIL");
            u.cards.remove(c);
            if ("Y".equals(c.preferred) && !u.cards.isEmpty()) u.cards.get(0).preferred = "Y";
        }
        return status("SUCCESS");
    }

    /** Makes a card the preferred one; an expired or unknown card fails. */
    static Reply preferred(Req r) {
        User u = r.user();
        synchronized (Data.class) {
            Card c = card(u, r.p("cardID"));
            if (c == null || expired(c.expMonth, c.expYear)) return status("FAIL");
            for (Card o : u.cards) o.preferred = o == c ? "Y" : "N";
        }
        return status("SUCCESS");
    }

    /** Whether the traveler's authorization card can pay: FAIL when it is termed or its funds are refused. */
    static Reply authStatus(Req r) {
        User u = r.user();
        boolean termed = "Y".equals(Data.account(u).get("cardTermed"));
        return Xml.status("authTrav", termed ? "FAIL" : u.authCardStatus);
    }

    /** A walk-in request at a hotel: PASS for an in-network hotel when the account allows walk-ins. */
    static Reply walkIn(Req r) {
        User u = r.user();
        Data.Hotel h = Data.hotel(r.p("hotel_id"));
        boolean ok = h != null && "IN".equals(h.network) && "Y".equals(Data.account(u).get("walkIN")) && !"FAIL".equals(u.authCardStatus);
        if (ok) System.out.println("walk-in request for " + u.name() + " at " + h.name);
        return Xml.status("insWalkIn", ok ? "PASS" : "FAIL");
    }

    /** Whether a walk-in at the hotel is inside the travel policy clause (true) or not (false). */
    static Reply clause(Req r) {
        Data.Hotel h = Data.hotel(r.p("hotel_id"));
        return Xml.status("checkClause", String.valueOf(h != null && h.walkInClause));
    }

    static Reply apiKey(Req r) {
        User u = r.user();
        return new Xml().open("apiKey").el("key", "KEY-" + u.id + "-" + r.p("env")).el("secret", Integer.toHexString(u.id.hashCode()))
                .close("apiKey").reply();
    }

    static Reply contactInfo(Req r) {
        User u = r.user();
        String email = r.p("email"), phone = r.p("phone");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || phone.replaceAll("\\D", "").length() < 10)
            return new Xml().open("result").el("status", "Failed").el("message", "Invalid e-mail address or phone number.").close("result").reply();
        synchronized (Data.class) {
            u.email = email;
            u.phone = phone;
            u.supportPhoneNumber = phone;
        }
        return new Xml().open("result").el("status", "Success").el("message", "Contact information updated.").close("result").reply();
    }
}
