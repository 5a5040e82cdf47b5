/*
 * Concrete DataObserver that allows null results and has empty callbacks, so subclasses override
 * only the callbacks they need.
 */
package com.tortalor.network.core.observer;

import androidx.annotation.NonNull;

public class SimpleDataObserver<T> extends DataObserver<T> {

    public SimpleDataObserver() {
        super(true);
    }

    @Override
    public void onSuccess(T result) {

    }

    @Override
    public void onFailed(@NonNull String errorCode, @NonNull String errorMessage) {

    }
}
