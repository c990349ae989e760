/*
 * Runs the enterprise login screen. onCreate registers a broadcast receiver, builds the
 * change-password dialog, loads the saved settings and account, and starts a product-list
 * download. onDataLoaded fills the product spinner, and onItemSelected saves the chosen product to
 * shared preferences and to the application. The login button copies the typed credentials into
 * the MWinner application's account and starts LoginTask. sendLoginRequest then pairs a settings
 * request with a login request. The MWinner application object is the shared state: it holds the
 * account, the product and the logged-in flag that decides how a password change is sent.
 */
package com.valletro.enterprise;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.abci.R;
import com.valletro.android.AccountStorage;
import com.valletro.android.AppConstants;
import com.valletro.android.AppInitializer;
import com.valletro.android.AppStorage;
import com.valletro.android.Constants;
import com.valletro.android.QuoteUtils;
import com.valletro.android.BaseCallback;
import com.valletro.android.UrlBuilder;
import com.valletro.android.model.AccountInfo;
import com.valletro.android.model.AppSettings;
import com.valletro.android.model.ProductItem;
import com.valletro.dzh.DataRequestTask;
import com.valletro.dzh.LandingActivity;
import com.valletro.dzh.MWinner;
import com.valletro.net.Request;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The activity is its own listener for clicks, spinner selection, focus and dialog events, so the
 * two onClick overloads are told apart by parameter type. The DialogInterface one handles the
 * change-password OK button, and the View one handles the screen's controls.
 */
