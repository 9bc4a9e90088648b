// Stands in for the com.xdroid library class FailData (library not served by any registry; written from
// the project's callers): why a request failed.
package com.xdroid.functions.request;

public class FailData {

    /** No answer: connection, timeout or a status other than 200. */
    public static final int ERROR_NETWORK = 2;
    /** An answer that is no JSON object or array. */
    public static final int ERROR_DATA_FORMAT = 3;

    private final int mErrorType;

    public FailData(int errorType) {
        mErrorType = errorType;
    }

    public int getErrorType() {
        return mErrorType;
    }
}
