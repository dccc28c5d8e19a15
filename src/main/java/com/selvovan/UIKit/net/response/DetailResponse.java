/*
 * Server reply whose data field hides the inherited one and holds a list of MessageDetailBean
 * entries.
 */
package com.selvovan.UIKit.net.response;

import com.selvovan.UIKit.net.model.MessageDetailBean;

import java.util.List;

public class DetailResponse extends BaseResponse {
    public List<MessageDetailBean> data;
}
