/*
 * Holds the colours and middle title text for a wheel picker, filled through a Builder's chained
 * setters. A new Builder starts with a white background, black item text and gray item lines;
 * every other colour stays 0 until set.
 */
package com.selvovan.pvcamera.module_user.ui.customview.wheelpicker;

import android.content.Context;
import android.graphics.Color;

/**
 * Colours and title of a wheel picker, made with its Builder.
 */
public class PickOption {
    /**
     * Package-private so pickers in this package read them directly; pickBirthday uses only
     * backgroundColor. Colours are ARGB ints, so an unset 0 is fully transparent.
     */
    int leftTitleColor;
    int rightTitleColor;
    int middleTitleColor;
    int titleBackground;
    int backgroundColor;
    int itemLineColor;
    int itemTextColor;
    String middleTitleText;

    /**
     * The context is not used; each call gives a new Builder with the defaults.
     */
    public static Builder getPickDefaultOptionBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        /**
         * build returns this same object, so setters called after build still change the option
         * already handed out.
         */
        private final PickOption option = new PickOption();

        Builder() {
            option.backgroundColor = Color.WHITE;
            option.itemTextColor = Color.BLACK;
            option.itemLineColor = Color.GRAY;
        }

        public Builder setLeftTitleColor(int color) {
            option.leftTitleColor = color;
            return this;
        }

        public Builder setRightTitleColor(int color) {
            option.rightTitleColor = color;
            return this;
        }

        public Builder setMiddleTitleColor(int color) {
            option.middleTitleColor = color;
            return this;
        }

        public Builder setTitleBackground(int color) {
            option.titleBackground = color;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            option.backgroundColor = color;
            return this;
        }

        public Builder setItemLineColor(int color) {
            option.itemLineColor = color;
            return this;
        }

        public Builder setItemTextColor(int color) {
            option.itemTextColor = color;
            return this;
        }

        public Builder setMiddleTitleText(String text) {
            option.middleTitleText = text;
            return this;
        }

        public PickOption build() {
            return option;
        }
    }
}
