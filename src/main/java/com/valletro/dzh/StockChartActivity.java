/*
 * Screen with no code of its own, relying wholly on BaseActivity.
 */
package com.valletro.dzh;

public class StockChartActivity extends BaseActivity {
}
