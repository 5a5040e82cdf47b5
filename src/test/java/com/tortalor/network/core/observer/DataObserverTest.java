/*
 * Drives DataObserver subclasses with real Retrofit responses from MockWebServer and with plain
 * Observable errors. Every callback is recorded as a string in calls, and the whole sequence is
 * compared. Recorder maps onSuccess, onFailed and onComplete to entries, and its constructor flag
 * says whether a null result counts as success. The expected order is one of onSuccess or onFailed
 * followed by onComplete, even when the stream ends in error.
 */
package com.tortalor.network.core.observer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.tortalor.network.core.bean.BaseResponse;
import com.tortalor.network.core.exception.CustomException;
import com.tortalor.network.example.Example;

import org.junit.Rule;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.http.GET;

import static org.junit.Assert.assertEquals;

public class DataObserverTest {

    @Rule
    public final MockWebServer server = new MockWebServer();

    /**
     * Shared by every Recorder in a test; JUnit creates a new test instance per test method, so
     * each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * An inner class rather than static, so it can append to the enclosing test's calls.
     */
    private class Recorder<T> extends DataObserver<T> {

        Recorder(boolean isNullable) {
            super(isNullable);
        }

        @Override
        public void onSuccess(T result) {
            calls.add("success " + result);
        }

        @Override
        public void onFailed(@NonNull String errorCode, @NonNull String errorMessage) {
            calls.add("failed " + errorCode + " " + errorMessage);
        }

        @Override
        public void onComplete() {
            calls.add("complete");
        }
    }

    /**
     * Declares an envelope whose data type is Void, for use with EmptyTemplateObserver.
     */
    interface VoidService {
        @GET("empty")
        Observable<Example.Envelope<Void>> empty();
    }

    private Observable<Example.Envelope<JsonElement>> call(MockResponse response) {
        server.enqueue(response);
        return new Example.Module(server.url("/").toString()).createRetrofit()
                .create(Example.Service.class).get("user");
    }

    private Observable<Example.Envelope<JsonElement>> call(String body) {
        return call(new MockResponse().setBody(body));
    }

    @Test
    public void deliversResultOrServerError() {
        call("{\"code\":\"0\",\"data\":{\"id\":7}}").subscribe(new Recorder<>(false));
        call("{\"code\":\"E1\",\"message\":\"bad\"}").subscribe(new Recorder<>(false));
        // Code 0 counts as success and data becomes the result; any other code reaches onFailed
        // with the envelope's code and message.
        assertEquals(Arrays.asList("success {\"id\":7}", "complete", "failed E1 bad", "complete"), calls);
    }

    @Test
    public void nullResultFailsUnlessNullable() {
        // A success envelope without data: the non-nullable Recorder reports NO_DATA_ERR, and the
        // nullable one reports success with null.
        call("{\"code\":\"0\"}").subscribe(new Recorder<>(false));
        call("{\"code\":\"0\"}").subscribe(new Recorder<>(true));
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\"}"));
        new Example.Module(server.url("/").toString()).createRetrofit().create(VoidService.class).empty()
                .subscribe(new EmptyTemplateObserver() {
                    @Override
                    public void onSuccess(@Nullable Void result) {
                        calls.add("empty success " + result);
                    }

                    @Override
                    public void onFailed(@NonNull String errorCode, @NonNull String errorMessage) {
                        calls.add("empty failed " + errorCode);
                    }
                });
        assertEquals(Arrays.asList("failed " + DataObserver.NO_DATA_ERR + " 返回数据为空", "complete",
                "success null", "complete", "empty success null"), calls);
    }

    @Test
    public void streamErrorFailsThenCompletes() {
        // A CustomException hands its own code and message straight to onFailed.
        Observable.<BaseResponse<String>>error(new CustomException("E2", "expired")).subscribe(new Recorder<>(false));
        // Other errors, such as Retrofit's failure for status 500, are expected as OTHER_ERR with
        // the fixed prefix, a #, and the exception's message.
        call(new MockResponse().setResponseCode(500)).subscribe(new Recorder<>(false));
        assertEquals(Arrays.asList("failed E2 expired", "complete",
                "failed " + DataObserver.OTHER_ERR + " 网络请求异常#HTTP 500 Server Error", "complete"), calls);
    }
}
