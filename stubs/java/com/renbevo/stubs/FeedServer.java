// Stand-in for the club's data server, which is not served in a form that runs here (the
// app's feed host is not reachable); it serves the JSON files of a folder over HTTP on the
// loopback address.
package com.renbevo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FeedServer {

    private final File folder;
    private final int port;
    private HttpServer server;
    private ExecutorService executor;

    public FeedServer(File folder, int port) {
        this.folder = folder;
        this.port = port;
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        HttpServer created = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        created.createContext("/", new FileHandler());
        executor = Executors.newFixedThreadPool(4);
        created.setExecutor(executor);
        created.start();
        server = created;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private class FileHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                File file = resolve(exchange);
                if (file == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".json")
                        ? "application/json; charset=utf-8" : "application/octet-stream");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            } finally {
                exchange.close();
            }
        }

        private File resolve(HttpExchange exchange) {
            if (!"GET".equalsIgnoreCase(exchange.getRequestMethod())) {
                return null;
            }
            String path = exchange.getRequestURI().getPath();
            if (path == null || !path.startsWith("/")) {
                return null;
            }
            String name = path.substring(1);
            if (name.isEmpty() || name.contains("..") || name.contains("/")
                    || name.contains("\\")) {
                return null;
            }
            File file = new File(folder, name);
            return file.isFile() ? file : null;
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: FeedServer <folder> <port>");
            System.exit(2);
        }
        final FeedServer feedServer = new FeedServer(new File(args[0]), Integer.parseInt(args[1]));
        feedServer.start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                feedServer.stop();
            }
        });
        System.out.println("FeedServer serving " + args[0] + " on 127.0.0.1:" + args[1]);
        Thread.currentThread().join();
    }
}
