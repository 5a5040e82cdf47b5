/*
 * Runs each given path twice against the host in args[0]: once through a DataObserver callback and
 * once through CommonTransformer with DelayRetry, printing the result or error each time. Module
 * supplies the host to TemplateNetworkModule, Envelope maps the code, message and data fields onto
 * BaseResponse, and Service issues a GET for a relative or absolute URL.
 */
package com.tortalor.network.example;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.tortalor.network.core.TemplateNetworkModule;
import com.tortalor.network.core.bean.BaseResponse;
import com.tortalor.network.core.exception.CustomException;
import com.tortalor.network.core.observer.DataObserver;
import com.tortalor.network.core.util.CommonTransformer;
import com.tortalor.network.core.util.DelayRetry;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The caller's part: a module for the host given first on the command line, an envelope for
 * {"code": "0", "message": "ok", "data": {...}}, and a GET of each path given after it.
 */
public class Example {

    public static class Module extends TemplateNetworkModule {

        private final String host;

        public Module(String host) {
            this.host = host;
        }

        @Override
        protected String getHost() {
            return host;
        }
    }

    public static class Envelope<T> extends BaseResponse<T> {

        private String code;
        private String message;
        /**
         * Filled from the JSON data field; it stays null when the body has none, which observers
         * and transformers then treat as a missing result.
         */
        private T data;

        @Override
        public boolean isSuccess() {
            // The constant comes first, so a missing code gives false rather than a
            // NullPointerException.
            return "0".equals(code);
        }

        @Override
        public String getErrorCode() {
            return code;
        }

        @Override
        public String getErrorMsg() {
            return message;
        }

        @Override
        public T getResult() {
            return data;
        }
    }

    public interface Service {

        @GET
        Observable<Envelope<JsonElement>> get(@Url String path);
    }

    public static void main(String[] args) {
        Service service = new Module(args[0]).createRetrofit().create(Service.class);
        for (int i = 1; i < args.length; i++) {
            String path = args[i];
            service.get(path).subscribe(new DataObserver<JsonElement>() {
                @Override
                public void onSuccess(JsonElement result) {
                    System.out.println(path + " onSuccess: " + result);
                }

                @Override
                public void onFailed(@NonNull String errorCode, @NonNull String errorMessage) {
                    System.out.println(path + " onFailed: " + errorCode + " " + errorMessage);
                }
            });
            // The transformer runs upstream of retryWhen, so DelayRetry also sees the
            // CustomException it raises, not only transport failures.
            service.get(path)
                    .compose(CommonTransformer.transformerNonNullResult())
                    .retryWhen(new DelayRetry(3, 500))
                    .blockingSubscribe(result -> System.out.println(path + " result: " + result), e -> {
                        // A CustomException carries the server's code and message; any other error
                        // is printed whole.
                        if (e instanceof CustomException) {
                            CustomException ce = (CustomException) e;
                            System.out.println(path + " error: " + ce.getCode() + " " + ce.getErrorMessage());
                        } else {
                            System.out.println(path + " error: " + e);
                        }
                    });
        }
    }
}
