/*
 * Settings screen with a single power-saving check box. Tapping the row or the box toggles the box
 * and saves the choice. Turning power saving on sets the data update mode to 0 and turning it off
 * sets it to 1, so the two settings change together.
 */
package com.valletro.dzh;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.valletro.abci.R;
import com.valletro.android.AppStorage;
import com.valletro.android.QuoteUtils;
import com.valletro.android.model.AppSettings;

import java.util.List;

public class PowerSavingModeActivity extends BaseActivity {
    private View modeLayout;
    private CheckBox powerSavingCheckBox;
    
    @Override
    public final void onDataLoaded(String requestId, List dataList) {
    }

    @Override
    public void onClick(View view) {
        // BaseActivity handles every click first, before the ids below are checked.
        super.onClick(view);
        AppSettings appSettings = AppStorage.loadAppSettings(this);
        switch (view.getId()) {
        case R.id.layout_power_saving_mode:
            // performClick toggles the box and calls its listener, which is this method, so the
            // save below runs for row taps as well.
            powerSavingCheckBox.performClick();
            break;
        case R.id.check_box_power_saving_mode:
            appSettings.setPowerSavingMode(powerSavingCheckBox.isChecked());
            // The flag is written straight to the "MWinner" preferences with commit, while the
            // update mode is saved through AppStorage.
            SharedPreferences.Editor editor = this.getSharedPreferences("MWinner", MODE_PRIVATE).edit();
            editor.putBoolean("power_saving_mode", appSettings.isPowerSavingMode());
            editor.commit();
            if (appSettings.isPowerSavingMode()) {
                appSettings.setDataUpdateMode(0);
                AppStorage.saveDataUpdateMode(this, appSettings);
            } else {
                appSettings.setDataUpdateMode(1);
                AppStorage.saveDataUpdateMode(this, appSettings);
            }
        default:
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((MWinner) this.getApplication()).getLoginAccount() == null) {
            QuoteUtils.openPage(this, 101, false);
        }
        else {
            setContentView(R.layout.power_saving_mode);
            super.setupViews();
            AppSettings appSettings = AppStorage.loadAppSettings(this);
            modeLayout = findViewById(R.id.layout_power_saving_mode);
            modeLayout.setOnClickListener(this);
            powerSavingCheckBox = (CheckBox) findViewById(R.id.check_box_power_saving_mode);
            powerSavingCheckBox.setOnClickListener(this);
            // The box starts from the stored setting.
            powerSavingCheckBox.setChecked(appSettings.isPowerSavingMode());
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
