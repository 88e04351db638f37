// Stand-in for Cling 2.0's org.fourthline.cling.model.message.UpnpResponse: the HTTP status of an
// answer.
package org.fourthline.cling.model.message;

public class UpnpResponse {

    /**
     * Only three statuses here; Cling's Status enum lists many more.
     */
    public enum Status {
        OK(200, "OK"),
        NOT_FOUND(404, "Not Found"),
        INTERNAL_SERVER_ERROR(500, "Internal Server Error");

        private final int mStatusCode;
        private final String mStatusMsg;

        Status(int statusCode, String statusMsg) {
            mStatusCode = statusCode;
            mStatusMsg = statusMsg;
        }

        public int getStatusCode() {
            return mStatusCode;
        }

        public String getStatusMsg() {
            return mStatusMsg;
        }
    }

    private final int mStatusCode;
    private final String mStatusMessage;

    public UpnpResponse(Status status) {
        mStatusCode = status.getStatusCode();
        mStatusMessage = status.getStatusMsg();
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public String toString() {
        return mStatusCode + " " + mStatusMessage;
    }
}
