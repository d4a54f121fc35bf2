// The stand-in server: handshake, member login and traveler login (authenticate/...).
package server;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import server.StandInServer.Handler;
import server.StandInServer.Reply;
import server.StandInServer.Req;

final class AuthHandlers {

    private AuthHandlers() {
    }

    static void register(Map<String, Handler> routes) {
        routes.put("authenticate/handshake", AuthHandlers::handshake);
        routes.put("authenticate/member", AuthHandlers::member);
        routes.put("authenticate/traveler", AuthHandlers::traveler);
    }

    static Reply handshake(Req r) {
        String[] t = Data.handshake();
        return new Xml().open("handshake").el("authenticationToken", t[0]).el("correlationId", t[1]).close("handshake").reply();
    }

    static Reply member(Req r) throws Exception {
        Document d = parse(r.body);
        String token = Data.handshakeToken(d.getDocumentElement().getAttribute("identity"));
        if (token == null) return Reply.error("The login session has expired. Please try again.");
        String user = b64(text(d, "userName")), pw = b64(text(d, "password"));
        for (Data.User u : Data.db.users)
            if ("MEMBER".equals(u.type) && u.userName.equalsIgnoreCase(user) && u.password.equals(pw)) return loggedIn(u);
        return Reply.unauthorized();
    }

    static Reply traveler(Req r) throws Exception {
        Document d = parse(r.body);
        String token = Data.handshakeToken(d.getDocumentElement().getAttribute("identity"));
        if (token == null) return Reply.error("The login session has expired. Please try again.");
        String first = b64(text(d, "firstInitial")), last = b64(text(d, "lastName"));
        String id;
        try {
            id = decrypt(text(d, "memberId"), token);
        } catch (Exception e) {
            return Reply.unauthorized();
        }
        for (Data.User u : Data.db.users)
            if ("TRAVELER".equals(u.type) && u.firstInitial.equalsIgnoreCase(first) && u.lastName.equalsIgnoreCase(last)
                    && u.identifier.equalsIgnoreCase(id.trim())) return loggedIn(u);
        return Reply.unauthorized();
    }

    /** The reply of both logins: session, user, and the user's corp accounts with every flag. */
    private static Reply loggedIn(Data.User u) {
        if (u.locked) return Reply.error("This login is locked. Please call support to unlock it.");
        Xml x = new Xml().open("authenticationResponse").el("sessionToken", Data.newSession(u));
        x.empty("user", "userName", "MEMBER".equals(u.type) ? u.userName : u.identifier, "firstName", u.firstName,
                "lastName", u.lastName, "name", u.name(), "email", u.email, "phone", u.phone, "corpIdentity", u.corpIdentity,
                "pushIdentity", u.pushIdentity, "cardLess", u.cardLess, "conceirgeType", u.conceirgeType,
                "supportPhoneNumber", u.supportPhoneNumber, "enableRatingSort", u.enableRatingSort);
        x.open("corpAccounts");
        for (Map<String, String> a : Data.accounts(u)) {
            String[] attrs = new String[a.size() * 2];
            int i = 0;
            for (Map.Entry<String, String> e : a.entrySet()) {
                attrs[i++] = e.getKey();
                attrs[i++] = e.getValue();
            }
            x.empty("corpAccount", attrs);
        }
        return x.close("corpAccounts").close("authenticationResponse").reply();
    }

    private static Document parse(String body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
    }

    private static String text(Document d, String tag) {
        return d.getElementsByTagName(tag).getLength() == 0 ? "" : d.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    private static String b64(String s) {
        return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
    }

    /** Reverses the app's Encryption: AES/ECB/PKCS5Padding, key = first 16 bytes of SHA-256(token), Base64 text. */
    static String decrypt(String b64, String token) throws Exception {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8);
    }
}
