/*
 * Checks TextFetcher against a local HTTP server: a live server's body comes back from a GET with
 * each line ended, while a stopped server or a malformed URL gives null.
 */
package com.quadavan.romance.video_tik_tok.Class;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class TextFetcherTest {

    @Test
    public void returnsTheBodyOfAGetWithEachLineEnded() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/feed", exchange -> {
            // The body echoes the request method, so the assertion also proves the request was a
            // GET. The last line is sent without a line break, yet the result must end with one.
            byte[] body = (exchange.getRequestMethod() + "\nsecond").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        try {
            assertEquals("GET\nsecond\n", new TextFetcher().fetchText(base + "/feed"));
        } finally {
            server.stop(0);
        }
        // After the server stops, the same address must give null instead of throwing.
        assertNull("server down", new TextFetcher().fetchText(base + "/feed"));
        assertNull("bad URL", new TextFetcher().fetchText("not a url"));
    }
}
