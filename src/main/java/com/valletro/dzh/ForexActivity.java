/*
 * Screen with no code of its own, relying wholly on BaseActivity.
 */
package com.valletro.dzh;

public class ForexActivity extends BaseActivity {
}
