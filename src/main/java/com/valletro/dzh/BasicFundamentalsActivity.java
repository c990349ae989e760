/*
 * Screen with no code of its own beyond what BaseActivity gives.
 */
package com.valletro.dzh;

public class BasicFundamentalsActivity extends BaseActivity {
}
