/*
 * Empty abstract base for time-lapse item models, declaring no members.
 */
package com.selvovan.pvcamera.module_camera.adapter.itemmodel;

public abstract class AbsCameraTimeLapseItemModel {
}
