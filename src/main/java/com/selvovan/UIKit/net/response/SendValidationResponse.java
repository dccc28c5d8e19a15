/*
 * Reply whose data field hides the inherited one and holds a phone number and a code string.
 */
package com.selvovan.UIKit.net.response;

public class SendValidationResponse extends BaseResponse {
    public DataRes data;
    /**
     * Nested payload whose toString prints both fields unquoted.
     */
    public static class DataRes {
        public String userPhone;
        public String vCode;

        @Override
        public String toString() {
            return "DataRes{" +
                    "userPhone=" + userPhone +
                    ", vCode=" + vCode +
                    '}';
        }
    }
}
