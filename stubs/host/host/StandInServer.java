/*
 * Stand-in for the servers the app fetches from, which this machine cannot reach: Open-Meteo's
 * geocoding and forecast, the IP location service, the content and mosque catalogue host and the
 * licence key server. One HTTP server on 127.0.0.1 (a free port) answers them all; Host routes
 * each https://HOST/PATH to http://127.0.0.1:PORT/HOST/PATH. Files come from stubs/host/data, laid
 * out as HOST/PATH. A test may set the system property "standin" + path to a body to answer
 * instead, or to "!" and a status code to fail. The server and its port live once per JVM.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class StandInServer {
    public static final Path DATA = Paths.get("stubs", "host", "data");

    /** Starts the server on first use and returns its port. */
    public static synchronized int port() throws IOException {
        String port = System.getProperty("standin.port");
        if (port != null) return Integer.parseInt(port);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        System.setProperty("standin.port", String.valueOf(server.getAddress().getPort()));
        return server.getAddress().getPort();
    }

    public static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String override = System.getProperty("standin" + path);
        int status = 200;
        byte[] body;
        if (override != null && override.startsWith("!")) {
            status = Integer.parseInt(override.substring(1));
            body = new byte[0];
        } else if (override != null) {
            body = override.getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/geocoding-api.open-meteo.com/v1/search")) {
            body = searchCities(query.getOrDefault("name", ""), Integer.parseInt(query.getOrDefault("count", "10")));
        } else if (path.equals("/api.open-meteo.com/v1/forecast")) {
            body = forecast(Double.parseDouble(query.get("latitude")), Double.parseDouble(query.get("longitude")));
        } else if (path.startsWith("/api.example/keys/")) {
            // The licence server never has a key ready for this device.
            body = "{\"ready\":false}".getBytes(StandardCharsets.UTF_8);
        } else {
            Path file = DATA.resolve(path.substring(1)).normalize();
            if (file.startsWith(DATA) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            } else {
                status = 404;
                body = new byte[0];
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    /** Cities whose name contains the query, ignoring case, at most count of them. */
    public static byte[] searchCities(String name, int count) throws IOException {
        String needle = name.trim().toLowerCase(Locale.ROOT);
        StringBuilder results = new StringBuilder();
        int found = 0;
        for (String line : Files.readAllLines(DATA.resolve("cities.tsv"))) {
            String[] f = line.split("\t");
            if (found >= count || needle.isEmpty() || !f[0].toLowerCase(Locale.ROOT).contains(needle)) continue;
            if (found++ > 0) results.append(',');
            results.append(String.format(Locale.ROOT,
                    "{\"name\":\"%s\",\"country\":\"%s\",\"country_code\":\"%s\",\"latitude\":%s,\"longitude\":%s}",
                    f[0], f[1], f[2], f[3], f[4]));
        }
        String json = found == 0 ? "{\"generationtime_ms\":0.1}" : "{\"results\":[" + results + "]}";
        return json.getBytes(StandardCharsets.UTF_8);
    }

    /** Today's weather of the table entry nearest to the requested place. */
    public static byte[] forecast(double latitude, double longitude) throws IOException {
        List<String> lines = Files.readAllLines(DATA.resolve("weather.tsv"));
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String line : lines) {
            String[] f = line.split("\t");
            double dLat = Double.parseDouble(f[0]) - latitude;
            double dLon = Double.parseDouble(f[1]) - longitude;
            if (dLat * dLat + dLon * dLon < bestDistance) {
                bestDistance = dLat * dLat + dLon * dLon;
                best = f;
            }
        }
        String json = String.format(Locale.ROOT,
                "{\"current\":{\"temperature_2m\":%s,\"weather_code\":%s},\"daily\":{\"temperature_2m_min\":[%s],\"temperature_2m_max\":[%s]}}",
                best[2], best[3], best[4], best[5]);
        return json.getBytes(StandardCharsets.UTF_8);
    }
}
