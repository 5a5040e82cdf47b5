/*
 * Turns each BaseResponse emission or stream error into a single onSuccess or onFailed callback.
 * onNext routes by isSuccess. onError maps a CustomException to its own code and message, and any
 * other throwable to OTHER_ERR. isNullable decides whether a null result from a successful
 * response reaches onSuccess or becomes a NO_DATA_ERR failure.
 */
package com.tortalor.network.core.observer;

import androidx.annotation.NonNull;

import com.tortalor.network.core.bean.BaseResponse;
import com.tortalor.network.core.exception.CustomException;

import io.reactivex.observers.ResourceObserver;

import java.util.Locale;

public abstract class DataObserver<T> extends ResourceObserver<BaseResponse<T>> {

    public static final String OTHER_ERR = "-10000";
    public static final String NO_DATA_ERR = "-10001";

    protected final boolean isNullable;

    public DataObserver() {
        this(false);
    }

    public DataObserver(boolean isNullable) {
        this.isNullable = isNullable;
    }

    @Override
    protected void onStart() {

    }

    @Override
    public void onNext(BaseResponse<T> response) {
        if (response.isSuccess()) {
            _onSuccess(response.getResult());
        } else {
            _onFailed(response.getErrorCode(), response.getErrorMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof CustomException) {
            _onFailed(((CustomException) e).getCode(), ((CustomException) e).getErrorMessage());
        } else {
            _onFailed(OTHER_ERR, String.format(Locale.CHINA, "网络请求异常#%s", e.getMessage()));
        }
        onComplete();

    }

    @Override
    public void onComplete() {

    }


    protected void _onSuccess(T result) {
        // For example, with the no-argument constructor, a successful response whose result is
        // null calls onFailed with NO_DATA_ERR instead of onSuccess.
        if (isNullable || result != null) {
            onSuccess(result);
        } else {
            onFailed(NO_DATA_ERR, "返回数据为空");
        }
    }

    /**
     * Receives failures from onNext and onError, but not the null-result case, which calls
     * onFailed directly.
     */
    protected void _onFailed(@NonNull String errorCode, @NonNull String errorMessage) {
        onFailed(errorCode, errorMessage);
    }

    public abstract void onSuccess(T result);

    public abstract void onFailed(@NonNull String errorCode, @NonNull String errorMessage);


}
