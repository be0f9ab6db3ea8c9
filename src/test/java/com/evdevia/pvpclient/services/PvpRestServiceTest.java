/*
 * Runs the REST client against a throwaway local HTTP server, which records the `X-Bamboo-Token`
 * header of each `/api/` request and answers every request with a `token=abc123` cookie. Two
 * requests in a row show that the first goes out with only `;` and the second carries the token
 * from the first reply. The token is also stored in shared preferences.
 */
package com.evdevia.pvpclient.services;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evdevia.pvpclient.models.SharedPreferences_;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PvpRestServiceTest {

    @Test
    public void sessionTokenFromSetCookieIsSentOnTheNextRequest() throws Exception {
        List<String> sentTokens = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back when the root URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", exchange -> {
            sentTokens.add(exchange.getRequestHeaders().getFirst("X-Bamboo-Token"));
            byte[] body = "{\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Set-Cookie", "token=abc123; Path=/");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            PvpRestService_ rest = new PvpRestService_(context);
            rest.setRootUrl("http://127.0.0.1:" + server.getAddress().getPort());

            rest.get("user/me", "");
            rest.get("user/me", "");

            assertEquals(Arrays.asList(";", "abc123;"), sentTokens);
            assertEquals("abc123", new SharedPreferences_(context).token().get());
        } finally {
            // Stopping in `finally` frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