public class EnterpriseLoginActivity extends EnterpriseBaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, DialogInterface.OnClickListener, View.OnFocusChangeListener,
		DialogInterface.OnDismissListener {
	private Button								moreButton;
	private EditText							userIdInput;
	private EditText							passwordInput;

	/**
	 * These dialog fields are bound in onCreate from the inflated change-password layout and stay
	 * null until then.
	 */
	EditText									dialogUserIdInput;
	EditText									oldPasswordInput;
	EditText									newPasswordInput;
	EditText									confirmPasswordInput;
	TextView									descriptionView;
	TextView									methodView;

	private Button								loginButton;
	private View								rememberLayout;
	private CheckBox							rememberCheckBox;
	private TextView							typeView;
	private Spinner								typeSpinner;
	private View								telLayout;
	private View								changeIdContainer;
	private View								oldPasswordContainer;

	private boolean								isLoginVisible	= true;

	AppSettings									loginSettings;

	Dialog										changePasswordDialog;
	/**
	 * Set only in the dialog OK handler, and only when the application reports a logged-in user,
	 * just before TradingService is started.
	 */
	String										pendingPassword	= "";

	private LoginTask							loginTask;

	private ArrayAdapter						typeAdapter;
	/**
	 * The same Vector instance backs typeAdapter, so onDataLoaded refills it in place and then
	 * notifies the adapter instead of replacing the list.
	 */
	private List								productList		= new Vector();

	private VersionCheckTask					checkTask;

	String										latestVersion	= null;
	String										playStoreUrl	= null;
	boolean										loginChecked	= false;

	/**
	 * Passed to the base class as its login dismiss listener, and also called directly with a null
	 * dialog from onResume.
	 */
	private DialogInterface.OnDismissListener	dismissListener	= new LoginDialogDismissListener(this);

	protected BaseCallback					settingsCallback	= new LoginCallback(this);

	protected BaseCallback					loginCallback		= new LoginResultCallback(this);

	protected BaseCallback					balanceCallback	= new DismissProgressCallback(this);

	BroadcastReceiver							resultReceiver		= new EnterpriseBroadcastReceiver(this);

	@Override
	public final void onDataLoaded(String action, List newItemList) {
		if (action.equals("55")) {
			productList.clear();
			productList.addAll(newItemList);
			if (productList.size() != 0) {
				typeView.setText(((ProductItem) productList.get(0)).getName());
				int i = 0;
				// Looks for the saved product, which must match on both code and id. With three
				// products and the match at index 2, the loop stops at 2 and the spinner selects
				// it. setSelection then fires onItemSelected, which overwrites the first-item
				// label and persists the choice.
				for (i = 0; i < productList.size(); i++) {
					ProductItem product = (ProductItem) productList.get(i);
					if (enterpriseSettings.getProductCode().equals(product.getProductCode())
							&& enterpriseSettings.getProductId().equals(product.getProductId())) {
						break;
					}
				}
				// no matching product: select the first one
				if (i >= productList.size()) {
					i = 0;
				}
				typeAdapter.notifyDataSetChanged();
				typeSpinner.setSelection(i);
			}
			return;
		}
		super.onDataLoaded(action, newItemList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			boolean flag = data.getBooleanExtra("flag", false);
			if ((flag)) {
				loginSettings.setHomeTab(0);
				AppStorage.saveHomeTab(this, loginSettings);

				QuoteUtils.setPendingPage(this, -1);
				finish();
			}
		}
	}

	/**
	 * Validation keeps the first failing rule in this order: empty new password, empty
	 * confirmation, non-ASCII new password, mismatch. For example, new "abc" with an empty
	 * confirmation reports the missing confirmation, not the mismatch. Only the new password gets
	 * the ASCII check.
	 */
	public void onClick(DialogInterface dialog, int which) {
		String password = newPasswordInput.getText().toString().trim();
		String confirmed = confirmPasswordInput.getText().toString().trim();
		int error = -1;

		if (password.equals("")) {
			error = R.string.enterprise_enter_new_password;
		}
		else if (confirmed.equals("")) {
			error = R.string.enterprise_enter_confirm_new_password;
		}
		else if (!password.matches("\\A\\p{ASCII}*\\z")) {
			error = R.string.enterprise_invalid_input;
		}
		else if (!(password.equals(confirmed))) {
			error = R.string.enterprise_password_not_match;
		}

		if (error == -1) {
			if (progressDialog != null) {
				progressDialog.show();
			}
			// With a logged-in user, the change goes through TradingService after the password is
			// stored and the application is marked change-pending. Otherwise it is broadcast
			// inside this package, with the password in the "message" extra.
			if (((MWinner) getApplication()).isLoggedIn()) {
				Intent intent = new Intent(this, TradingService.class);

				pendingPassword = password;
				((MWinner) getApplication()).setChangePasswordPending();
				startService(intent);
			}
			else {
				Intent intent = new Intent();
				intent.setAction("com.valletro.abci.action.EBROKER_CHANGE_PASSWORD_REQUEST");
				intent.setPackage(getPackageName());
				intent.putExtra("message", password);
				sendBroadcast(intent);
			}
			dialog.dismiss();
		}
		else {
			// An AlertDialog button closes the dialog after this handler returns, so on error the
			// dialog is reopened after 100 ms. The message is set while hidden and made visible
			// only once the dialog shows again.
			if (descriptionView != null) {
				descriptionView.setVisibility(View.GONE);
				descriptionView.setText(error);
			}
			new Handler().postDelayed(new Runnable() {

				public void run() {
					changePasswordDialog.show();
					descriptionView.setVisibility(View.VISIBLE);
				}
			}, 100);
		}
	}

	public void onClick(View view) {
		// Each case reads the application's account, changes it, then saves it through
		// AccountStorage and sets it back on the application so the two stay in step.
		MWinner mWinner = (MWinner) getApplication();
		AccountInfo account = mWinner.getAccount();
		switch (view.getId()) {
		case R.id.check_box_remember:
			account.setRememberUser(rememberCheckBox.isChecked());
			AccountStorage.save(this, account);
			mWinner.setAccount(account);
			break;

		// The label and the remember row forward taps to the spinner and the checkbox. A forwarded
		// checkbox click then runs the check_box_remember case and saves the flag.
		case R.id.text_view_type:
			typeSpinner.performClick();
			break;
		case R.id.layout_remember:
			rememberCheckBox.performClick();
			break;
		case R.id.button_login:
			account.setRememberUser(rememberCheckBox.isChecked());
			account.setUserId(userIdInput.getText().toString().trim());

			String password = passwordInput.getText().toString().trim();
			// The stored password is replaced only when the typed one differs. The task is kept in
			// a field so onDestroy can cancel it.
			if (!password.equals(account.getPassword())) {
				account.setPassword(password);
			}
			AccountStorage.save(this, account);
			mWinner.setAccount(account);
			showProgress(R.string.login_in_progress);

			loginTask = new LoginTask(this);
			loginTask.execute(new Integer[] { 0, 0 });
			break;
		case R.id.layout_tel:
			Uri uri = Uri.parse("tel:55501234");
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it);
			break;

		case R.id.button_more:
			// The URL is picked by the saved language index. This button gets its listener only
			// when moreUrls is non-empty.
			String url = AppConstants.moreUrls[loginSettings.getLanguage()];
			Intent intent = new Intent(this, LandingActivity.class);
			Bundle extra = new Bundle();
			extra.putString("message", url);
			intent.putExtra("bundle", extra);
			startActivity(intent);
			break;
		case R.id.button_change:
			if (changePasswordDialog != null) {
				// Opening the dialog from this button makes the user-id and old-password rows
				// visible before it is shown.
				isLoginVisible = false;
				changeIdContainer.setVisibility(View.VISIBLE);
				oldPasswordContainer.setVisibility(View.VISIBLE);
				changePasswordDialog.show();
			}
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The result receiver stays registered while this screen lives under home, so a trading
		// service that connects after home has opened still logs in. Login success is not received:
		// every login has already sent its own data login.
		registerReceiver(resultReceiver, filter("EBROKER_CONNTECTED", "TOPTRADER_CONNTECTED", "EBROKER_CHANGE_PASSWORD_RESPONSE"));

		// Only a bundle whose "main_menu" value is 101 counts as coming from settings, and that
		// skips the running-task check below.
		boolean isFromSetting = false;
		Intent intent = getIntent();

		Bundle bundle = intent.getBundleExtra("bundle");
		if (bundle != null) {
			int mId = bundle.getInt("main_menu", -1);
			isFromSetting = mId == 101;
		}

		// close this screen when it was opened on top of a running SwitchActivity task
		if (!(isFromSetting)) {
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			// The receiver is registered before this possible early finish, which keeps the
			// unconditional unregisterReceiver in onDestroy matched.
			List taskList = am.getRunningTasks(1);

			Iterator iterator = taskList.iterator();
			while (iterator.hasNext()) {
				ActivityManager.RunningTaskInfo info = (ActivityManager.RunningTaskInfo) iterator.next();
				int numActivity = info.numActivities;
				String lastClass = info.baseActivity.getClassName();

				if ((numActivity > 1) && ("com.valletro.dzh.SwitchActivity".equals(lastClass))) {
					finish();
					return;
				}
			}
		}

		AppInitializer.initialize();
		noticeShown = true;

		LayoutInflater inflater = LayoutInflater.from(this);
		// The dialog layout is inflated without a parent and before setContentView, so its fields
		// are looked up on customView, not on the activity.
		View customView = inflater.inflate(R.layout.enterprise_edit_text_password, null);

		changeIdContainer = customView
				.findViewById(R.id.layout_change_password_id_container);
		oldPasswordContainer = customView
				.findViewById(R.id.layout_change_password_old_pwd_container);

		dialogUserIdInput = ((EditText) customView.findViewById(R.id.edit_text_user_id));
		oldPasswordInput = ((EditText) customView.findViewById(R.id.edit_text_old_password));
		newPasswordInput = ((EditText) customView.findViewById(R.id.edit_text_password));
		confirmPasswordInput = ((EditText) customView.findViewById(R.id.edit_text_confirm_password));
		descriptionView = ((TextView) customView.findViewById(R.id.text_view_desp));
		methodView = ((TextView) customView.findViewById(R.id.text_view_method));

		changePasswordDialog = new AlertDialog.Builder(this).setTitle(
				getString(R.string.enterprise_change_password)).setView(customView).setPositiveButton(
				R.string.ok, this).setNegativeButton(R.string.cancel, null).create();

		changePasswordDialog.setOnDismissListener(new ClearFieldsDismissListener(this));

		// Gives the base class the listener it runs when its login dialog is dismissed.
		super.setLoginDismissListener(dismissListener);

		setContentView(R.layout.enterprise_login);

		// The sync manager is created before CookieManager is used. Session cookies are removed
		// each time this screen is created.
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeSessionCookie();

		String versionName = "";
		// If the package lookup fails, the version name stays empty and the label shows only the
		// prefix and a space.
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
		}

		TextView versionTV = (TextView) findViewById(R.id.text_view_version);
		versionTV.setText(getString(R.string.enterprise_login_version) + " " + versionName);

		loginSettings = AppStorage.loadAppSettings(this);
		// A value of -1 marks an unset theme or colour, which is replaced with 0 and saved back.
		if (loginSettings.getThemeIndex() == -1) {
			loginSettings.setThemeIndex(0);
			AppStorage.saveTheme(this, loginSettings);
		}
		if (loginSettings.getUpDownColor() == -1) {
			loginSettings.setUpDownColor(0);
			AppStorage.saveUpDownColor(this, loginSettings);
		}

		MWinner mWinner = (MWinner) getApplication();
		// Storage is read only when the application holds no account yet, so in-memory values win
		// over saved ones.
		if (mWinner.getLoginAccount() == null) {
			mWinner.setLoginAccount(AppStorage.loadLoginAccount(this));
		}
		AccountInfo account = mWinner.getAccount();
		if (account == null) {
			account = AccountStorage.load(this, true);
			mWinner.setAccount(account);
		}

		userIdInput = ((EditText) findViewById(R.id.edit_text_user_id));
		passwordInput = ((EditText) findViewById(R.id.edit_text_password));

		passwordInput.setOnFocusChangeListener(this);

		loginButton = ((Button) findViewById(R.id.button_login));
		loginButton.setOnClickListener(this);

		rememberLayout = findViewById(R.id.layout_remember);
		rememberLayout.setOnClickListener(this);
		rememberCheckBox = ((CheckBox) findViewById(R.id.check_box_remember));
		rememberCheckBox.setOnClickListener(this);

		// When remembering is off, the user id is cleared and saved, so it does not survive to the
		// next launch.
		if (account.isRememberUser()) {
			userIdInput.setText(account.getUserId());
		}
		else {
			account.setUserId("");
			AccountStorage.save(this, account);
		}

		rememberCheckBox.setChecked(account.isRememberUser());

		telLayout = findViewById(R.id.layout_tel);
		telLayout.setOnClickListener(this);

		if (bundle != null) {
			String msg = bundle.getString("message");

			if (msg != null) {
				showMessage(msg);
			}
		}

		if (AppConstants.moreUrls.length > 0) {
			moreButton = ((Button) findViewById(R.id.button_more));
			moreButton.setOnClickListener(this);
		}
		findViewById(R.id.button_change).setOnClickListener(this);

		typeView = (TextView) findViewById(R.id.text_view_type);
		typeView.setOnClickListener(this);
		typeSpinner = (Spinner) findViewById(R.id.spinner_type);
		// The adapter wraps productList directly; onDataLoaded relies on this when it mutates the
		// list in place.
		typeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, productList);
		typeSpinner.setAdapter(typeAdapter);
		typeSpinner.setOnItemSelectedListener(this);
		// The downloaded list comes back through onDataLoaded under action "55".
		dataRequestTask = new DataRequestTask(this);
		dataRequestTask.execute(new String[] { "55", UrlBuilder.getProductListUrl(loginSettings.getLanguage()) });
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	protected void onDestroy() {
		// Tears down in order: unregister the receiver, dismiss the base dialog, call cleanUp,
		// then cancel and drop any running login or version task.
		super.onDestroy();
		unregisterReceiver(resultReceiver);
		if (dialog != null) {
			dialog.dismiss();
		}
		cleanUp();

		if (loginTask != null) {
			loginTask.cancel();
			loginTask = null;
		}

		if (checkTask != null) {
			checkTask.cancel();
			checkTask = null;
		}
	}

	/**
	 * Any dialog that uses this activity as its dismiss listener closes the whole screen.
	 */
	public void onDismiss(DialogInterface dialog) {
		finish();
	}

	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.edit_text_password:
			// Focusing the password field empties both the field and the stored password, so every
			// login starts from a freshly typed password.
			if (hasFocus) {
				MWinner mWinner = (MWinner) getApplication();
				AccountInfo account = mWinner.getAccount();
				passwordInput.setText("");
				account.setPassword("");
				AccountStorage.save(this, account);
				mWinner.setAccount(account);
			}
			break;
		}
	}

	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// The position indexes productList directly, which matches the spinner because the adapter
		// is backed by the same list.
		typeView.setText(((ProductItem) productList.get(position)).getName());

		MWinner mWinner = (MWinner) getApplication();
		ProductItem product = (ProductItem) productList.get(position);
		mWinner.setProduct(product);

		// The id and code are written to the "MWinnerE" preferences in two separate commits,
		// keeping enterpriseSettings and storage in step.
		enterpriseSettings.setProductId(product.getProductId());
		SharedPreferences.Editor editor = getSharedPreferences("MWinnerE", MODE_PRIVATE).edit();
		editor.putString("product_id", enterpriseSettings.getProductId());
		editor.commit();

		enterpriseSettings.setProductCode(product.getProductCode());
		SharedPreferences.Editor codeEditor = getSharedPreferences("MWinnerE", MODE_PRIVATE).edit();
		codeEditor.putString("product_code", enterpriseSettings.getProductCode());
		codeEditor.commit();
	}

	public void onNothingSelected(AdapterView parent) {
	}

	protected void onPause() {
		super.onPause();
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	protected void onResume() {
		super.onResume();

		// When the application is already logged in, the dismiss listener runs as if the login
		// dialog had just closed, for example when returning to this screen after a login.
		if (((MWinner) getApplication()).isLoggedIn()) {
			dismissListener.onDismiss(null);
		}
	}

	public void onUserInteraction() {
	}

	public final void sendLoginRequest() {
		// The settings request carries only the upper-cased language code under key 2, taken from
		// LANGUAGE_CODES by the saved language index.
		Request setting = EnterpriseBaseActivity.getRequestManager()
				.createRequest(settingsCallback);
		setting.put(2, Constants.LANGUAGE_CODES[loginSettings.getLanguage()].toUpperCase());

		Request request = EnterpriseBaseActivity.getRequestManager()
				.createRequest(loginCallback);
		// The login id and password come from the base class, not from the input fields. The
		// device id and the fixed values follow.
		request.put(0, super.getLoginId());
		request.put(1, super.getLoginPassword());
		request.put(2, Constants.LANGUAGE_CODES[loginSettings.getLanguage()].toUpperCase());
		request.put(50, null);
		request.put(51, "");
		request.put(22, QuoteUtils.getDeviceId());
		request.put(23, "TSCI_ANDROID");
		request.put(24, "1");
		request.put(20, "MB");

		// actions and requests are parallel arrays, so 506 goes with the settings request and 500
		// with the login request; reordering one array requires reordering the other.
		short[] actions = new short[] { 506, 500 };
		Request[] requests = new Request[] { setting, request };

		super.sendRequests(actions, requests);
	}

}
