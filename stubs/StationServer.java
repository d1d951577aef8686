// Stand-in for the radio station and the iTunes Search API, which can't be had here. JDK only:
//   java stubs/StationServer.java PORT [TITLES [SECONDS]]   (by default stubs/titles.txt and 10)
// /stream: endless silence with icy-* headers and, asked with "Icy-MetaData: 1", a StreamTitle
// after each icy-metaint bytes, moving to the next line of TITLES every SECONDS. /search: iTunes'
// JSON for the lines that hold every word of the term. /art/N/WxHbb.png: a solid PNG, line N's colour.
// The app's http://itunes.apple.com reaches it with http.proxyHost=127.0.0.1 and http.proxyPort=PORT.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StationServer {
    static final int METAINT = 4096;
    static final String WORD = "[^\\p{L}\\p{N}]+";
    static List<String> lines;
    static long period;

    public static void main(String[] args) throws IOException {
        lines = Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/titles.txt"));
        lines.removeIf(String::isBlank);
        period = 1000 * (args.length > 2 ? Long.parseLong(args[2]) : 10);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/stream", StationServer::stream);
        server.createContext("/search", StationServer::search);
        server.createContext("/art/", StationServer::art);
        server.start();
        System.out.println("Station at http://127.0.0.1:" + server.getAddress().getPort() + "/stream");
    }

    static void stream(HttpExchange exchange) throws IOException {
        boolean metadata = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
        exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
        exchange.getResponseHeaders().add("icy-name", "Tennessee Radio");
        exchange.getResponseHeaders().add("icy-description", "Local test station");
        exchange.getResponseHeaders().add("icy-br", "64");
        exchange.getResponseHeaders().add("icy-genre", "Various");
        exchange.getResponseHeaders().add("icy-info", "Titles from " + lines.size() + " lines");
        if (metadata) {
            exchange.getResponseHeaders().add("icy-metaint", String.valueOf(METAINT));
        }
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            while (true) {
                out.write(new byte[METAINT]);
                if (metadata) {
                    String line = lines.get((int) (System.currentTimeMillis() / period % lines.size()));
                    byte[] title = ("StreamTitle='" + line + "';").getBytes(StandardCharsets.UTF_8);
                    int blocks = (title.length + 15) / 16;
                    out.write(blocks);
                    out.write(Arrays.copyOf(title, blocks * 16));
                }
                out.flush();
                Thread.sleep(500);
            }
        } catch (InterruptedException | IOException e) {
            // The listener went away.
        }
    }

    static void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        List<String> words = Arrays.asList(query.getOrDefault("term", "").toLowerCase().split(WORD));
        // Only term and limit are read here; the iTunes Search API also honours other parameters,
        // such as media, entity and country.
        int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
        StringBuilder results = new StringBuilder();
        int count = 0;
        for (int n = 0; n < lines.size() && count < limit; n++) {
            Set<String> lineWords = new HashSet<>(Arrays.asList(lines.get(n).toLowerCase().split(WORD)));
            if (lineWords.containsAll(words)) {
                // Each result here holds only artworkUrl30, whereas iTunes Search results also
                // carry fields such as trackName, artistName and larger artwork URLs.
                results.append(count++ == 0 ? "" : ",").append("{\"artworkUrl30\":\"http://")
                        .append(exchange.getRequestHeaders().getFirst("Host")).append("/art/").append(n).append("/30x30bb.png\"}");
            }
        }
        send(exchange, "application/json", ("{\"resultCount\":" + count + ",\"results\":[" + results + "]}").getBytes(StandardCharsets.UTF_8));
    }

    static void art(HttpExchange exchange) throws IOException {
        Matcher m = Pattern.compile("/art/(\\d+)/(\\d+)x(\\d+)bb\\.png").matcher(exchange.getRequestURI().getPath());
        if (!m.matches()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int width = Integer.parseInt(m.group(2)), height = Integer.parseInt(m.group(3));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int colour = Color.HSBtoRGB(Integer.parseInt(m.group(1)) * 0.29f, 0.6f, 0.8f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
