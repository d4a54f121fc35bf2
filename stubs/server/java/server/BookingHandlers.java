// The stand-in server: live availability, the booking form's calls (employees, duplicate check, job numbers, job-code definitions, cost-code
// cascade), reservations/create, and the total charge summary page with its e-mail.
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.Data.Hotel;
import server.Data.Quote;
import server.Data.Reservation;
import server.Data.User;
import server.StandInServer.Handler;
import server.StandInServer.Reply;
import server.StandInServer.Req;

final class BookingHandlers {

    private BookingHandlers() {
    }

    static void register(Map<String, Handler> routes) {
        routes.put("reservations/available", BookingHandlers::available);
        routes.put("users/emplist.cfm", BookingHandlers::employees);
        routes.put("reservations/validate/duplicate_check.cfm", BookingHandlers::duplicateCheck);
        routes.put("reservations/validate/list.cfm", BookingHandlers::jobNumbers);
        routes.put("reservations/validate/index.cfm", BookingHandlers::validateJobNumber);
        routes.put("multiCostCodes.cfc", BookingHandlers::cascade);
        routes.put("reservations/create", BookingHandlers::create);
    }

    /** Live availability of a hotel for dates and rooms (also the booking service's pre-create check). */
    static Reply available(Req r) {
        User u = r.user();
        Hotel h = Data.hotel(r.p("hotel_id"));
        LocalDate in = Data.date(r.p("date_in")), out = Data.date(r.p("date_out"));
        Quote q = h == null ? new Quote() : Data.quote(h, in, out, r.i("singles", 0), r.i("doubles", 0));
        if (h == null || r.i("singles", 0) + r.i("doubles", 0) == 0) q.available = false;
        Xml x = new Xml().open("bookingAvailableResult").empty("hotel", "identity", h == null ? "-1" : String.valueOf(h.id));
        SearchHandlers.offers(x, h, q);
        return x.el("ConceirgeType", u.conceirgeType).close("bookingAvailableResult").reply();
    }

    /** The employees a booking can name as guests: those of the asked customer, else of the user's accounts. */
    static Reply employees(Req r) {
        User u = r.user();
        List<String> custs = r.p("CustNum").isEmpty() ? u.accounts : List.of(r.p("CustNum"));
        Xml x = new Xml().open("employees");
        for (Data.Employee e : Data.db.employees) {
            if (!custs.contains(e.custNo)) continue;
            x.open("employee").el("empID", e.empID).el("empNumber", e.empNumber).el("defaultSelect", e.defaultSelect)
                    .el("firstName", e.firstName).el("lastName", e.lastName).close("employee");
        }
        return x.close("employees").reply();
    }

