// Stand-in for the in-app billing helper's result type (the store's response code and message;
// 0 is success).
package org.dorronix.cloudmusic.iap.internal;

public class BillingResult {

    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
