/*
 * Lists the stocks of the portfolio passed under "message" and lets the user edit or delete one
 * through a dialog. A list click stores selectedPosition and opens the menu, and the dialog
 * callback reads that same position. Adding and editing both open the add-stock screen with the
 * portfolio id and then close this one. Deleting sends request "44", and this screen closes when
 * the reply is loaded.
 */
package com.valletro.dzh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.abci.R;
import com.valletro.android.QuoteUtils;
import com.valletro.android.UrlBuilder;
import com.valletro.android.adapter.PortfolioStockAdapter;
import com.valletro.android.model.PortfolioAnywhereSummary;
import com.valletro.android.model.PortfolioStock;

import java.util.List;
import java.util.Vector;

public class PortfolioAnywhereDetailsEditActivity extends BaseActivity implements DialogInterface.OnClickListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView stockListView;
    private PortfolioStockAdapter stockAdapter;
    private View addStockView;
    private int selectedPosition;
    private PortfolioAnywhereSummary portfolio;
    
    @Override
    public final void onDataLoaded(String requestId, List dataList) {
        if (requestId.equals("44")) {
            finish();
        }
    }

    @Override
    public final List createList(String requestId, String resultString) {
        List dataList = null;
        if (requestId.equals("44")) {
            dataList = new Vector();
            // The reply counts as success when its trimmed text parses above 0: " 3 " gives 1 and
            // "0" gives 0. Non-numeric text throws NumberFormatException, and a null reply gives
            // 0.
            if (resultString != null && Integer.parseInt(resultString.trim()) > 0) {
                dataList.add(1);
            } else {
                dataList.add(0);
            }
        }
        return dataList;
    }
    
    @Override
    public void onClick(View v) {
        Bundle bundle = null;
        switch (v.getId()) {
        case R.id.layout_add_portfolio_stock:
            bundle = new Bundle();
            bundle.putString("portfolio_anywhere_id", portfolio.getId());
            QuoteUtils.openActivity(this, PortfolioAnywhereAddStockActivity.class, true, bundle);
            // This screen closes right after the add screen opens, so it is not left under it.
            finish();
            break;
        case R.id.button_done:
            finish();
        default:
            super.onClick(v);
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
            setContentView(R.layout.portfolio_anywhere_details_edit);
            super.setupViews();
            Bundle bundle = this.getIntent().getBundleExtra("bundle");
            // The bundle must hold a summary under "message", and its stocks become the rows of
            // this list.
            portfolio = (PortfolioAnywhereSummary) bundle.getSerializable("message");
            addStockView = findViewById(R.id.layout_add_portfolio_stock);
            addStockView.setOnClickListener(this);
            stockAdapter = new PortfolioStockAdapter(this, portfolio.getStocks(), this.settings);
            stockListView = (ListView) findViewById(R.id.list_view_portfolio_anywhere_detail);
            stockListView.setOnItemClickListener(this);
            stockListView.setAdapter(stockAdapter);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        PortfolioStock stock = (PortfolioStock) stockAdapter.getItem(selectedPosition);
        // The dialog is kept in the shared field, and this activity is its click listener.
        dialog = new AlertDialog.Builder(this).setTitle(stock.getName()).setItems(this.getResources().getStringArray(R.array.portfolio_anywhere_menu), this).create();
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PortfolioStock stock = (PortfolioStock) this.stockAdapter.getItem(selectedPosition);
        // Item 0 of portfolio_anywhere_menu edits the stock, which the add screen also receives
        // under "message". Item 1 deletes it by symbol and quantity.
        if (which == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("portfolio_anywhere_id", portfolio.getId());
            bundle.putSerializable("message", stock);
            QuoteUtils.openActivity(this, PortfolioAnywhereAddStockActivity.class, true, bundle);
            finish();
        } else if (which == 1) {
            MWinner app = (MWinner) getApplication();
            progressDialog.show();
            dataRequestTask = new DataRequestTask(this);
            dataRequestTask.execute(new String[]{"44", UrlBuilder.buildDeleteStockUrl(app.getAccountSettings(), portfolio.getId(), stock.getSymbol(), stock.getQuantity())});
        }
    }
}
