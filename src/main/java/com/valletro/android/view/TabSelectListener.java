package com.valletro.android.view;

public interface TabSelectListener {
    void selectTab(int tab);

    void updateSubscriptions(int tab);
}
