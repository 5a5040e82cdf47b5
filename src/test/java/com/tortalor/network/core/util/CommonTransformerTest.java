/*
 * Checks both CommonTransformer variants by composing them onto real Retrofit calls and inspecting
 * the result with TestObserver. Each call queues one mock body and builds a new module, so a test
 * can send a success envelope, a server error or an empty success. Both variants unwrap data and
 * turn a failing code into a CustomException; they differ only on a missing result.
 */
package com.tortalor.network.core.util;

import com.google.gson.JsonElement;
import com.tortalor.network.core.exception.CustomException;
import com.tortalor.network.core.observer.DataObserver;
import com.tortalor.network.example.Example;

import org.junit.Rule;
import org.junit.Test;

import io.reactivex.Observable;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class CommonTransformerTest {

    @Rule
    public final MockWebServer server = new MockWebServer();

    private Observable<Example.Envelope<JsonElement>> call(String body) {
        server.enqueue(new MockResponse().setBody(body));
        return new Example.Module(server.url("/").toString()).createRetrofit()
                .create(Example.Service.class).get("user");
    }

    /**
     * Requires the expected code and message in both getters and in getMessage, since the
     * constructor also passes the message to super.
     */
    private static boolean isCustom(Throwable e, String code, String message) {
        return e instanceof CustomException && code.equals(((CustomException) e).getCode())
                && message.equals(((CustomException) e).getErrorMessage()) && message.equals(e.getMessage());
    }

    @Test
    public void nonNullResultUnwrapsOrFails() {
        call("{\"code\":\"0\",\"data\":{\"id\":7}}").compose(CommonTransformer.transformerNonNullResult()).test()
                .assertValue(result -> result.toString().equals("{\"id\":7}")).assertComplete();
        call("{\"code\":\"E1\",\"message\":\"bad\"}").compose(CommonTransformer.transformerNonNullResult()).test()
                .assertError(e -> isCustom(e, "E1", "bad"));
        // The non-null variant turns a missing result into a CustomException with NO_DATA_ERR.
        call("{\"code\":\"0\"}").compose(CommonTransformer.transformerNonNullResult()).test()
                .assertError(e -> isCustom(e, DataObserver.NO_DATA_ERR, "返回数据为空"));
    }

    @Test
    public void nullableResultUnwrapsOrFails() {
        call("{\"code\":\"0\",\"data\":[1]}").compose(CommonTransformer.transformerNullableResult()).test()
                .assertValue(result -> result.toString().equals("[1]")).assertComplete();
        call("{\"code\":\"E1\",\"message\":\"bad\"}").compose(CommonTransformer.transformerNullableResult()).test()
                .assertError(e -> isCustom(e, "E1", "bad"));
        // The nullable variant instead completes without emitting, because RxJava 2 streams cannot
        // carry null items.
        call("{\"code\":\"0\"}").compose(CommonTransformer.transformerNullableResult()).test()
                .assertNoValues().assertNoErrors().assertComplete();
    }
}
