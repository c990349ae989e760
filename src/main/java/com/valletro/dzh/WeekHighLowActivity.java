/*
 * An empty screen: everything it does comes from BaseActivity.
 */
package com.valletro.dzh;

public class WeekHighLowActivity extends BaseActivity {
}
