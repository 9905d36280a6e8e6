/*
 * Carries the result of one server call in four mutable fields that callers fill through the
 * setters and read back through the getters. toString prints all four on one line, with the
 * response body last.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Objects;

/**
 * The outcome of one server call. The response body is kept whether or not the call succeeded;
 * on failure errorCode holds the server's own code from the body ("errorCode") when it sent one,
 * otherwise the HTTP status, and errorMessage the text to show.
 */
public class APIResponse {

    /**
     * False until setSuccess runs, so a freshly built response reads as a failure.
     */
    private boolean success;
    private String responseValue;
    /**
     * Stays 0 until setErrorCode is called.
     */
    private int errorCode;
    private String errorMessage;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResponseValue() {
        return responseValue;
    }

    public void setResponseValue(String responseValue) {
        this.responseValue = responseValue;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "APIResponse [success=" + success + ", errorCode=" + errorCode + ", errorMessage="
                + errorMessage + ", responseValue=" + responseValue + "]";
    }
}
