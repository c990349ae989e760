/*
 * Screen adding nothing to BaseActivity; it inherits every hook unchanged.
 */
package com.valletro.dzh;

public class LatestSearchActivity extends BaseActivity {
}
