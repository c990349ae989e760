/*
 * Looks up ad URLs by AdType in an EnumMap that starts empty, with loaded starting false.
 */
package com.valletro.android.model;

import java.util.EnumMap;

public class AdConfig {
    private boolean loaded;
    private final EnumMap adUrls = new EnumMap(AdType.class);

    public boolean isLoaded() { return loaded; }
    public boolean hasAd(AdType type) { return adUrls.containsKey(type); }
    public String getAdUrl(AdType type) { return (String) adUrls.get(type); }
}
