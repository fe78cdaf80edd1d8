// Stand-in for the maker's cross-promotion feed server, which cannot be had here: serves the files of
// a folder (by default stubs/promo-feed) over HTTP on localhost, with the JDK's own server.
// Run: java stubs/java/feedserver/PromoFeedServer.java [port] [folder]
package feedserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PromoFeedServer {

    public static HttpServer start(int port, final Path folder) throws IOException {
        final Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                String name = file.getFileName().toString();
                exchange.getResponseHeaders().set("Content-Type", name.endsWith(".xml") ? "text/xml; charset=utf-8" : "image/png");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/promo-feed");
        start(port, folder);
        System.out.println("Serving " + folder.toAbsolutePath() + " on http://localhost:" + port + "/");
    }
}
