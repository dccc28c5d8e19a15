/*
 * Server reply whose payload field is an AdInfoModel; this field hides the raw generic data field
 * inherited from BaseResponse.
 */
package com.selvovan.UIKit.net.response;

import com.selvovan.UIKit.net.model.AdInfoModel;

public class AdInfoResponse extends BaseResponse {
    public AdInfoModel data;
}
