package com.selvovan.UIKit.net.model;

/**
 * One message category: its type, unread count and latest message.
 */
public class MessageBean {
    public String type;
    public int unread_count;
    public LastMessage lastMessage;

    public static class LastMessage {
        public String title;
        public String content;
        public String send_date;
    }
}
