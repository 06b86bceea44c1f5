/*
 * Stand-in for the QSM server, which can't be had: a small working replacement for the six scripts
 * that QSM1 calls, written from those calls. It keeps its data in memory and prints each request.
 * QSM1 reaches it through the JVM settings -Dhttp.proxyHost and -Dhttp.proxyPort, so it answers
 * requests for the server's host sent to it as to a proxy. Start: java stubs/QsmServer.java <port>
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class QsmServer {

    /** number -> {code, email, name} */
    private final Map<String, String[]> users = new HashMap<>();
    private final Random random = new Random();
    /** what registered numbers sent: invitations, records and blog posts */
    public final List<String> kept = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        new QsmServer().start(Integer.parseInt(args[0]));
    }

    public void start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/script/registeren.php", e -> answer(e, register(form(e.getRequestURI().getRawQuery()))));
        server.createContext("/script/activate.php", e -> answer(e, activate(form(e.getRequestURI().getRawQuery()))));
        server.createContext("/script/registeruitat.php", e -> answer(e, activate(form(e.getRequestURI().getRawQuery()))));
        server.createContext("/script/inviteen.php", e -> keep(e, "invitations", "email1", "email2", "email3"));
        server.createContext("/script/send.php", e -> keep(e, "records", "rmsA", "rmsN", "uprice", "unumber", "uvaluta"));
        server.createContext("/script/sendblog.php", e -> keep(e, "blog post", "subject", "text"));
        server.start();
        System.out.println("QSM server stand-in on port " + port);
    }

    /** A new number gets a code; a known one gets five characters and its code, e-mailed again. */
    private synchronized String register(Map<String, String> form) {
        String number = form.get("numar");
        String[] user = users.get(number);
        if (user != null) {
            System.out.println("code " + user[0] + " e-mailed again to " + user[1]);
            return "known" + user[0];
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        users.put(number, new String[] {code, form.get("email"), form.get("name")});
        System.out.println("registered " + number + " with code " + code);
        return code;
    }

    private synchronized String activate(Map<String, String> form) {
        return knows(form) ? "activat" : "refused";
    }

    private synchronized boolean knows(Map<String, String> form) {
        String[] user = users.get(form.get("numar"));
        return user != null && user[0].equals(form.get("random"));
    }

    /** Keeps (prints) what a registered number POSTs, or answers 403. */
    private void keep(HttpExchange e, String what, String... names) throws IOException {
        Map<String, String> form;
        try (InputStream in = e.getRequestBody()) {
            form = form(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        System.out.println(e.getRequestMethod() + " " + e.getRequestURI() + " " + form);
        if (!knows(form)) {
            e.sendResponseHeaders(403, -1);
            e.close();
            return;
        }
        StringBuilder line = new StringBuilder(what + " of " + form.get("numar") + ":");
        for (String name : names) {
            line.append(' ').append(name).append('=').append(form.get(name));
        }
        System.out.println(line);
        synchronized (this) {
            kept.add(line.toString());
        }
        answer(e, "ok");
    }

    private void answer(HttpExchange e, String body) throws IOException {
        System.out.println(e.getRequestMethod() + " " + e.getRequestURI() + " -> " + body);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        e.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> form = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return form;
    }
}
