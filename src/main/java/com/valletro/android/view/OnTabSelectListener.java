/*
 * Callback given the tab index that HomeTabMenuBar has just selected.
 */
package com.valletro.android.view;

public interface OnTabSelectListener {
    void selectTab(int tab);
}
