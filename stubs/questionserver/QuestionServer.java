/*
 * Stand-in for the question server, which can't be had here: serves the question bank file that it
 * is given, as JSON, at the path of MyKey.kt's URLS, whatever the query.
 */
package questionserver;

import com.fenvania.livestockmarket.utils.MyKeyKt;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class QuestionServer {

    /** Starts serving the file on 127.0.0.1 and the port given (0 picks a free one). */
    public static HttpServer start(Path questions, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(MyKeyKt.getURLS().split("\\?")[0], exchange -> {
            byte[] body = Files.readAllBytes(questions);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
