/*
 * Getter-only holder of an error code and description, both text.
 */
package com.ralrovex.android.nissan.Objects;

/**
 * The error part of an enrollment response. errorCode is text, e.g. "1001".
 */
public class ErrorDetails {

    private String errorCode;
    private String errorDescription;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
