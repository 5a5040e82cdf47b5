/*
 * Checks DelayRetry as a retryWhen handler against failing MockWebServer responses, measuring
 * elapsed time and counting the requests the server received.
 */
package com.tortalor.network.core.util;

import com.tortalor.network.example.Example;

import org.junit.Rule;
import org.junit.Test;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DelayRetryTest {

    @Rule
    public final MockWebServer server = new MockWebServer();

    private final Example.Service service =
            new Example.Module(server.url("/").toString()).createRetrofit().create(Example.Service.class);

    @Test
    public void retriesAfterDelayUntilSuccess() {
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"data\":1}"));
        long start = System.nanoTime();
        service.get("user").retryWhen(new DelayRetry(3, 100)).test().awaitDone(5, TimeUnit.SECONDS)
                .assertValue(envelope -> envelope.getResult().toString().equals("1"));
        // Two retries waiting 100 ms each give at least 200 ms before the third, successful
        // response.
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(200));
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void passesErrorOnWhenFailuresReachTimes() {
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setResponseCode(503));
        }
        service.get("user").retryWhen(new DelayRetry(2, 10)).test().awaitDone(5, TimeUnit.SECONDS)
                .assertError(e -> e instanceof HttpException && ((HttpException) e).code() == 503);
        // With times set to 2, the second failure is passed on, so only two of the three queued
        // responses are used.
        assertEquals(2, server.getRequestCount());
    }
}
