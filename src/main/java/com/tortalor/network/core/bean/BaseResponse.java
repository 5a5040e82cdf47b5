/*
 * Response contract: a success flag, an error code and message, and a typed result.
 */
package com.tortalor.network.core.bean;

public abstract class BaseResponse<T> {

    public abstract boolean isSuccess();

    public abstract String getErrorCode();

    public abstract String getErrorMsg();

    public abstract T getResult();

}
