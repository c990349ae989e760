/*
 * Names the ad slots that AdConfig keys its URL map by; there is a single constant.
 */
package com.valletro.android.model;

public enum AdType {
    InnerBanner
}
