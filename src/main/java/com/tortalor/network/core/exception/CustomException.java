/*
 * Carries a business error reported by the server as a checked exception, keeping its code and
 * message apart.
 */
package com.tortalor.network.core.exception;

/**
 * 服务端返回的业务异常，带错误码和错误信息
 */
public class CustomException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String code;

    private final String errorMessage;

    public CustomException(String code, String errorMessage) {
        // Passing the message to super makes getMessage equal getErrorMessage.
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public String getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
