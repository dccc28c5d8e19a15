/*
 * Plain holder for one message's title, link, image URL and date.
 */
package com.selvovan.UIKit.net.model;

public class MessageDetailBean {
    public String title;
    public String link;
    public String image_url;
    public String send_date;
}
