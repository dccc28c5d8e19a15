/*
 * Application class with no behavior of its own beyond the platform default.
 */
package com.selvovan.follow;

import android.app.Application;

public class FollowAppliaction extends Application {
}
