// Stand-in for the rshui statistics server that RshuiStatisticsSDK reports to: an HTTP server on
// 127.0.0.1 that stores and prints each request to /gamedata/login.htm and /gamedata/pay.htm
// (method, query, body) and answers 200 with what it stored; any other path answers 404.
package com.rshui;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatisticsServer {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public StatisticsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The first request stored that contains text, waiting up to millis for it; null if none came. */
    public String await(String text, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; ; Thread.sleep(50)) {
            for (String request : requests) {
                if (request.contains(text)) {
                    return request;
                }
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer = new byte[0];
        boolean known = path.equals("/gamedata/login.htm") || path.equals("/gamedata/pay.htm");
        if (known) {
            String query = exchange.getRequestURI().getQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String stored = exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                    + (body.isEmpty() ? "" : " " + body);
            requests.add(stored);
            System.out.println("statistics server: " + stored);
            answer = stored.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(known ? 200 : 404, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
