/*
 * Observer for results that may be null, so a successful response always reaches onSuccess.
 */
package com.tortalor.network.core.observer;

import androidx.annotation.Nullable;

public abstract class EmptyTemplateObserver extends DataObserver<Void> {

    public EmptyTemplateObserver() {
        super(true);
    }

    @Override
    public abstract void onSuccess(@Nullable Void result);

}
