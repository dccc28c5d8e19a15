/*
 * Reply with no payload of its own, so only the inherited code, msg and generic data apply.
 */
package com.selvovan.UIKit.net.response;

public class SendEmailValidationResponse extends BaseResponse {
}