    /** Active stays of the named employees that overlap the dates; one message, empty when there are none. */
    static Reply duplicateCheck(Req r) {
        User u = r.user();
        LocalDate in = Data.date(r.p("date_in")), out = Data.date(r.p("date_out"));
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, String> e : r.q.entrySet())
            if (e.getKey().matches("(single|double)EmpID\\d+")) ids.addAll(Arrays.asList(e.getValue().split(",")));
        StringBuilder msg = new StringBuilder();
        synchronized (Data.class) {
            for (Reservation res : Data.db.reservations) {
                if (!Data.overlaps(res, in, out)) continue;
                for (String id : ids) {
                    Data.Employee e = employee(id.trim());
                    if (e != null && guests(res).contains(e.empID)) {
                        Hotel h = Data.hotel(String.valueOf(res.hotel));
                        msg.append(e.firstName).append(' ').append(e.lastName).append(": reservation ").append(res.id)
                                .append(" at ").append(h == null ? "" : h.name).append(", ").append(res.checkIn).append(" - ")
                                .append(res.checkOut).append("<br/>");
                    }
                }
            }
        }
        return new Xml().open("duplicateRes").el("message", msg).close("duplicateRes").reply();
    }

    static Data.Employee employee(String empID) {
        for (Data.Employee e : Data.db.employees) if (e.empID.equals(empID)) return e;
        return null;
    }

    /** The employee ids a reservation names (its guest lists hold "empID|name" entries). */
    static List<String> guests(Reservation res) {
        List<String> out = new ArrayList<>();
        for (String g : res.singleGuests) out.add(g.split("\\|")[0]);
        for (String g : res.doubleGuests) for (String one : g.split(",")) out.add(one.split("\\|")[0]);
        return out;
    }

    static Reply jobNumbers(Req r) {
        Xml x = new Xml().open("jobNumbers");
        for (String c : Data.db.jobNumbers.getOrDefault(r.p("cust"), List.of())) x.el("code", c);
        return x.close("jobNumbers").reply();
    }

    /** VALID when the job number is one of the customer's, else INVALID. */
    static Reply validateJobNumber(Req r) {
        boolean ok = Data.db.jobNumbers.getOrDefault(r.p("cust"), List.of()).stream().anyMatch(c -> c.equalsIgnoreCase(r.p("jobNumber")));
        return Xml.status("costCode", ok ? "VALID" : "INVALID");
    }

    /** The values of a cost-code level that belong under the chosen value of the level above (the k=v parameter). */
    static Reply cascade(Req r) {
        if (r.p("method").equals("getJobCodes")) return jobCodes(r.p("argCustNo"));
        String parent = "";
        for (Map.Entry<String, String> e : r.q.entrySet())
            if (!List.of("session_token", "method", "argCustNo").contains(e.getKey())) parent = e.getValue();
        Xml x = new Xml().open("attrValues");
        for (Map<String, String> o : Data.db.costCodeOptions.getOrDefault(r.p("argCustNo"), List.of()))
            if (o.get("parent").equalsIgnoreCase(parent)) x.el("option", o.get("text"), "value", o.get("value"));
        return x.close("attrValues").reply();
    }

    /** The job codes of an account, each with its options and its valValidation (if any). */
    static Reply jobCodes(String custNo) {
        Xml x = new Xml().open("availableJobCodes");
        for (Data.JobCodeDef c : Data.db.jobCodes.getOrDefault(custNo, List.of())) {
            x.open("jobCode", "id", c.id, "label", c.label, "type", c.type, "required", c.required, "dbValidation", c.dbValidation);
            for (Map<String, String> o : c.options) x.el("option", o.get("text"), "value", o.get("value"));
            Map<String, String> v = c.valValidation;
            if (v != null) x.empty("valValidation", "methodName", v.get("methodName"), "currentAttr", v.get("currentAttr"),
                    "reqCustNo", v.get("reqCustNo"), "attrValue", v.get("attrValue"));
            x.close("jobCode");
        }
        return x.close("availableJobCodes").reply();
    }

    private static final List<String> CREATE_PARAMS = List.of("session_token", "hotel1", "singles", "doubles", "date_in", "date_out",
            "email", "phone", "corp_acct", "notes", "filters", "sendCrew", "authTotal", "srphb", "drphb", "shbkey", "dhbkey", "airAndCar");

    /** Books a stay: checks the rooms are free for every night, then stores the reservation the list will show. */
    static Reply create(Req r) {
        User u = r.user();
        Hotel h = Data.hotel(r.p("hotel1"));
        LocalDate in = Data.date(r.p("date_in")), out = Data.date(r.p("date_out"));
        int singles = r.i("singles", 0), doubles = r.i("doubles", 0);
        if (h == null || in == null || out == null || !out.isAfter(in) || singles + doubles == 0)
            return confirmation("FAIL", "", "", "The reservation request is not complete.");
        Reservation res = new Reservation();
        synchronized (Data.class) {
            Quote q = Data.quote(h, in, out, singles, doubles);
            if (!q.available) return confirmation("FAIL", "", "", "Sold out for the dates of stay at " + h.name + ".");
            res.id = Data.newId();
            res.user = u.id;
            res.hotel = h.id;
            res.checkIn = in.format(Data.MDY);
            res.checkOut = out.format(Data.MDY);
            res.singles = singles;
            res.doubles = doubles;
            res.email = r.p("email");
            res.phone = r.p("phone");
            res.totalCost = Data.money(q.total);
            res.dailyAvgRate = Data.money(q.avg());
            res.totalSaving = Data.money(q.pubTotal - q.total);
            res.status = "IN".equals(h.network) ? Data.db.confirmedStatus : Data.db.pendingStatus;
            res.confirmation = "IN".equals(h.network) ? "HC" + res.id : "0";
            if (!r.p("notes").isEmpty()) res.notes.add(LocalDate.now().format(Data.MDY) + "|" + r.p("notes"));
            for (Map.Entry<String, String> e : r.q.entrySet()) {
                String k = e.getKey();
                if (k.matches("singleEmpID\\d+")) res.singleGuests.add(guest(e.getValue(), r.p("singleEmpName" + k.substring(11))));
                else if (k.matches("doubleEmpID\\d+")) {
                    String[] ids = e.getValue().split(","), names = r.p("doubleEmpName" + k.substring(11)).split(",", -1);
                    res.doubleGuests.add(guest(ids[0], names[0]) + "," + guest(ids.length > 1 ? ids[1] : "", names.length > 1 ? names[1] : ""));
                } else if (!CREATE_PARAMS.contains(k) && !k.matches("(single|double)EmpName\\d+")) res.jobCodes.put(k, e.getValue());
            }
            Data.db.reservations.add(res);
        }
        String msg = res.status.equals(Data.db.confirmedStatus)
                ? "Your reservation " + res.id + " at " + h.name + " is confirmed. Confirmation number " + res.confirmation + "."
                : "Your request " + res.id + " for " + h.name + " has been received; the hotel will confirm it shortly.";
        return confirmation("SUCCESS", res.confirmation, res.id, msg);
    }

    /** "empID|name": the name of a temporary guest, or of the employee. */
    private static String guest(String empID, String tempName) {
        Data.Employee e = employee(empID.trim());
        String name = !tempName.isEmpty() ? tempName : e == null ? "" : e.firstName + " " + e.lastName;
        return empID.trim() + "|" + name;
    }

    static Reply confirmation(String status, String confirmationId, String id, String message) {
        return new Xml().open("result").el("status", status).el("confirmationid", confirmationId).el("reservationID", id)
                .el("message", message).close("result").reply();
    }
}
