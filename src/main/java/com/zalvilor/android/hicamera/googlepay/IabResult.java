package com.zalvilor.android.hicamera.googlepay;

public class IabResult {

    /**
     * result code
     */
    int responseCode;

    /**
     * description message
     */
    String message;

    /**
     * A blank or whitespace-only message is replaced by the description of the code. Any other
     * message keeps its text, and that description is appended after it inside "(response: ...)".
     */
    public IabResult(int responseCode, String message) {
        this.responseCode = responseCode;
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(responseCode);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(responseCode) + ")";
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Returns human-readable description for this result.
     */
    public String getMessage() {
        return message;
    }


    /**
     * True if this result represents a successful outcome.
     */
    public boolean isSuccess() {
        // Only code 0 counts as success. Every other value, negatives included, is a failure.
        return responseCode == 0;
    }

    /**
     * True if this result represents an error outcome.
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
