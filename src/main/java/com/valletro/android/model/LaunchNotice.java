/*
 * Carries a single enabled flag, read through isEnabled and false by default.
 */
package com.valletro.android.model;

public class LaunchNotice {
    private boolean enabled;

    public boolean isEnabled() { return enabled; }
}
