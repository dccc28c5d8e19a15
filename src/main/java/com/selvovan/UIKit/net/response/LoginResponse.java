/*
 * Server reply whose data field hides the inherited one and holds a UserDataModel.
 */
package com.selvovan.UIKit.net.response;

import com.selvovan.UIKit.net.model.UserDataModel;

public class LoginResponse extends BaseResponse {
    public UserDataModel data;
}
