/*
 * Reply carrying a message list and an unread total, with code and message as strings rather than
 * the integer code of BaseResponse. Because it does not extend BaseResponse, there is no
 * isResultSuccess check and callers read the code string themselves. Both toString methods print
 * every field, so a logged reply shows the nested list too.
 */
package com.selvovan.UIKit.net.response;

import com.selvovan.UIKit.net.model.MessageBean;

import java.util.List;

public class MessageResponse {
    public DataRes data;
    public String code;
    public String message;

    @Override
    public String toString() {
        return "MessageResponse{" +
                "data=" + data +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Payload holding the messages in message_list and the total_unread_count, which is 0 when the
     * reply leaves it out.
     */
    public static class DataRes {
        public List<MessageBean> message_list;
        public int total_unread_count;

        @Override
        public String toString() {
            return "DataRes{" +
                    "total_unread_count=" + total_unread_count +
                    ", message_list=" + message_list +
                    '}';
        }
    }
}
