/*
 * Abstract checked throwable that serves as the base for token-related errors.
 */
package com.tortalor.network.core.exception;

/**
 * token 令牌相关异常
 */
public abstract class TokenException extends Throwable {

    private static final long serialVersionUID = -2352016508761693231L;

}
