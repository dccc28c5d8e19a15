/*
 * Empty class with no fields or methods.
 */
package com.selvovan.pvcamera.module_user.model;

public class UserInfoModel {
}
