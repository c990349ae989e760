/*
 * Screen that only inherits BaseActivity's settings, dialogs and title bar.
 */
package com.valletro.dzh;

public class HKTopActivity extends BaseActivity {
}
