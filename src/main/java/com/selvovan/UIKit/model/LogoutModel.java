package com.selvovan.UIKit.model;

/**
 * Payload of the logout replies; nothing in it is read.
 */
public class LogoutModel {
}
