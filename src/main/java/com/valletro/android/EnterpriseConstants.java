package com.valletro.android;

public final class EnterpriseConstants {

    // Per language, relative to R.string.server_url; the text comes Base64 encoded.
    public static final String[] CONTENT_URLS = { "content/method_en", "content/method_tc", "content/method_sc" };
}
