/*
 * Screen adding nothing to BaseActivity; it inherits settings, dialogs and title bar.
 */
package com.valletro.dzh;

public class AHActivity extends BaseActivity {
}
