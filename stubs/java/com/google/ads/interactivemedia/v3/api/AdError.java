// Stand-in for the IMA SDK (not served here): the error an ad request answers with.
package com.google.ads.interactivemedia.v3.api;

public final class AdError {
    public enum AdErrorType {
        /**
         * Only LOAD here; the IMA SDK also has PLAY, for errors while an ad plays.
         */
        LOAD
    }

    public enum AdErrorCode {
        VAST_LOAD_TIMEOUT(301),
        VAST_EMPTY_RESPONSE(1009);

        private final int errorNumber;

        AdErrorCode(int errorNumber) {
            this.errorNumber = errorNumber;
        }

        public int getErrorNumber() {
            return errorNumber;
        }
    }

    private final AdErrorType errorType;
    private final AdErrorCode errorCode;
    private final String message;

    AdError(AdErrorType errorType, AdErrorCode errorCode, String message) {
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.message = message;
    }

    public AdErrorType getErrorType() {
        return errorType;
    }

    public AdErrorCode getErrorCode() {
        return errorCode;
    }

    public int getErrorCodeNumber() {
        return errorCode.getErrorNumber();
    }

    public String getMessage() {
        return message;
    }
}
