package com.valletro.dzh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valletro.abci.R;
import com.valletro.android.AppStorage;
import com.valletro.android.model.AppSettings;
import com.valletro.android.view.TitleBar;

import java.util.List;

/**
 * Base of every screen: the stored settings, one progress dialog, the current alert, the title
 * bar, and the hooks DataRequestTask and MessageHandler call.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    /**
     * A chart that MessageHandler redraws with the application's chart data.
     */
    public interface ChartView {
        void update(Object chartData, int language, int chartType);
    }

    public AppSettings settings;
    public ProgressDialog progressDialog;
    public Dialog dialog;
    public DataRequestTask dataRequestTask;
    EditText emailEditText;
    String[] lastRequest;
    /**
     * The page opened after a logout; null opens page 6.
     */
    Integer logoutPage;
    ChartView mainChartView, altChartView;
    protected TitleBar titleBar;
    protected boolean noticeShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = AppStorage.loadAppSettings(this);
        progressDialog = new ProgressDialog(this);
    }

    /**
     * Runs after setContentView: the title bar's buttons report their clicks to onClick.
     */
    protected void setupViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        if (titleBar != null) {
            for (int i = 0; i < titleBar.getChildCount(); i++) {
                if (titleBar.getChildAt(i) instanceof Button) {
                    titleBar.getChildAt(i).setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Parses a response on the background thread; null reports the request as failed.
     */
    public List createList(String requestId, String response) {
        return null;
    }

    public void onDataLoaded(String requestId, List list) {
    }

    void onRequestFailed(int code) {
        showMessageDialog(getString(R.string.network_error_title), getString(R.string.network_error));
    }

    void resetLoginState() {
    }

    void afterLogout() {
        finish();
    }

    void onAppVersionReceived() {
    }

    void onProgressMessage() {
    }

    protected void setPageTitle(String title) {
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    protected void showMessage(String message) {
        showMessageDialog(null, message);
    }

    /**
     * Replaces the current alert; callers on other threads are posted to the UI thread.
     */
    public void showMessageDialog(final String title, final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    dialog = new AlertDialog.Builder(BaseActivity.this).setTitle(title).setMessage(message)
                            .setPositiveButton(R.string.ok, null).show();
                }
            }
        });
    }

    void trackPage(String trackerId) {
    }

    void showPlaceholder(View placeholder) {
        if (placeholder != null) {
            placeholder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A launch notice carries no content of its own, so showing it only marks it as shown.
     */
    void showLaunchNotice() {
        noticeShown = true;
    }
}
