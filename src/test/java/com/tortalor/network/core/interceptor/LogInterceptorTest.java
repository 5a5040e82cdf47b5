/*
 * Exercises LogInterceptor through the client that a default Example.Module builds, capturing
 * System.out to check what it prints. setUp redirects standard output into a UTF-8 buffer before
 * the client is built, and tearDown restores it. Each test queues MockWebServer responses, sends
 * requests to /path through call, then searches the captured text. The tests cover header masking,
 * status-line fields, how text, form and binary request bodies are reported, and that logging a
 * response body still leaves it readable for the caller.
 */
package com.tortalor.network.core.interceptor;

import com.tortalor.network.example.Example;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LogInterceptorTest {

    @Rule
    public final MockWebServer server = new MockWebServer();

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Kept so tearDown can put the real stream back; without it, later tests would print into this
     * test's buffer.
     */
    private final PrintStream stdout = System.out;
    private OkHttpClient client;

    @Before
    public void setUp() throws IOException {
        // Autoflush is on and the charset matches log(), so the mask characters decode back as
        // written.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        client = (OkHttpClient) new Example.Module(server.url("/").toString()).createRetrofit().callFactory();
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    private String log() {
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private Response call(Request.Builder request) throws IOException {
        // Every request goes to /path on the mock server, so tests only set the method, headers
        // and body.
        return client.newCall(request.url(server.url("/path")).build()).execute();
    }

    @Test
    public void logsRequestAndResponseWithCredentialsMasked() throws IOException {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json")
                .setHeader("Set-Cookie", "sid=server-secret").setBody("{\"code\":\"0\"}"));
        Response response = call(new Request.Builder().header("authorization", "Bearer secret")
                .header("Cookie", "sid=secret").header("X-Trace", "t1"));
        // Reading the body after the interceptor has logged it shows that logging did not consume
        // it.
        assertEquals("{\"code\":\"0\"}", response.body().string());

        String log = log();
        assertTrue(log.contains("method : GET"));
        assertTrue(log.contains("url : " + server.url("/path")));
        // Credentials in both request and response headers are replaced by the mask, while
        // ordinary headers such as X-Trace print as sent.
        assertTrue(log.contains("headers : (authorization, ██)"));
        assertTrue(log.contains("headers : (Cookie, ██)"));
        assertTrue(log.contains("headers : (Set-Cookie, ██)"));
        assertTrue(log.contains("headers : (X-Trace, t1)"));
        // Confirms that no credential value appears anywhere in the log, not just on the header
        // lines.
        assertFalse(log.contains("secret"));
        assertTrue(log.contains("code : 200"));
        assertTrue(log.contains("protocol : http/1.1"));
        assertTrue(log.contains("message : OK"));
        assertTrue(log.contains("responseBody's content : {\"code\":\"0\"}"));
    }

    @Test
    public void logsTextBodyFormFieldsAndANoteForOtherBodies() throws Exception {
        // One empty response is queued per request below; MockWebServer answers in queue order.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse());
        }
        call(new Request.Builder().post(RequestBody.create(MediaType.parse("application/json"), "{\"k\":1}"))).close();
        call(new Request.Builder().post(new FormBody.Builder().add("a", "1").add("b", "x&y").build())).close();
        call(new Request.Builder().post(RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2}))).close();

        String log = log();
        assertTrue(log.contains("requestBody's content : {\"k\":1}"));
        // Form fields are logged in encoded form, so the & in x&y shows as %26.
        assertTrue(log.contains("RequestParams:{a=1,b=x%26y}"));
        // A body that is neither text nor a form is only noted, not printed.
        assertTrue(log.contains("maybe [file part]"));
        // takeRequest returns the first recorded request, the JSON POST, so this shows logging
        // left its body intact for sending.
        assertEquals("{\"k\":1}", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void nonTextResponseBodyStillReachesTheCaller() throws IOException {
        // Includes a zero and bytes that are never valid UTF-8, so a text round trip would alter
        // them; equality shows the body was passed on untouched.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff};
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(bytes)));
        Response response = call(new Request.Builder());
        assertArrayEquals(bytes, response.body().bytes());
        // The media type must also reach the caller unchanged.
        assertEquals("image/png", response.body().contentType().toString());
    }
}
