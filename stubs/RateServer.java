/*
 * Stand-in rate server (not the real one): a small working replacement of the HTTP server the app
 * talks to, written from the app's callers. Users, symbols, spot and market rows, quick-rate groups
 * and alerts come from a data file (stubs/rates.txt); prices walk a little from their base price on
 * each request, and each status says whether a value rose (0), fell (1) or stayed (2) against what
 * that user was last sent. Every request but GetType.aspx checks the user name and password.
 *
 * Start: java stubs/RateServer.java [data file]   (listens on 127.0.0.1:80; run as root)
 * The app's server names reach it through stubs/hosts (-Djdk.net.hosts.file=stubs/hosts).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class RateServer {
    static final String BAD_LOGIN = "Invalid User Name or Password.";

    /** One priced item: a symbol, a spot row or a market row. */
    static class Instrument {
        final String name, local;
        final double base, tick;
        double price, high, low, turnover;
        long bidQty, askQty, lastQty, volume, trades;

        Instrument(String name, String local, double base, double tick) {
            this.name = name;
            this.local = local;
            this.base = base;
            this.tick = tick;
            price = high = low = base;
        }

        /** A step of -1, 0 or +1 tick, kept within 5% of the base price. */
        void move(Random random) {
            double next = price + (random.nextInt(3) - 1) * tick;
            if (Math.abs(next - base) > base * 0.05) return;
            if (next != price) {
                lastQty = 1 + random.nextInt(10);
                volume += lastQty;
                turnover += next * lastQty;
                trades++;
            }
            price = next;
            high = Math.max(high, price);
            low = Math.min(low, price);
            bidQty = 1 + random.nextInt(50);
            askQty = 1 + random.nextInt(50);
        }

        double bid() {
            return price - tick;
        }

        double ask() {
            return price + tick;
        }
    }

    final Map<String, String> passwords = new HashMap<>();
    final Set<String> sessions = new HashSet<>();
    final Map<String, Instrument> symbols = new LinkedHashMap<>();
    final List<Instrument> spot = new ArrayList<>();
    final List<Instrument> market = new ArrayList<>();
    final Map<String, List<String>> groups = new LinkedHashMap<>();
    final Map<String, List<String>> alerts = new HashMap<>();
    /** Per user: what was last sent of each value, for its status. */
    final Map<String, Map<String, Double>> lastSent = new HashMap<>();
    final Random random = new Random();

    RateServer(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "user": passwords.put(f[1], f[2]); break;
                case "symbol":
                    symbols.put(f[1] + "-" + f[2], new Instrument(f[1] + "-" + f[2], f[1], Double.parseDouble(f[3]), Double.parseDouble(f[4])));
                    break;
                case "spot": spot.add(new Instrument(f[2], f[1], Double.parseDouble(f[3]), 5)); break;
                case "market":
                    market.add(f[2].isEmpty() ? new Instrument(f[1], null, 0, 0) : new Instrument(f[1], null, Double.parseDouble(f[2]), 5));
                    break;
                case "group": groups.put(f[1], List.of(f[2].split(","))); break;
                case "alert": alerts.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f[2]); break;
                default: throw new IOException("Unknown record: " + line);
            }
        }
    }

    public static HttpServer start(String dataFile) throws IOException {
        RateServer rates = new RateServer(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            try {
                rates.handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? args[0] : "stubs/rates.txt");
        System.out.println("Stand-in rate server listening on http://127.0.0.1:80/");
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String user = q.getOrDefault("username", "");
        boolean loggedIn = q.getOrDefault("password", "").equals(passwords.get(user));
        String body;
        switch (path) {
            case "/app/m/clientlogin.aspx":
                if (loggedIn) sessions.add(user);
                body = loggedIn ? "True" : BAD_LOGIN;
                break;
            case "/app/m/logout.aspx":
                body = !loggedIn ? BAD_LOGIN : sessions.remove(user) ? "Logout Successful" : "User is not logged in.";
                break;
            case "/app/m/changepassword.aspx":
                body = changePassword(user, q.getOrDefault("oldpass", ""), q.getOrDefault("newpass", ""));
                break;
            case "/app/m/gettype.aspx":
                body = passwords.containsKey(user) ? exchanges() : "Invalid User Name.";
                break;
            default:
                body = loggedIn ? data(exchange, path, user, q) : BAD_LOGIN;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String changePassword(String user, String oldPass, String newPass) {
        if (!passwords.containsKey(user) || !passwords.get(user).equals(oldPass)) return "Old Password is wrong.";
        if (newPass.isBlank()) return "Invalid New Password.";
        passwords.put(user, newPass);
        return "Password Changed Successfully";
    }

    String exchanges() {
        Set<String> names = new LinkedHashSet<>();
        for (Instrument symbol : symbols.values()) names.add(symbol.local);
        return String.join(",", names);
    }

    /** The answers that need a good login. */
    String data(HttpExchange exchange, String path, String user, Map<String, String> q) {
        List<String> userAlerts = alerts.getOrDefault(user, List.of());
        switch (path) {
            case "/app/m/getsymbols1.aspx": {
                List<String> names = new ArrayList<>();
                for (Instrument symbol : symbols.values()) if (symbol.local.equals(q.get("type"))) names.add(symbol.name);
                return String.join(",", names);
            }
            case "/app/m/mviewinfo.aspx": {
                StringBuilder sb = new StringBuilder("Market Watch<br />Symbol");
                for (String column : new String[] {"Bid", "Ask", "LTP", "High", "Low", "Close"}) sb.append(',').append(column).append(',').append(column).append("Status");
                sb.append("<br />");
                for (String name : q.getOrDefault("symbol", "").split(",")) {
                    Instrument s = symbols.get(name);
                    if (s == null) continue;
                    s.move(random);
                    double[] values = {s.bid(), s.ask(), s.price, s.high, s.low, s.base};
                    sb.append(s.name);
                    for (int i = 0; i < values.length; i++) sb.append(',').append(money(values[i])).append(',').append(status(user, s.name + i, values[i]));
                    sb.append("<br />");
                }
                return sb.toString();
            }
            case "/app/m/getsymbolsprice1.aspx": {
                Instrument s = symbols.get(q.getOrDefault("symbol", ""));
                if (s == null) return "Invalid Symbol.";
                s.move(random);
                double change = s.price - s.base;
                return String.join(",", money(s.bid()), money(s.ask()), money(s.price), money(s.base), money(s.high), money(s.low),
                        money(s.base), money(change), money(change * 100 / s.base), "" + s.bidQty, "" + s.askQty, "" + s.lastQty,
                        "" + s.volume, money(s.volume == 0 ? s.price : s.turnover / s.volume), "" + s.trades);
            }
            case "/app/m/gethajirbhav.aspx": {
                StringBuilder sb = new StringBuilder();
                for (Instrument s : spot) {
                    s.move(random);
                    sb.append(s.local).append(',').append(s.name).append(',').append(money(s.bid())).append(',')
                            .append(money(s.ask())).append(',').append(money(s.price - s.base)).append("<br />");
                }
                return sb.toString();
            }
            case "/app/m/getbazaarbhav.aspx": {
                StringBuilder sb = new StringBuilder();
                for (Instrument s : market) {
                    if (s.base > 0) s.move(random);
                    sb.append(s.name).append(',').append(s.base > 0 ? money(s.price) : "").append("<br />");
                }
                return sb.toString();
            }
            case "/app/m/alerts/lastalertid.aspx":
                return userAlerts.isEmpty() ? "" : "" + userAlerts.size();
            case "/app/m/alerts/getalert.aspx":
                return userAlerts.isEmpty() ? "" : userAlerts.get(userAlerts.size() - 1);
            case "/app/m/alerts/getallalerts.aspx":
                return String.join("<br />", userAlerts);
            case "/service/m3/getsymbols.aspx":
                exchange.getResponseHeaders().set("Items", String.join(",", groups.keySet()));
                return "OK";
            case "/service/m3/mviewinfo.aspx": {
                List<String> lines = new ArrayList<>();
                for (String name : groups.getOrDefault(q.getOrDefault("group", ""), List.of())) {
                    Instrument s = symbols.get(name);
                    s.move(random);
                    lines.add(s.name + "  " + money(s.bid()) + " / " + money(s.ask()));
                }
                exchange.getResponseHeaders().set("Data", String.join("<br />", lines));
                return "OK";
            }
            default:
                return "Unknown request.";
        }
    }

    /** 0 rose, 1 fell, 2 unchanged (or first sent), against what this user was last sent. */
    int status(String user, String key, double value) {
        Double last = lastSent.computeIfAbsent(user, k -> new HashMap<>()).put(key, value);
        return last == null || last == value ? 2 : value > last ? 0 : 1;
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq).toLowerCase(Locale.ROOT), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }
}
