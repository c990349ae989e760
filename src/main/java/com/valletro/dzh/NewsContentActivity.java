/*
 * Screen adding nothing to BaseActivity; all behaviour comes from that base.
 */
package com.valletro.dzh;

public class NewsContentActivity extends BaseActivity {
}
