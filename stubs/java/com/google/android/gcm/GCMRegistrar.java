// Stand-in for the Google Cloud Messaging client library: push sign-up is not rebuilt, so the device is never registered.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    public static String getRegistrationId(Context context) {
        return "";
    }
}
