package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the ad network's server (outside code, not rebuilt here). It answers what
 * unnamed.AdResponse sends: the ad request (a POST to /delivery/adapi.php) with the ad's
 * newline-separated fields, the banner image they name, drawn as wide as the request's sw and an
 * eighth of that high, a banner strip, and impressions with 200. It prints every request it gets.
 *
 * Start: java -cp target/classes adserver.AdServer [port [image|text [link]]]
 * The game reaches it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=port, whatever host its
 * ad address names.
 */
public final class AdServer implements HttpHandler {

    /** Every request line, with the body of a POST after a space. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final String type;
    private final String link;
    private HttpServer server;

    public AdServer(String type, String link) {
        this.type = type;
        this.link = link;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        AdServer ads = new AdServer(args.length > 1 ? args[1] : "image",
                args.length > 2 ? args[2] : "http://ads.example/landing");
        System.out.println("ad server on 127.0.0.1:" + ads.start(port));
    }

    /** Starts serving on 127.0.0.1; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + (body.length() > 0 ? " " + body : "");
        requests.add(line);
        System.out.println("ad server: " + line);

        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String path = exchange.getRequestURI().getPath();
        byte[] answer = new byte[0];
        if (path.equals("/delivery/adapi.php")) {
            int width = Integer.parseInt(param(body, "sw"));
            int height = width / 8;
            String image = base + "/banner.png?w=" + width + "&h=" + height;
            answer = (type + "\n" + image + "\n" + link + "\n\nStand-in ad\n\n\n"
                    + base + "/impression\n" + base + "/impression?n=2," + base + "/impression?n=3\n")
                    .getBytes("UTF-8");
        } else if (path.equals("/banner.png")) {
            String query = exchange.getRequestURI().getQuery();
            answer = banner(Integer.parseInt(param(query, "w")), Integer.parseInt(param(query, "h")));
        }
        exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    /** The value of name in a query or form body such as a=1&b=2. */
    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        throw new IllegalArgumentException("no " + name + " in " + query);
    }

    private static byte[] banner(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x20, 0x60, 0xE0));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.drawString("AD", 2, height - 2);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
