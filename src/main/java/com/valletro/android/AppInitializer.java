package com.valletro.android;

import java.net.CookieHandler;
import java.net.CookieManager;

public final class AppInitializer {

    // Lets the data downloads keep the server's session cookies.
    public static void initialize() {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }
}
