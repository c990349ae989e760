/*
 * Screen with no members; BaseActivity supplies its settings and dialogs.
 */
package com.valletro.dzh;

public class DisclaimerActivity extends BaseActivity {
}
