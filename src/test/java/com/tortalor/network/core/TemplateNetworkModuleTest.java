/*
 * Checks that a TemplateNetworkModule subclass turns its timeout and interceptor hooks into the
 * OkHttpClient behind the Retrofit it builds, and that calls reach the host path. An anonymous
 * Example.Module overrides three hooks. The client is read back through callFactory, and one
 * queued mock body is then fetched through Example.Service.
 */
package com.tortalor.network.core;

import com.tortalor.network.core.interceptor.LogInterceptor;
import com.tortalor.network.example.Example;

import org.junit.Rule;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TemplateNetworkModuleTest {

    @Rule
    public final MockWebServer server = new MockWebServer();

    @Test
    public void createRetrofitCallsHostWithHooksAndSkipsNullInterceptors() throws InterruptedException {
        Interceptor network = chain -> chain.proceed(chain.request());
        TemplateNetworkModule module = new Example.Module(server.url("/api/").toString()) {
            @Override
            protected int getReadTimeoutSeconds() {
                return 7;
            }

            @Override
            protected int getConnectTimeoutSeconds() {
                return 9;
            }

            @Override
            protected Set<Interceptor> registerNetworkInterceptors() {
                // Arrays.asList accepts the null element, so the set holds null and network; the
                // test expects the null to be dropped.
                return new HashSet<>(Arrays.asList(null, network));
            }
        };
        Retrofit retrofit = module.createRetrofit();
        OkHttpClient client = (OkHttpClient) retrofit.callFactory();
        // The hooks return seconds, so 7 and 9 are expected as 7000 and 9000 milliseconds.
        assertEquals(7000, client.readTimeoutMillis());
        assertEquals(9000, client.connectTimeoutMillis());
        // The only application interceptor expected is the module's own LogInterceptor; the hook's
        // entries go to networkInterceptors instead.
        assertEquals(1, client.interceptors().size());
        assertTrue(client.interceptors().get(0) instanceof LogInterceptor);
        assertEquals(Collections.singletonList(network), client.networkInterceptors());

        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"data\":{\"id\":7}}"));
        Example.Envelope<?> envelope = retrofit.create(Example.Service.class).get("user").blockingFirst();
        assertEquals("{\"id\":7}", envelope.getResult().toString());
        // The relative path "user" resolves against a host ending in /api/, giving /api/user;
        // without that trailing slash, standard URL resolution would replace the last segment.
        assertEquals("/api/user", server.takeRequest().getPath());
    }
}
