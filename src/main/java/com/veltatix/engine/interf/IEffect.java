/*
 * Contract for an effect that reports a package identifier and an integer effect mode.
 */
package com.veltatix.engine.interf;

public interface IEffect {

    String getPackageId();
    int getEffectMode();
}
