package com.selvovan.UIKit.net.model;

/**
 * Payload of replies whose data carries nothing.
 */
public class EmptyModel {
}
