/*
 * Stand-in for the app's server, on the JDK's HTTP server at localhost:8080 (the app's BASE_URL).
 * It serves the catalog and images in stubs/server/data and keeps the view, like and share counts
 * in memory. Run it alone from the project's root with `java stubs/server/appserver/AppServer.java`;
 * the tests and the start run it in-process.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class AppServer {
    public static final int PORT = 8080;
    public static final int VIEW = 0, LIKE = 1, SHARE = 2;
    private static final File DATA = new File("stubs/server/data");
    private static final int THUMB_WIDTH = 90;

    private static class Wall {
        String id, name, category, file;
        final int[] counts = new int[3];
    }

    private static final List<Wall> walls = new ArrayList<>();
    private static final List<String[]> categories = new ArrayList<>();
    private static final List<String[]> apps = new ArrayList<>();
    private static String[] ad = {"", "", ""};
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Serving " + DATA + " on http://localhost:" + PORT + "/");
    }

    /** Reads the catalog and starts serving; a second call does nothing. */
    public static synchronized void start() throws IOException {
        if (server != null)
            return;
        for (String line : Files.readAllLines(new File(DATA, "catalog.txt").toPath())) {
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            String[] field = line.split("\\|", -1);
            switch (field[0]) {
                case "wall":
                    Wall wall = new Wall();
                    wall.id = field[1];
                    wall.name = field[2];
                    wall.category = field[3];
                    wall.file = field[4];
                    walls.add(wall);
                    break;
                case "category":
                    categories.add(new String[]{field[1], field[2], field[3]});
                    break;
                case "app":
                    apps.add(new String[]{field[1], field[2], field[3]});
                    break;
                case "ad":
                    ad = new String[]{field[1], field[2], field[3]};
                    break;
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", AppServer::handle);
        server.start();
    }

    /** A wallpaper's VIEW, LIKE or SHARE count. */
    public static synchronized int count(String id, int kind) {
        Wall wall = find(id);
        return wall == null ? 0 : wall.counts[kind];
    }

    private static Wall find(String id) {
        for (Wall wall : walls)
            if (wall.id.equals(id))
                return wall;
        return null;
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        String arg = query == null ? "" : URLDecoder.decode(query, "UTF-8");
        Comparator<Wall> newest = Comparator.comparing((Wall wall) -> Integer.parseInt(wall.id)).reversed();
        try {
            switch (path) {
                case "h":
                    send(exchange, walls(wall -> true, newest));
                    return;
                case "g":
                    send(exchange, walls(wall -> wall.category.equals(arg), newest));
                    return;
                case "f":
                    send(exchange, walls(wall -> wall.name.toLowerCase().contains(arg.toLowerCase()), newest));
                    return;
                case "v":
                case "l":
                case "s":
                    int kind = "vls".indexOf(path);
                    send(exchange, walls(wall -> true, Comparator.comparing((Wall wall) -> wall.counts[kind]).reversed().thenComparing(newest)));
                    return;
                case "c":
                    send(exchange, list(categories, "category_"));
                    return;
                case "m":
                    send(exchange, list(apps, ""));
                    return;
                case "p":
                    send(exchange, "{\"p\":" + quote(ad[0]) + ",\"b\":" + quote(ad[1]) + ",\"f\":" + quote(ad[2]) + "}");
                    return;
                case "z":
                case "x":
                case "y":
                    Wall wall = find(arg);
                    if (wall != null) {
                        wall.counts["zxy".indexOf(path)]++;
                        send(exchange, "1");
                        return;
                    }
                    break;
                default:
                    File file = new File(DATA, path.substring(path.indexOf('/') + 1));
                    if (path.matches("(photo|thumb|mapp)/[\\w.-]+\\.png") && file.isFile()) {
                        byte[] bytes = path.startsWith("thumb/") ? thumbnail(file) : Files.readAllBytes(file.toPath());
                        exchange.getResponseHeaders().set("Content-Type", "image/png");
                        send(exchange, 200, bytes);
                        return;
                    }
            }
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static String walls(Predicate<Wall> filter, Comparator<Wall> order) {
        List<String[]> rows = new ArrayList<>();
        walls.stream().filter(filter).sorted(order).forEach(wall -> rows.add(new String[]{wall.id, wall.name, wall.file}));
        return list(rows, "");
    }

    private static String list(List<String[]> rows, String prefix) {
        StringBuilder json = new StringBuilder("[");
        for (String[] row : rows) {
            if (json.length() > 1)
                json.append(',');
            json.append("{\"").append(prefix).append("id\":").append(quote(row[0]))
                    .append(",\"").append(prefix).append("name\":").append(quote(row[1]))
                    .append(",\"").append(prefix).append("photo\":").append(quote(row[2])).append('}');
        }
        return json.append(']').toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static byte[] thumbnail(File file) throws IOException {
        BufferedImage image = ImageIO.read(file);
        int height = image.getHeight() * THUMB_WIDTH / image.getWidth();
        BufferedImage thumb = new BufferedImage(THUMB_WIDTH, height, BufferedImage.TYPE_INT_ARGB);
        thumb.getGraphics().drawImage(image.getScaledInstance(THUMB_WIDTH, height, Image.SCALE_SMOOTH), 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
