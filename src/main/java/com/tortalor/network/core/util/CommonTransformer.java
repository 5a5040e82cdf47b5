/*
 * Turns a stream of BaseResponse into a stream of results. A failed response becomes a
 * CustomException error that carries the response's code and message. The two transformers differ
 * only in how they treat a successful null result: one signals an error with NO_DATA_ERR, and the
 * other emits no item.
 */
package com.tortalor.network.core.util;

import com.tortalor.network.core.bean.BaseResponse;
import com.tortalor.network.core.exception.CustomException;
import com.tortalor.network.core.observer.DataObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class CommonTransformer {

    public static <T> ObservableTransformer<BaseResponse<T>, T> transformerNonNullResult() {
        return upstream -> upstream.flatMap(response -> {
            if (!response.isSuccess()) {
                // An error from the inner Observable ends the whole output stream, so no responses
                // after a failed one are emitted.
                return Observable.error(new CustomException(response.getErrorCode(), response.getErrorMsg()));
            } else if (response.getResult() == null) {
                return Observable.error(new CustomException(DataObserver.NO_DATA_ERR, "返回数据为空"));
            } else {
                return Observable.just(response.getResult());
            }
        });
    }

    /**
     * Same as above, but a null result completes the stream without an item, as RxJava 2 emits no
     * null.
     */
    public static <T> ObservableTransformer<BaseResponse<T>, T> transformerNullableResult() {
        return upstream -> upstream.flatMap(response -> {
            if (!response.isSuccess()) {
                return Observable.error(new CustomException(response.getErrorCode(), response.getErrorMsg()));
            } else {
                return response.getResult() == null ? Observable.empty() : Observable.just(response.getResult());
            }
        });
    }
}
