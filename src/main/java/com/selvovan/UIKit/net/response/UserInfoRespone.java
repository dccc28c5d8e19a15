/*
 * Declares a type with no fields or methods.
 */
package com.selvovan.UIKit.net.response;

public class UserInfoRespone {
}
