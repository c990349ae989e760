/*
 * Runs one numbered server request in the background and hands the parsed result back to a
 * BaseActivity. doInBackground passes the String array given to execute into fetchList; its first
 * element is a command code and the elements after it are URLs. fetchList downloads through
 * QuoteUtils, splits the text on delimiters or reads XML keys, and returns a List of model
 * objects, or null after repeated failures. The command field is written by fetchList and read
 * again by onPostExecute. onPostExecute handles login, logout, version and activation results
 * itself and passes every other non-null list to activity.onDataLoaded.
 */
package com.valletro.dzh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.valletro.abci.R;
import com.valletro.android.BackgroundTask;
import com.valletro.android.Constants;
import com.valletro.android.ParamParser;
import com.valletro.android.UrlBuilder;
import com.valletro.android.AppStorage;
import com.valletro.android.QuoteUtils;
import com.valletro.android.data.AccountSettings;
import com.valletro.android.data.EventItem;
import com.valletro.android.model.ProductItem;
import com.valletro.android.data.NewsHeadline;
import com.valletro.android.data.QuoteData;
import com.valletro.android.data.StockItem;
import com.valletro.android.data.XmlMessage;
import com.valletro.text.Tokenizer;
import com.valletro.text.TokenizerFactory;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class DataRequestTask extends BackgroundTask {
	/**
	 * Supplies the application, settings and dialogs, receives the results, and records the last
	 * request array sent.
	 */
	final BaseActivity activity;
	/**
	 * Copied from url[0] by fetchList on each attempt and read by onPostExecute to pick a handler;
	 * it stays null until fetchList has run.
	 */
	String command = null;

	public DataRequestTask(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Downloads and parses the response for url[0], with url[1] as the address; commands 23 and 24
	 * read every later element as well. Any exception thrown while downloading or parsing,
	 * including a number that fails to parse, is caught at the bottom and the whole request starts
	 * again. Once the attempts run out it returns null.
	 */
	private List fetchList(String... url) {
		MWinner app;
		// starts at -1, so a request is tried up to four times before giving up
		int retry = -1;
		while (true) {
			try {
				if (retry < 3) {

					// Written before the download on every attempt, so it holds this request even
					// when the attempt fails.
					activity.lastRequest = url;
					command = url[0];
					app = (MWinner) activity.getApplication();
					// Every code in this group is parsed by the activity itself through
					// createList, which receives the raw response text.
					if (command.equals("40")
							|| command.equals("46")
							|| command.equals("47")
							|| command.equals("48")
							|| command.equals("41")
							|| command.equals("42")
							|| command.equals("43")
							|| command.equals("44")
							|| command.equals("45")
							|| command.equals("49")
							|| command.equals("50")
							|| command.equals("27")
							|| command.equals("12")
							|| command.equals("29")
							|| command.equals("37")
							|| command.equals("22")
							|| command.equals("18")
							|| command.equals("19")
							|| command.equals("28")
							|| command.equals("36")
							|| command.equals("39")
							|| command.equals("31")
							|| command.equals("32")
							|| command.equals("33")
							|| command.equals("52")
							|| command.equals("53")
							|| command.equals("30")
							|| command.equals("38")
							|| command.equals("56")
							|| command.equals("57")

					) {
						String result = new String(QuoteUtils.download(app, url[1]));
						return activity.createList(command, result);
					} else if (command.equals("13")) {
						String result = new String(QuoteUtils.download(app, url[1]));
						ParamParser parser = new ParamParser(result);

						List headList = new Vector();

						// Valid "1" fills the application's shared AccountSettings. Each
						// Integer.parseInt here throws on a non-numeric value, which sends the
						// request back through the retry loop.
						if (parser.get("Valid").equals("1")) {
							AccountSettings as = app.getAccountSettings();
							as.setValid(parser.get("Valid"));
							as.setAccountId(parser.get("MID"));
							as.setSessionId(parser.get("SID"));
							as.setPg(parser.get("PG"));
							as.setLoginCheckInterval(Integer.parseInt(parser
									.get("LoginChkInt")));
							as.setStreamUpdateInterval(Integer.parseInt(parser
									.get("StrmUpdInt")));
							as.setSoTimeout(Integer.parseInt(parser
									.get("SoTimeout")));
							as.setTs(parser.get("TS"));
							as.setErrorCode(parser.get("Error_Code"));
							as.setAccessLevel(Integer.parseInt(parser
									.get("AL")));
							as.setFuture(Integer.parseInt(parser
									.get("Future")));
							// TenD counts as enabled only when it parses to exactly 1.
							boolean tenDepth = Integer
									.parseInt(parser
											.get("TenD")) == 1;
							as.setTenDepthEnabled(tenDepth);
							headList.add(as);
						} else if (parser.get("Valid")
								.equals("0")) {
							AccountSettings as = app.getAccountSettings();
							as.setValid(parser.get("Valid"));
							as.setErrorCode(parser.get("Error_Code"));
							as.setEmail(parser.get("Email"));
							headList.add(as);
						}
						return (List) headList;
					} else if (command.equals("14")) {
						String result = new String(QuoteUtils.download(app, url[1]));
						XmlMessage parser = new XmlMessage(result);
						parser.get("Status");
						// The list stays empty; for this command onPostExecute clears the login on
						// any non-null list, whatever the body held.
						List headList = new Vector();
						return (List) headList;
					} else if (command.equals("54")) {
						String result = new String(QuoteUtils.download(app, url[1]));
						// Only the text before the first "|" is kept, and onPostExecute stores it
						// as the latest version.
						result = TokenizerFactory.create(result, "|").nextToken();

						List headList = new Vector();
						headList.add(result);
						return (List) headList;
					} else if (command.equals("17")) {
						String result = new String(QuoteUtils.download(app, url[1]));
						List headList = new Vector();

						try {
							// The body is split on "#", the first field is dropped and the second
							// is split on "|", with one StockItem per non-blank entry. An
							// exception stops parsing but keeps the items already added, so a
							// short body gives a shorter list and no retry.
							Tokenizer ts = TokenizerFactory.create(result, "#");
							ts.nextToken();
							ts = TokenizerFactory.create(ts.nextToken(), "|");
							String temp;
							while (ts.hasMoreTokens()) {
								if ((temp = ts.nextToken().trim()) != null
										&& !temp.equals("")) {
									StockItem stock = new StockItem(temp);
									headList.add(stock);
								}
							}
						} catch (Exception e) {
						}
						return (List) headList;
					} else if (command.equals("55")) {
						String result = new String(QuoteUtils.download(app, url[1]));
						List headList = new Vector();

						try {
							// Same scheme as command 17 but over the whole body, producing
							// ProductItem entries.
							Tokenizer ts = TokenizerFactory.create(result, "|");
							String temp;
							while (ts.hasMoreTokens()) {
								if ((temp = ts.nextToken().trim()) != null
										&& !temp.equals("")) {
									ProductItem product = new ProductItem(temp);
									headList.add(product);
								}
							}
						} catch (Exception e) {
						}
						return (List) headList;
					} else if (command.equals("58")) {
						String result = new String(QuoteUtils.download(app, url[1]));
						List headList = new Vector();
						// Parsed only outside guest mode and at access level 1; otherwise the list
						// comes back empty.
						if (!app.isGuestMode() && (app.getAccountSettings() != null)
								&& (app.getAccountSettings().getAccessLevel() == 1)) {
							// The body layout is code#timestamp#rest. Only codes 100 and 203 yield
							// an item, whose response code is the text before the first "|" of the
							// third field.
							Tokenizer triple = TokenizerFactory.create(result, "#");
							String code = triple.nextToken();
							int timeStamp = Integer.parseInt(triple.nextToken());
							if (code.equals("100") || code.equals("203")) {
								String responseCode = TokenizerFactory.create(triple.nextToken(), "|").nextToken();
								QuoteData quoteData = new QuoteData();
								quoteData.setResponseCode(responseCode);
								quoteData.setTimestamp(timeStamp);
								headList.add(quoteData);
							}
						}
						return (List) headList;
					} else if (command.equals("0")) {
						String result = new String(QuoteUtils.download(app, url[1]));
						List headList = new Vector();

						// Outside guest mode and at access level 1, the body is read as
						// code#timestamp#responseCode|content. Any other caller gets the whole
						// body parsed as one QuoteData.
						if (!app.isGuestMode() && (app.getAccountSettings() != null)
								&& (app.getAccountSettings().getAccessLevel() == 1)) {
							Tokenizer triple = TokenizerFactory.create(result, "#");
							String code = triple.nextToken();
							int timeStamp = Integer.parseInt(triple.nextToken());
							// Example: "100#42#A|B" gives one QuoteData built from "B" with
							// response code "A" and timestamp 42.
							if (code.equals("100") || code.equals("203")) {
								Tokenizer subTriple = TokenizerFactory.create(triple.nextToken(), "|");
								String responseCode = subTriple.nextToken();
								String content = subTriple.nextToken();
								QuoteData quoteData = new QuoteData(content);
								quoteData.setResponseCode(responseCode);
								quoteData.setTimestamp(timeStamp);
								headList.add(quoteData);
							}
							else if (code.equals("201") || code.equals("202")) {
								QuoteData quoteData = new QuoteData();
								quoteData.setSymbol("-202");
								headList.add(quoteData);
							}
							else {
								QuoteData quoteData = new QuoteData();
								quoteData.setSymbol("-1");
								headList.add(quoteData);
							}
						} else {
							headList.add(new QuoteData(result));
						}
						return (List) headList;
					} else if (command.equals("26")) {
						String result = new String(QuoteUtils.download(app, url[1]));
						List headList = new Vector();

						// A blank body returns an empty list and no item.
						if (!result.trim().equals("")) {
							headList.add(new QuoteData(result, 9));
						}
						return (List) headList;
					} else if (command.equals("24")) {
						// Taken once, before any download, and stamped on the first item as its
						// receive time.
						long firstItemTime = System.currentTimeMillis();
						List headList = new Vector();

						Tokenizer triple;
						// Each non-null URL after the command is downloaded in turn, and the items
						// parsed from all of them go into one list.
						for (int i = 1; i < url.length; i++) {
							if (url[i] != null) {
								String result = new String(QuoteUtils.download(app, url[i]));

								// In each body the first "#" field is skipped, the second holds
								// "+"-separated quotes and the third, if present, the update time.
								// Entries whose symbol parses to "-1" are dropped.
								triple = TokenizerFactory.create(result, "#");
								triple.nextToken();

								if (triple.hasMoreTokens()) {
									Tokenizer item = TokenizerFactory.create(triple.nextToken(), "+");
									while (item.hasMoreTokens()) {
										QuoteData quoteData = new QuoteData(item
												.nextToken(), 7);
										if (!quoteData.getSymbol().equals("-1")) {
											headList.add(quoteData);
										}
									}
									// The update time is written to element 0 of the combined
									// list, so a later URL's time replaces the one set from an
									// earlier URL.
									if (triple.hasMoreTokens() && headList.size() > 0) {
										((QuoteData) headList.get(0)).setLastUpdate(triple
												.nextToken());
										((QuoteData) headList.get(0)).setReceiveTime(firstItemTime);
									}

								}
							}

						}

						return (List) headList;
					} else if (command.equals("23")) {
						List headList = new Vector();

						Tokenizer triple;

						// Same layout as command 24 but with parse mode 6 and no receive time.
						for (int i = 1; i < url.length; i++) {
							if (url[i] != null) {
								String result = new String(QuoteUtils.download(app, url[i]));

								triple = TokenizerFactory.create(result, "#");
								triple.nextToken();

								if (triple.hasMoreTokens()) {
									Tokenizer item = TokenizerFactory.create(triple.nextToken(), "+");
									while (item.hasMoreTokens()) {
										QuoteData quoteData = new QuoteData(item
												.nextToken(), 6);
										if (!quoteData.getSymbol().equals("-1")) {
											headList.add(quoteData);
										}
									}
									if (triple.hasMoreTokens() && headList.size() > 0) {
										((QuoteData) headList.get(0)).setLastUpdate(triple
												.nextToken());
									}
								}
							}
						}
						return (List) headList;
					} else if (command.equals("1")) {
						String result = new String(QuoteUtils.download(app, url[1]));
						List headList = new Vector();

						// Every "#" field is one quote in mode 1; those whose symbol comes out as
						// "-1" are left out.
						Tokenizer triple = TokenizerFactory.create(result, "#");
						while (triple.hasMoreTokens()) {
							QuoteData quoteData = new QuoteData(triple.nextToken(), 1);
							if (!quoteData.getSymbol().equals("-1")) {
								headList.add(quoteData);
							}
						}

						return (List) headList;
					} else if (command.equals("2")) {
						String result = new String(QuoteUtils.download(app, url[1]));
						List headList = new Vector();

						// Parsed exactly like command 1.
						Tokenizer triple = TokenizerFactory.create(result, "#");
						while (triple.hasMoreTokens()) {
							QuoteData quoteData = new QuoteData(triple.nextToken(), 1);
							if (!quoteData.getSymbol().equals("-1")) {
								headList.add(quoteData);
							}
						}

						return (List) headList;
					} else if (command.equals("4")) {
						String result = new String(QuoteUtils.download(app, url[1]));

						XmlMessage stockListXML = new XmlMessage(result);
						List headList = new Vector();

						try {
							// TotalPageCount bounds the loop. The first entry uses the plain keys
							// Symbol and Desp and later ones append the index, so a count of 3
							// reads Symbol, Symbol1 and Symbol2. A missing indexed symbol ends the
							// list early, and a missing or non-numeric count leaves it empty.
							int count = Integer.parseInt(stockListXML
									.get("TotalPageCount"));
							for (int i = 0; i < count; i++) {
								QuoteData quoteData = null;
								if (i > 0) {
									if (stockListXML.get("Symbol"
											+ i) != null)
										quoteData = new QuoteData(stockListXML
												.get("Symbol"
														+ i), stockListXML
												.get("Desp" + i));
									else
										break;
								} else {
									quoteData = new QuoteData(stockListXML
											.get("Symbol"),
											stockListXML
													.get("Desp"));
								}
								headList.add(quoteData);
							}
						} catch (Exception e) {

						}
						return (List) headList;
					} else if (command
							.equals("25")) {
						// Taken before the download and stored as the receive time of the first
						// item.
						long firstItemTime = System.currentTimeMillis();

						String result = new String(QuoteUtils.download(app, url[1]));
						List headList = new Vector();

						Tokenizer allSymbol = TokenizerFactory
								.create(result, "#");

						// The first two "#" fields are skipped. The third holds "="-separated
						// quotes parsed in mode 8 and kept without the "-1" filter, and the
						// fourth, if present, is the update time.
						allSymbol.nextToken();
						allSymbol.nextToken();

						Tokenizer oneSymbol = TokenizerFactory
								.create(allSymbol.nextToken(), "=");
						while (oneSymbol.hasMoreTokens()) {
							QuoteData quoteData = new QuoteData(oneSymbol.nextToken(), 8);
							headList.add(quoteData);
						}
						if (allSymbol.hasMoreTokens() && headList.size() > 0) {
							((QuoteData) headList.get(0)).setLastUpdate(allSymbol.nextToken());
							((QuoteData) headList.get(0)).setReceiveTime(firstItemTime);
						}

						return (List) headList;
					} else if (command.equals("16")) {
						String result = new String(QuoteUtils.download(app, url[1]));
						List headList = new Vector();

						// Same as command 1 but in parse mode 5.
						Tokenizer triple = TokenizerFactory.create(result, "#");
						while (triple.hasMoreTokens()) {
							QuoteData quoteData = new QuoteData(triple.nextToken(), 5);
							if (!quoteData.getSymbol().equals("-1")) {
								headList.add(quoteData);
							}
						}

						return (List) headList;
					} else if (command.equals("11")) {
						String result = new String(QuoteUtils.download(app, url[1]));
						XmlMessage newsXML = new XmlMessage(result);
						List headList = new Vector();

						// Builds a single headline whose id, time, title and content come from the
						// XML body.
						NewsHeadline nh = new NewsHeadline();
						nh.setNewsId(newsXML.get("NewsID"));
						nh.setDateTime(newsXML.get("DateTime"));
						nh.setTitle(newsXML.get("Title"));
						nh.setContent(newsXML.get("Content"));
						headList.add(nh);
						return (List) headList;
					} else if (command.equals("9")
							|| command
									.equals("10")) {
						String result = new String(QuoteUtils.download(app, url[1]));
						XmlMessage newsXML = new XmlMessage(result);
						int totalPageCount = 0;
						// An absent or non-numeric TotalPageCount is treated as 0 and yields an
						// empty list.
						try {
							totalPageCount = Integer.parseInt(newsXML
									.get("TotalPageCount"));
						} catch (Exception e) {
						}
						List headList = new Vector();

						if (totalPageCount > 0) {
							int i = 0;
							// The count only gates the loop; entries are read until the first
							// missing id, using NewsID for index 0 and then NewsID1, NewsID2 and
							// so on. Each headline also carries the total page count.
							while (true) {
								NewsHeadline nh = new NewsHeadline();
								nh.setTotalPageCount(totalPageCount);
								if (i > 0) {
									if (newsXML
											.get("NewsID" + i) != null) {
										nh.setNewsId(newsXML.get(
												"NewsID" + i)
												.trim());
										nh
												.setDateTime(newsXML.get("DateTime"
														+ i));
										nh
												.setTitle(newsXML.get("Title"
														+ i));
									} else
										break;
								} else {
									if (newsXML.get("NewsID") != null) {
										nh
												.setNewsId(newsXML.get("NewsID")
														.trim());
										nh
												.setDateTime(newsXML.get("DateTime"));
										nh
												.setTitle(newsXML.get("Title"));
									} else
										break;
								}
								headList.add(nh);
								i++;
							}
						}
						return (List) headList;
					} else if (command.equals("21")) {
						String result = new String(QuoteUtils.download(app, url[1]));
						List headList = new Vector();
						String tempString = null;
						XmlMessage interQuoteSrtm = new XmlMessage(result);
						interQuoteSrtm.get("region");
						// Entries are read until the first missing desp key, which has no suffix
						// for index 0 and the index as suffix after that.
						int i = 0;
						while (true) {
							QuoteData quoteData = new QuoteData();
							float curChangeInXML;
							if (i > 0) {
								tempString = interQuoteSrtm
										.get("desp"
												+ i);
								if (tempString == null)
									break;
								// A change value that is not a float throws and restarts the whole
								// request.
								curChangeInXML = Float.parseFloat(interQuoteSrtm
										.get("change"
												+ i));
								quoteData
										.setName(interQuoteSrtm
												.get("desp"
														+ i));
								quoteData
										.setLastPrice(interQuoteSrtm
												.get("last_fig"
														+ i));
								quoteData
										.setSymbol(interQuoteSrtm
												.get("symbol"
														+ i));
								quoteData
										.setChange(interQuoteSrtm
												.get("change"
														+ i));
								quoteData
										.setChangePercent(interQuoteSrtm
												.get("pct_change"
														+ i));
								quoteData.setChangeValue(curChangeInXML);
								quoteData
										.setHigh(interQuoteSrtm
												.get("day_high"
														+ i));
								quoteData
										.setLow(interQuoteSrtm
												.get("day_low"
														+ i));
								quoteData
										.setLastUpdate(interQuoteSrtm
												.get("LastUpdate"
														+ i));
								quoteData
										.setRegion(interQuoteSrtm
												.get("region"
														+ i));
							} else {
								tempString = interQuoteSrtm
										.get("desp");
								if (tempString == null)
									break;
								curChangeInXML = Float.parseFloat(interQuoteSrtm
										.get("change"));
								quoteData
										.setName(interQuoteSrtm
												.get("desp"));
								quoteData
										.setLastPrice(interQuoteSrtm
												.get("last_fig"));
								quoteData
										.setSymbol(interQuoteSrtm
												.get("symbol"));
								quoteData
										.setChange(interQuoteSrtm
												.get("change"));
								quoteData
										.setChangePercent(interQuoteSrtm
												.get("pct_change"));
								quoteData.setChangeValue(curChangeInXML);
								quoteData
										.setHigh(interQuoteSrtm
												.get("day_high"));
								quoteData
										.setLow(interQuoteSrtm
												.get("day_low"));
								quoteData
										.setLastUpdate(interQuoteSrtm
												.get("LastUpdate"));
								quoteData
										.setRegion(interQuoteSrtm
												.get("region"));
							}
							// Only a positive change gets an explicit "+"; zero and negative
							// changes get an empty sign.
							if (curChangeInXML > 0f) {
								quoteData.setChangeSign("+");
							} else {
								quoteData.setChangeSign("");
							}
							headList.add(quoteData);
							i++;
						}
						return (List) headList;
					} else if (command
							.equals("7")) {
						String result = new String(QuoteUtils.download(app, url[1]));
						// The first "#" field is skipped and the second is split on "|", giving
						// one EventItem per entry.
						Tokenizer triple = TokenizerFactory.create(result, "#");
						triple.nextToken();
						String data = triple.nextToken();
						List headList = new Vector();
						Tokenizer dateGroup = TokenizerFactory.create(data, "|");
						while (dateGroup.hasMoreTokens()) {
							EventItem event = new EventItem(dateGroup.nextToken());
							headList.add(event);
						}
						return (List) headList;
					} else if (command.equals("5")) {
						String result = new String(QuoteUtils.download(app, url[1]));
						// Only the first "#" field is used, split on "|" into EventItem entries.
						result = TokenizerFactory.create(result, "#").nextToken();
						List headList = new Vector();
						Tokenizer item = TokenizerFactory.create(result, "|");

						while (item.hasMoreTokens()) {
							EventItem event = new EventItem(item.nextToken());
							headList.add(event);
						}

						return (List) headList;
					} else if (command.equals("6")) {
						// Built from local storage without any download.
						return UrlBuilder.loadLocalList(app);
					} else if (command.equals("8")) {
						String result = new String(QuoteUtils.download(app, url[1]));
						Tokenizer triple = TokenizerFactory.create(result, "#");
						String code = triple.nextToken();
						List headList = new Vector();
						// A code of "1" yields an empty list. Any other code is copied onto every
						// quote parsed in mode 2 from the "|"-separated second field.
						if (!code.equals("1")) {
							Tokenizer dateGroup = TokenizerFactory.create(triple.nextToken(), "|");
							while (dateGroup.hasMoreTokens()) {
								QuoteData quoteData = new QuoteData(dateGroup.nextToken(), 2);
								quoteData.setResponseCode(code);
								headList.add(quoteData);
							}
						}
						return (List) headList;
					} else if (command.equals("34")) {
						String result = new String(QuoteUtils.download(app, url[1]));
						Tokenizer triple = TokenizerFactory.create(result, "#");
						String code = triple.nextToken();
						List headList = new Vector();
						// Same as command 8, except that the second field is skipped and the third
						// is parsed.
						if (!code.equals("1")) {
							triple.nextToken();
							Tokenizer dateGroup = TokenizerFactory.create(triple.nextToken(), "|");
							while (dateGroup.hasMoreTokens()) {
								QuoteData quoteData = new QuoteData(dateGroup.nextToken(), 2);
								quoteData.setResponseCode(code);
								headList.add(quoteData);
							}
						}
						return (List) headList;
					} else if (command.equals("35")) {
						String result = new String(QuoteUtils.download(app, url[1]));
						Tokenizer triple = TokenizerFactory.create(result, "#");
						String code = triple.nextToken();
						List headList = new Vector();
						// Each "|" group becomes an inner list of its ";"-separated strings, so
						// "a;b|c" gives [[a, b], [c]].
						if (!code.equals("1")) {
							String data = triple.nextToken();
							String temp = "";
							Tokenizer dateGroup = TokenizerFactory.create(data, "|");
							while (dateGroup.hasMoreTokens()) {
								List subHeadList = new Vector();
								Tokenizer detail = TokenizerFactory.create(dateGroup.nextToken(), ";");
								while (detail.hasMoreTokens()) {
									temp = detail.nextToken();
									subHeadList.add(temp);
								}
								headList.add(subHeadList);
							}
						}
						return headList;
					} else if (command.equals("15")) {
						String result = new String(QuoteUtils.download(app, url[1]));
						Tokenizer triple = TokenizerFactory.create(result, "#");
						String code = triple.nextToken();
						String data = triple.nextToken();
						List headList = new Vector();
						Tokenizer dateGroup = TokenizerFactory.create(data, "|");
						String updateTime;
						// The first "|" token is an update time shared by every quote after it,
						// and each quote also gets the first "#" field as response code. For
						// example, "7#t|X|Y" gives quotes X and Y with update "t" and code "7".
						updateTime = dateGroup.nextToken();
						while (dateGroup.hasMoreTokens()) {
							QuoteData quoteData = new QuoteData(dateGroup.nextToken(), 3);
							quoteData.setResponseCode(code);
							quoteData.setLastUpdate(updateTime);
							headList.add(quoteData);
						}
						return (List) headList;
					} else if (command.equals("51")) {
						String result = new String(QuoteUtils.download(app, url[1]));
						// The raw body is passed on untrimmed; onPostExecute trims it and reads it
						// as a status number.
						List headList = new ArrayList();
						headList.add(result);
						return (List) headList;
					} else {
						continue;
					}
				} else {
					// Reached once retry has climbed to 3; onPostExecute treats the null as a
					// failed request.
					return null;
				}

			} catch (SocketTimeoutException timeout) {
				retry++;
			} catch (UnknownHostException unknownHost) {
				retry++;
			} catch (Exception e) {
				retry++;
			}

		}
	}

	@Override
	protected final Object doInBackground(Object[] url) {
		return fetchList((String[]) url);
	}

	@Override
	protected final void onPreExecute() {

	}

	@Override
	protected final void onPostExecute(Object result) {
		List list = (List) result;

		// The progress dialog is dismissed first, on success and on failure alike.
		activity.progressDialog.dismiss();

		if (list != null && command != null) {
			if (command.equals("13")) {
				MWinner app = (MWinner) activity.getApplication();
				AccountSettings as = (AccountSettings) list.get(0);
				if (as.getValid().equals("0")) {
					// Error code 011 opens a dialog for re-entering the email, prefilled from the
					// reply. Any other error logs the user out and opens the after-login page.
					if (as.getErrorCode().equals("011")) {
						activity.resetLoginState();
						LayoutInflater factory = LayoutInflater
								.from(activity);
						final View textEntryView = factory.inflate(
								R.layout.dialog_account_activation, null);
						activity.emailEditText = (EditText) textEntryView
								.findViewById(R.id.edit_text_email);
						activity.emailEditText.setText(as.getEmail());
						// The confirm label sits on the negative button, which is the one wired to
						// ActivationListener; the cancel label on the positive button only closes
						// the dialog.
						activity.dialog = new AlertDialog.Builder(activity)
								.setTitle(
										activity
												.getString(R.string.account_activation))
								.setView(textEntryView)
								.setPositiveButton(
										R.string.cancel,
										null)
								.setNegativeButton(
										R.string.confirm,
										new ActivationListener(this, as))
								.create();
						activity.dialog.show();
					}
					else{
						Log.v("BaseActivity", "Login Fail: -1");
						app.setLoggedIn(false);
						activity.resetLoginState();
						QuoteUtils
								.openPage(
										activity,
										Constants.PAGE_AFTER_LOGIN);
					}
				} else {
					// Access levels 0, 1 and 4 count as a failed login, yet the settings are still
					// stored on the application; every other level logs in. Both paths open the
					// after-login page.
					if (as.getAccessLevel() == 0
							|| as.getAccessLevel() == 1
							|| as.getAccessLevel() == 4) {
						Log.v("BaseActivity", "Login Fail:" + as.getAccessLevel());
						app.setLoggedIn(false);
						app.setAccountSettings(as);
						activity.resetLoginState();
						QuoteUtils
								.openPage(
										activity,
										Constants.PAGE_AFTER_LOGIN);
					} else {
						app.setLoggedIn(true);
						app.setAccountSettings(as);
						Log.v("BaseActivity", "Login Success");
						QuoteUtils
								.openPage(
										activity,
										Constants.PAGE_AFTER_LOGIN);
					}
				}
			} else if (command.equals("14")) {
				MWinner app = (MWinner) activity.getApplication();
				app.setLoggedIn(false);
				app.setAccountSettings(null);

				// The login level is reset and persisted before navigating. afterLogout runs only
				// when logoutPage is set.
				activity.settings.setLoginLevel(0);
				AppStorage.saveLoginLevel(activity,
						activity.settings);
				if (activity.logoutPage == null) {
					QuoteUtils.openPage(activity, 6);
				} else {
					QuoteUtils
							.openPage(
									activity,
									activity.logoutPage);
					activity.afterLogout();
				}

			} else if (command.equals("54")) {
				((MWinner) activity.getApplication()).setLatestVersion((String) list.get(0));
				// The version text from fetchList is stored before the activity is notified.
				activity.onAppVersionReceived();
			} else if (command.equals("51")) {
				String body = ((String) list.get(0)).trim();
				// A body that is not a whole number counts as a system error (status 0).
				int status = body.matches("-?\\d+") ? Integer.parseInt(body) : 0;
				String message;
				// Example: "-2" picks the send-error message, "0" or "-1" the system-error
				// message, and any other whole number such as "5" the success message.
				if (status == 0 || status == -1) {
					message = activity
							.getString(R.string.account_activation_message_system_error);
				} else if (status == -2) {
					message = activity
							.getString(R.string.account_activation_message_send_error);
				} else {
					message = activity
							.getString(R.string.account_activation_message_success);
				}
				// The activation dialog, if still set, is closed and replaced by a dialog showing
				// the result.
				if (activity.dialog != null) {
					activity.dialog.dismiss();
				}
				activity.dialog = QuoteUtils.createDialog(activity, message,
						activity.getString(R.string.confirm),
						(DialogInterface.OnClickListener) null);
				activity.dialog.show();
			} else {
				// Each command not handled above, including those parsed by createList, goes to
				// onDataLoaded.
				activity.onDataLoaded(command, list);
			}
		} else if (command == null
				|| !(command.equals("25")
						|| command.equals("23")
						|| command.equals("24")
						|| command.equals("2"))) {
			// Reached when the list or the command is null. A failure is reported unless the
			// command is 25, 23, 24 or 2, which fail without it.
			activity.onRequestFailed(8);
		}
	}
}
