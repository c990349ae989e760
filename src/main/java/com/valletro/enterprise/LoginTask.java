/*
 * Prepares the app for an enterprise login, off the UI thread. doInBackground moves old settings
 * from the database into AppStorage once per storage version. It then records the network type and
 * proxy, checks the server's link version and either downloads or reloads the table of service
 * URLs, and stores broker spreads and a symbol list. It returns 0 on success or null on failure,
 * and onPostExecute either shows a network error dialog or calls sendLoginRequest. The activity's
 * loginSettings and the MWinner application object are the state written along the way.
 */
package com.valletro.enterprise;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Proxy;

import com.valletro.abci.R;
import com.valletro.android.AppStorage;
import com.valletro.android.BackgroundTask;
import com.valletro.android.QuoteUtils;
import com.valletro.android.UrlBuilder;
import com.valletro.android.data.ConfigParser;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.db.DatabaseHelper;
import com.valletro.text.Tokenizer;
import com.valletro.text.TokenizerFactory;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

final class LoginTask extends BackgroundTask
{
  @Override
  protected final Object doInBackground(Object[] params)
  {
    // Every exit from the loop sets this again: 0 after a full pass, null after a non-retried
    // error or after the last timeout.
    Integer result = 0;
    MWinner application = (MWinner) activity.getApplication();
    // The new version is saved before the copy starts, so the copy runs once even when some of its
    // steps fail.
    if (activity.loginSettings.getDataStorageVersion() != 2)
    {
      activity.loginSettings.setDataStorageVersion(2);
      AppStorage.saveDataStorageVersion(application, activity.loginSettings);

      // The helper is only opened and closed here; the code below reads DatabaseHelper's static
      // fields, not this instance.
      DatabaseHelper settingsDatabase = new DatabaseHelper(application);
      settingsDatabase.close();

      // -1 means no saved language was found, and the current setting is kept.
      if (DatabaseHelper.savedLanguage != -1)
      {
        activity.loginSettings.setLanguage(DatabaseHelper.savedLanguage);
        AppStorage.saveLanguage(application, activity.loginSettings);
      }

      // Copy the ids kept by the database into the login settings
      for (int i = DatabaseHelper.latestSearchIds.length - 1; i >= 0; i--)
      {
        try
        {
          // An id that fails to parse, or a save that throws, is skipped and the walk goes on;
          // each good id is saved as soon as it is set.
          activity.loginSettings.setLatestSymbol(Integer.parseInt(DatabaseHelper.latestSearchIds[i]));
          AppStorage.saveLatestSearch(application, activity.loginSettings);
        }
        catch (Exception e)
        {
          //do nothing
        }
      }

      // Same reverse walk for portfolio ids: for {"5", "x", "7"} it adds 7, skips "x", then adds
      // 5.
      for (int i = DatabaseHelper.portfolioIds.length - 1; i >= 0; i--)
      {
        try
        {
          activity.loginSettings.addToPortfolio(Integer.parseInt(DatabaseHelper.portfolioIds[i]));
          AppStorage.saveMyPortfolio(application, activity.loginSettings);
        }
        catch (Exception e)
        {
          //do nothing
        }
      }
    }

    String networkType = QuoteUtils.getNetworkType(application);
    application.setNetworkType(networkType);
    // On wifi no proxy is used; on other networks the system default proxy is taken.
    if (networkType.equals("wifi"))
    {
      application.setProxyHost(null);
      application.setProxyPort(0);
    }
    else
    {
      application.setProxyHost(Proxy.getDefaultHost());
      application.setProxyPort(Proxy.getDefaultPort());
      // Proxy.getDefaultPort returns -1 when no proxy is set, so -1 becomes 80 here.
      if (application.getProxyPort() < 0) application.setProxyPort(80);
    }

    // Starts at -1, so the download is tried up to four times
    int retryCount = -1;
    // Only SocketTimeoutException and UnknownHostException raise retryCount; the count goes -1, 0,
    // 1, 2, 3 and the loop stops once it reaches 3.
    while (retryCount < 3)
    {
      try
      {
        // The application's own retry counter is set to 0 at the start of each attempt; it is
        // separate from the local retryCount.
        application.setRetryCount(0);
        String xml = QuoteUtils.downloadText(application, UrlBuilder.getVersionUrl());
        ConfigParser cp = new ConfigParser(xml);
        // A Version value that is not a number throws here, and the generic catch ends the task
        // with null.
        int versionNo = Integer.parseInt(cp.getValue("Version"));

        Hashtable urlList;
        // The URL table is downloaded only when the server version is newer. With stored 3, server
        // 4 downloads the table, while server 3 or 2 reuses the saved one.
        if (versionNo > activity.loginSettings.getDataLinkVersion())
        {
          xml = QuoteUtils.downloadText(application, UrlBuilder.getDataLinkUrl());
          cp = new ConfigParser(xml);
          urlList = new Hashtable();
          urlList.put("Login", cp.getValue("Login"));
          urlList.put("SessionIDAndTS", cp.getValue("SessionIDAndTS"));
          urlList.put("DelayQuote", cp.getValue("DelayQuote"));
          urlList.put("DelayTop20", cp.getValue("DelayTop20"));
          urlList.put("DelayWatchList", cp.getValue("DelayWatchList"));
          urlList.put("DelayNewsHeadline", cp.getValue("DelayNewsHeadline"));
          urlList.put("DelayNewsContent", cp.getValue("DelayNewsContent"));
          urlList.put("RTQuote", cp.getValue("RTQuote"));
          urlList.put("RTTop20", cp.getValue("RTTop20"));
          urlList.put("RTWatchList", cp.getValue("RTWatchList"));
          urlList.put("RTNewsHeadline", cp.getValue("RTNewsHeadline"));
          urlList.put("RTNewsContent", cp.getValue("RTNewsContent"));
          urlList.put("Index", cp.getValue("Index"));
          urlList.put("StockSearch", cp.getValue("StockSearch"));
          urlList.put("ChartUrl", cp.getValue("ChartUrl"));
          urlList.put("EN", cp.getValue("EN"));
          urlList.put("TC", cp.getValue("TC"));
          urlList.put("SC", cp.getValue("SC"));
          AppStorage.saveDataLink(application, urlList);
          // The version is kept only once its links are saved, so a failed download is tried again.
          activity.loginSettings.setDataLinkVersion(versionNo);
          // The version is also written straight to the "MWinner" preferences under
          // data_link_version; commit writes before returning.
          SharedPreferences.Editor editor = application.getSharedPreferences("MWinner", Context.MODE_PRIVATE).edit();
          editor.putInt("data_link_version", activity.loginSettings.getDataLinkVersion());
          editor.commit();
        }
        else
        {
          // Reuses the table saved by an earlier download; the casts below expect String values
          // under the same keys.
          urlList = AppStorage.loadDataLink(application);
        }
        // Both branches feed this one copy into the application, so the keys here must match those
        // stored above.
        application.setLoginKey((String) urlList.get("Login"));
        application.setSessionIdAndTs((String) urlList.get("SessionIDAndTS"));
        application.setDelayQuote((String) urlList.get("DelayQuote"));
        application.setDelayTop20((String) urlList.get("DelayTop20"));
        application.setDelayWatchList((String) urlList.get("DelayWatchList"));
        application.setDelayNewsHeadline((String) urlList.get("DelayNewsHeadline"));
        application.setDelayNewsContent((String) urlList.get("DelayNewsContent"));
        application.setRtQuote((String) urlList.get("RTQuote"));
        application.setRtTop20((String) urlList.get("RTTop20"));
        application.setRtWatchList((String) urlList.get("RTWatchList"));
        application.setRtNewsHeadline((String) urlList.get("RTNewsHeadline"));
        application.setRtNewsContent((String) urlList.get("RTNewsContent"));
        application.setIndex((String) urlList.get("Index"));
        application.setStockSearch((String) urlList.get("StockSearch"));
        application.setChartUrl((String) urlList.get("ChartUrl"));
        application.setEnUrl((String) urlList.get("EN"));
        application.setTcUrl((String) urlList.get("TC"));
        application.setScUrl((String) urlList.get("SC"));

        // Broker data is records split by '|', each a key and value split by ';'. For example
        // "A;0.1|B;0.2" gives {A=0.1, B=0.2}, and a repeated key keeps its last value.
        String data = QuoteUtils.downloadText(application, UrlBuilder.getBrokerUrl());
        HashMap brokerMap = new HashMap();
        // A null or empty download leaves the map empty, and the empty map is still stored below.
        if (data != null && !data.equals(""))
        {
          Tokenizer records = TokenizerFactory.create(data, "|");
          while (records.hasMoreTokens())
          {
            Tokenizer record = TokenizerFactory.create(records.nextToken(), ";");
            brokerMap.put(record.nextToken(), record.nextToken());
          }
        }

        // The symbol list is one ';'-separated line; for example "0001;0005" gives two entries in
        // that order.
        data = QuoteUtils.downloadText(application, UrlBuilder.getSymbolListUrl());
        List symbolList = new ArrayList();
        if (data != null && !data.equals(""))
        {
          Tokenizer symbols = TokenizerFactory.create(data, ";");
          while (symbols.hasMoreTokens())
          {
            symbolList.add(symbols.nextToken());
          }
        }
        // Nothing from this step is stored until both downloads have been parsed.
        activity.loginSettings.setSpreadTable(brokerMap);
        activity.loginSettings.setSpecialSpread(symbolList);
        AppStorage.saveSpreadTable(application, activity.loginSettings);
        AppStorage.saveBrokerInfo(application, brokerMap);
        AppStorage.saveSpecialSpread(application, activity.loginSettings);

        result = 0;
        break;
      }
      catch (SocketTimeoutException e)
      {
        // After the fourth timeout retryCount is 3, the loop ends, and the null set here is
        // returned.
        retryCount++;
        result = null;
      }
      catch (UnknownHostException e)
      {
        retryCount++;
        result = null;
      }
      catch (Exception e)
      {
        // Any other exception stops retrying at once.
        result = null;
        break;
      }
    }
    return result;
  }

  @Override
  protected final void onPreExecute()
  {
    //do nothing
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    // Null means setup failed, and the dialog's dismissal goes to the activity. Any other result
    // goes on to the login request.
    if (result == null)
    {
      activity.dialog = QuoteUtils.createDialog(activity,
          activity.getString(R.string.network_error_title), activity.getString(R.string.network_error),
          activity.getString(R.string.ok), null);
      activity.dialog.setOnDismissListener(activity);
      activity.dialog.show();
    }
    else
    {
      activity.sendLoginRequest();
    }
  }

  LoginTask(EnterpriseLoginActivity activity)
  {
    this.activity = activity;
  }

  /**
   * The byte argument is ignored; this constructor only delegates.
   */
  LoginTask(EnterpriseLoginActivity enterpriseloginactivity, byte byte0)
  {
    this(enterpriseloginactivity);
  }

  final EnterpriseLoginActivity activity;
}
