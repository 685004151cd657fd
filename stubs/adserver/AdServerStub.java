package adserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the ad server, an ad service not rebuilt here: a small HTTP server on loopback. It
 * answers the status request (/status) with the word it was started with, ON or OFF, every other
 * request with an empty 200, and prints and keeps each request as method, path and query, and the
 * form fields posted. Start: java -cp target/test-classes adserver.AdServerStub PORT ON|OFF
 */
public final class AdServerStub {

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public AdServerStub(int port, final String status) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream form = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1;) {
                form.write(b);
            }
            String request = exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + (form.size() > 0 ? " " + form : "");
            System.out.println("ad server: " + request);
            requests.add(request);
            byte[] reply = "/status".equals(exchange.getRequestURI().getPath())
                    ? status.getBytes() : new byte[0];
            exchange.sendResponseHeaders(200, reply.length > 0 ? reply.length : -1);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new AdServerStub(Integer.parseInt(args[0]), args[1]);
        System.out.println("ad server stand-in on http://localhost:" + args[0] + ", status " + args[1]);
    }
}
