/*
 * Subclasses the androidx FileProvider without adding or changing any behavior.
 */
package com.selvovan.pvcamera.module_user.ui;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
    public MyFileProvider() {
        super();
    }
}
