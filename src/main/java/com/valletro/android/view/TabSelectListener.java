/*
 * Extends tab selection with a callback for updating a tab's subscriptions.
 */
package com.valletro.android.view;

public interface TabSelectListener extends OnTabSelectListener {
    void updateSubscriptions(int tab);
}
