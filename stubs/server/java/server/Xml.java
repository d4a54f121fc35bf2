// The stand-in server: a tiny XML writer for the replies.
package server;

final class Xml {
    private final StringBuilder sb = new StringBuilder();

    static String esc(Object o) {
        String s = o == null ? "" : o.toString();
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Xml tag(String name, String[] attrs, boolean empty) {
        sb.append('<').append(name);
        for (int i = 0; i + 1 < attrs.length; i += 2) {
            sb.append(' ').append(attrs[i]).append("=\"").append(esc(attrs[i + 1])).append('"');
        }
        sb.append(empty ? "/>" : ">");
        return this;
    }

    /** Opens an element; attrs are name, value pairs. */
    Xml open(String name, String... attrs) {
        return tag(name, attrs, false);
    }

    Xml empty(String name, String... attrs) {
        return tag(name, attrs, true);
    }

    Xml close(String name) {
        sb.append("</").append(name).append('>');
        return this;
    }

    /** A text element, written even when the text is empty. */
    Xml el(String name, Object text) {
        sb.append('<').append(name).append('>').append(esc(text)).append("</").append(name).append('>');
        return this;
    }

    /** A text element with attributes. */
    Xml el(String name, Object text, String... attrs) {
        return tag(name, attrs, false).raw(esc(text)).close(name);
    }

    Xml raw(String s) {
        sb.append(s);
        return this;
    }

    /** A reply holding one status: <root><status>s</status></root>. */
    static StandInServer.Reply status(String root, Object status) {
        return new Xml().open(root).el("status", status).close(root).reply();
    }

    StandInServer.Reply reply() {
        return StandInServer.Reply.xml(sb.toString());
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
