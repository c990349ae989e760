/*
 * Renders one security's quote screen: last price and change, best bid and ask with five-row (and
 * optionally ten-row) depth queues, a grid of statistics, a trade record list and a chart. The
 * constructor inflates one of two layouts, chosen by the account's ten-depth flag, and caches
 * every child view it needs. bindQuote then draws everything at once. updateQuote redraws only the
 * parts whose data objects report an update, clears those flags, and flashes changed cells when
 * flashing is on. Highlight and scale callbacks from child views come back here and are fanned out
 * to their sibling views, while chart offsets are stored and passed on to an outside listener.
 */
package com.valletro.android.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.abci.R;
import com.valletro.android.AppConstants;
import com.valletro.android.QuoteUtils;
import com.valletro.android.model.AppSettings;
import com.valletro.android.data.AccountSettings;
import com.valletro.android.data.DepthData;
import com.valletro.android.data.QuoteData;
import com.valletro.android.data.TradeRecordData;

/**
 * TeletextBidAskView
 */
public final class TeletextBidAskView extends LinearLayout implements
		TradeHighlightable, DepthHighlightListener, ScaleListener,
		OffsetListener {
	/**
	 * Its checked and enabled states are driven together by setAddChecked, and clicks on it go to
	 * the listener given to setOnClickListener.
	 */
	private ToggleButton addButton;

	// UI
	private TextView lastLabel;
	private TextView nameText;
	private TextView inputText;
	private TextView lastPriceText;
	private TextView riseDropText;
	private TextView bidPriceText;
	private TextView askPriceText;
	private TextView tenBidPriceText;
	private TextView tenAskPriceText;
	private ImageView priceArrow;
	private ChartWebView chartView;
	private BidQueueView bidQueue;
	private AskQueueView askQueue;
	private BidQueueView tenBidQueue;
	private AskQueueView tenAskQueue;
	private TradeItemView tradeRecord;
	private TradeItemView tenTradeRecord;
	/**
	 * Slot meaning, set by the id order in the constructor: 0 high, 1 low, 2 open, 3 previous
	 * close, 4 average price, 5 volume, 6 turnover, 7 and 8 depend on the security type, 9 yield
	 * or moneyness, 10 lot size.
	 */
	private QuoteItemView[] quoteItems;
	/**
	 * Two extra cells used only in the ten-depth layout. They mirror slots 7 and 8 of quoteItems
	 * and stay null otherwise.
	 */
	private QuoteItemView[] depthQuoteItems;

	/**
	 * Each green/red pair overlays one price. When one is flashed the other is hidden, so a stale
	 * flash of the opposite colour never shows beside the new one.
	 */
	private View lastGreenFlash;
	private View lastRedFlash;
	private View bidGreenFlash;
	private View bidRedFlash;
	private View askGreenFlash;
	private View askRedFlash;

	/**
	 * Looked up only when tenDepth is true and left null otherwise, so every use sits behind a
	 * tenDepth check.
	 */
	private View tenBidGreenFlash;
	private View tenBidRedFlash;
	private View tenAskGreenFlash;
	private View tenAskRedFlash;

	/**
	 * May be null; requestQuote checks before forwarding.
	 */
	private OffsetListener listener;

	/**
	 * Decimal places handed to QuoteUtils.formatAmount for volume and turnover.
	 */
	private int precision;
	/**
	 * Index into the colour and arrow arrays. The value 1 also reverses which flash colour means
	 * up and which means down.
	 */
	private int colorMode;

	private View bidButton;
	private View askButton;

	/**
	 * Last offsets received through requestQuote, kept so getOffsetX and getOffsetY can report
	 * them later.
	 */
	private int offsetX;
	private int offsetY;

	/**
	 * Starts off, so updateQuote only redraws until setFlashEnabled(true) is called. bindQuote
	 * never flashes whatever this is.
	 */
	private boolean flashEnabled = false;
	/**
	 * Index into the theme colour arrays. It is read once from AppSettings in the constructor.
	 */
	private int themeIndex = 0;
	/**
	 * Fixed for the life of the view, because it chooses the layout that gets inflated and which
	 * fields are ever assigned.
	 */
	private boolean tenDepth;

	/**
	 * Constructs an instance of {@link TeletextBidAskView}
	 * 
	 * @param context
	 *            context
	 * @param appSettings
	 *            appSettings
	 * @param accountSettings
	 *            accountSettings
	 */
	public TeletextBidAskView(Context context, AppSettings appSettings,
			AccountSettings accountSettings) {
		super(context);

		// Read before inflating because it decides both the layout resource and the later lookups
		// of the ten-depth views.
		tenDepth = accountSettings.isTenDepth();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (tenDepth) {

			// inflate(int, ViewGroup) attaches the layout's views as children of this view. Every
			// findViewById below depends on this step having run first.
			inflater.inflate(R.layout.teletext_bid_ask_ten_depth, this);

		} else {
			inflater.inflate(R.layout.teletext_bid_ask, this);
		}

        // These ids are dereferenced without a null check, so both layouts must contain them, or
        // construction throws NullPointerException.
        findViewById(R.id.view_bid_bg).setVisibility(View.INVISIBLE);
        findViewById(R.id.text_view_enterprise_bid_label).setVisibility(View.VISIBLE);
        findViewById(R.id.view_ask_bg).setVisibility(View.INVISIBLE);
        findViewById(R.id.text_view_enterprise_ask_label).setVisibility(View.VISIBLE);
		
		bidButton = findViewById(R.id.button_bid);
		bidButton.setVisibility(View.VISIBLE);
		askButton = findViewById(R.id.button_ask);
		askButton.setVisibility(View.VISIBLE);

		// The settings are copied once. Changing them later in AppSettings does not restyle this
		// view.
		precision = appSettings.getDecimals();
		themeIndex = appSettings.getThemeIndex();
		colorMode = appSettings.getUpDownColor();

		addButton = (ToggleButton) findViewById(R.id.button_add);

		lastGreenFlash = findViewById(R.id.view_last_data_flash_green);
		lastRedFlash = findViewById(R.id.view_last_data_flash_red);
		bidGreenFlash = findViewById(R.id.view_bid_data_flash_green);
		bidRedFlash = findViewById(R.id.view_bid_data_flash_red);
		askGreenFlash = findViewById(R.id.view_ask_data_flash_green);
		askRedFlash = findViewById(R.id.view_ask_data_flash_red);

		lastLabel = (TextView) findViewById(R.id.text_view_last_label);
		nameText = (TextView) findViewById(R.id.text_view_name);
		inputText = (TextView) findViewById(R.id.text_view_input);
		lastPriceText = (TextView) findViewById(R.id.text_view_last_price);
		riseDropText = (TextView) findViewById(R.id.text_view_rise_drop);
		bidPriceText = (TextView) findViewById(R.id.text_view_bid_price);
		askPriceText = (TextView) findViewById(R.id.text_view_ask_price);

		// Ten-depth price texts and flash overlays exist only in the ten-depth layout, so they are
		// looked up only in that case.
		if (tenDepth) {

			tenBidGreenFlash = findViewById(R.id.view_ten_depth_bid_data_flash_green);
			tenBidRedFlash = findViewById(R.id.view_ten_depth_bid_data_flash_red);
			tenAskGreenFlash = findViewById(R.id.view_ten_depth_ask_data_flash_green);
			tenAskRedFlash = findViewById(R.id.view_ten_depth_ask_data_flash_red);

			tenBidPriceText = (TextView) findViewById(R.id.text_view_ten_depth_bid_price);
			tenAskPriceText = (TextView) findViewById(R.id.text_view_ten_depth_ask_price);
		}

		priceArrow = (ImageView) findViewById(R.id.image_view_price_arrow);
		chartView = (ChartWebView) findViewById(R.id.web_view_chart);
		// The chart background is taken from the theme colour table using themeIndex, so
		// themeIndex must be a valid index into CHART_BG_COLORS.
		chartView.setBackgroundColor(getResources().getColor(
				AppConstants.CHART_BG_COLORS[themeIndex]));
		chartView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The chart reports its offsets back through requestQuote on this view, which forwards them
		// to the registered listener.
		chartView.setOffsetListener(this);

		// The order of these ids fixes the meaning of each quoteItems index used by bindQuote and
		// updateQuote. Reordering the ids changes which cell shows which value.
		int[] itemIds = new int[] { R.id.quote_item_101, R.id.quote_item_102,
				R.id.quote_item_103, R.id.quote_item_104, R.id.quote_item_105,
				R.id.quote_item_106, R.id.quote_item_107, R.id.quote_item_1,
				R.id.quote_item_2, R.id.quote_item_3, R.id.quote_item_4 };

		quoteItems = new QuoteItemView[itemIds.length];
		depthQuoteItems = new QuoteItemView[2];

		for (int i = 0; i < itemIds.length; i++) {
			quoteItems[i] = (QuoteItemView) findViewById(itemIds[i]);
			// An id missing from the inflated layout yields null, and this loop skips it. Later
			// code touches index 10 only when tenDepth is false.
			if (quoteItems[i] != null) {
				quoteItems[i].setLabelColor(context.getResources().getColor(
						AppConstants.QUOTE_ITEM_COLORS[themeIndex]));
				quoteItems[i].setValueColor(context.getResources().getColor(
						AppConstants.QUOTE_ITEM_COLORS[themeIndex]));
			}
		}
		if (tenDepth) {
			// Only slot 7 and the first depth cell report scale changes to this view. setScale
			// then copies the new scale to all five scalable cells so they stay in step.
			quoteItems[7].setScaleListener(this);

			depthQuoteItems[0] = (QuoteItemView) findViewById(R.id.ten_depth_quote_item_1);
			depthQuoteItems[0].setLabelColor(context.getResources().getColor(
					AppConstants.QUOTE_ITEM_COLORS[themeIndex]));
			depthQuoteItems[0].setValueColor(context.getResources().getColor(
					AppConstants.QUOTE_ITEM_COLORS[themeIndex]));
			depthQuoteItems[0].setScaleListener(this);
			depthQuoteItems[1] = (QuoteItemView) findViewById(R.id.ten_depth_quote_item_2);
			depthQuoteItems[1].setLabelColor(context.getResources().getColor(
					AppConstants.QUOTE_ITEM_COLORS[themeIndex]));
			depthQuoteItems[1].setValueColor(context.getResources().getColor(
					AppConstants.QUOTE_ITEM_COLORS[themeIndex]));

		}
		// The bid queue reports highlight rows to onDepthUpdate, which applies them to both the
		// bid and ask queues. The ask queue registers no listener here.
		bidQueue = ((BidQueueView) findViewById(R.id.quote_item_bid));
		bidQueue.setListener(this);

		askQueue = ((AskQueueView) findViewById(R.id.quote_item_ask));

		if (tenDepth) {
			tenBidQueue = ((BidQueueView) findViewById(R.id.ten_depth_quote_item_bid));
			tenBidQueue.setListener(this);

			tenAskQueue = ((AskQueueView) findViewById(R.id.ten_depth_quote_item_ask));
		}
		// Trade record highlights come back through onTradeUpdate and are mirrored to the
		// ten-depth record when it exists.
		tradeRecord = ((TradeItemView) findViewById(R.id.quote_item_record));
		tradeRecord.setListener(this);

		if (tenDepth) {
			tenTradeRecord = ((TradeItemView) findViewById(R.id.ten_depth_quote_item_record));
			tenTradeRecord.setListener(this);
		}
		// One Animation instance is started on every bid and ask label, so all of those labels
		// share a single fade timeline.
		Animation animation = AnimationUtils
				.loadAnimation(context, R.anim.fade_out);

		TextView bidTextView = (TextView) findViewById(R.id.text_view_bid_text);
		bidTextView.setTextColor(context.getResources().getColor(
				AppConstants.BID_TEXT_COLORS[colorMode]));
		bidTextView.startAnimation(animation);

		TextView askTextView = (TextView) findViewById(R.id.text_view_ask_text);
		askTextView.setTextColor(context.getResources().getColor(
				AppConstants.ASK_TEXT_COLORS[colorMode]));
		askTextView.startAnimation(animation);
		if (tenDepth) {
			TextView tenBidTextView = (TextView) findViewById(R.id.text_view_ten_depth_bid_text);
			tenBidTextView.setTextColor(context.getResources().getColor(
					AppConstants.BID_TEXT_COLORS[colorMode]));
			tenBidTextView.startAnimation(animation);

			TextView tenAskTextView = (TextView) findViewById(R.id.text_view_ten_depth_ask_text);
			tenAskTextView.setTextColor(context.getResources().getColor(
					AppConstants.ASK_TEXT_COLORS[colorMode]));
			tenAskTextView.startAnimation(animation);
		}
	}

	/**
	 * Flashes the view
	 * 
	 * @param view
	 *            view
	 */
	private static void flash(View view) {
		// The view is made visible first, because the red/green pair hides one side. Its
		// background must be an AnimationDrawable, or the cast throws. Calling stop() before
		// start() makes the animation replay from its first frame even if a flash is already
		// running.
		view.setVisibility(View.VISIBLE);
		AnimationDrawable animation = (AnimationDrawable) view.getBackground();
		animation.stop();
		animation.start();
	}

	/**
	 * Applies colours to price
	 * 
	 * @param quoteData
	 *            quoteData
	 */
	private void applyPriceColor(QuoteData quoteData) {
		// The sign of the numeric change picks the style. For example, 0.35 gives the up arrow and
		// rise colour, -0.35 gives the down arrow and drop colour, and exactly 0 clears the arrow
		// and uses the unchanged colour. Rise and drop colours are indexed by both theme and
		// colour mode.
		if (quoteData.getChangeValue() > 0) {
			priceArrow.setImageResource(AppConstants.UP_ARROW_ICONS[colorMode]);
			lastPriceText.setTextColor(getResources().getColor(
					AppConstants.RISE_COLORS[themeIndex][colorMode]));
			riseDropText.setTextColor(getResources().getColor(
					AppConstants.RISE_COLORS[themeIndex][colorMode]));
		} else if (quoteData.getChangeValue() < 0) {
			priceArrow.setImageResource(AppConstants.DOWN_ARROW_ICONS[colorMode]);
			lastPriceText.setTextColor(getResources().getColor(
					AppConstants.DROP_COLORS[themeIndex][colorMode]));
			riseDropText.setTextColor(getResources().getColor(
					AppConstants.DROP_COLORS[themeIndex][colorMode]));
		} else {
			priceArrow.setImageDrawable(null);
			lastPriceText.setTextColor(getResources().getColor(
					AppConstants.UNCHANGED_COLORS[themeIndex]));
			riseDropText.setTextColor(getResources().getColor(
					AppConstants.UNCHANGED_COLORS[themeIndex]));
		}
		// For stocks in the five-depth layout, slot 9 (yield) is reset to the plain item colour,
		// so a moneyness colour left by an earlier warrant or CBBC binding does not carry over.
		if (quoteData.getType().equals("S")) {
			if (!tenDepth) {

				quoteItems[9].setValueColor(getResources().getColor(
						AppConstants.QUOTE_ITEM_COLORS[themeIndex]));
			}
		}
	}

	/**
	 * Updates the moneyness item for warrants and CBBCs
	 * 
	 * @param quoteData
	 *            quoteData
	 */
	private void updateOptionMoneyness(QuoteData quoteData) {
		// Styles slot 9 according to the type code. "S" resets the colour only. "W" and "C"
		// localise and colour the moneyness by its suffix. Any other type leaves the slot
		// untouched.
		if (quoteData.getType().equals("S")) {

			quoteItems[9].setValueColor(getResources().getColor(
					AppConstants.QUOTE_ITEM_COLORS[themeIndex]));

		} else if (quoteData.getType().equals("W")) {
			// The suffix test picks the branch, but replace() swaps every occurrence of the code
			// with the localised word, not only the trailing one. ITM is coloured as a rise, OTM
			// as a drop and ATM as unchanged.
			if (quoteData.getMoneyness().endsWith("ITM")) {
				String moneyness = quoteData.getMoneyness().replace("ITM",
						getContext().getString(R.string.itm));

				quoteItems[9].setValue(moneyness);
				quoteItems[9].setValueColor(getResources().getColor(
						AppConstants.RISE_COLORS[themeIndex][colorMode]));
			} else if (quoteData.getMoneyness().endsWith("OTM")) {
				String moneyness = quoteData.getMoneyness().replace("OTM",
						getContext().getString(R.string.otm));
				quoteItems[9].setValue(moneyness);
				quoteItems[9].setValueColor(getResources().getColor(
						AppConstants.DROP_COLORS[themeIndex][colorMode]));
			} else if (quoteData.getMoneyness().endsWith("ATM")) {
				String moneyness = quoteData.getMoneyness().replace("ATM",
						getContext().getString(R.string.atm));
				quoteItems[9].setValue(moneyness);
				quoteItems[9].setValueColor(getResources().getColor(
						AppConstants.UNCHANGED_COLORS[themeIndex]));
			} else {
				// With no recognised suffix the value is not set, so slot 9 keeps its previous
				// text and only its colour is reset.
				quoteItems[9].setValueColor(getResources().getColor(
						AppConstants.UNCHANGED_COLORS[themeIndex]));
			}
		} else if (quoteData.getType().equals("C")) {
			if (quoteData.getMoneyness().endsWith("ITM")) {
				String moneyness = quoteData.getMoneyness().replace("ITM",
						getContext().getString(R.string.itm));
				quoteItems[9].setValue(moneyness);
				quoteItems[9].setValueColor(getResources().getColor(
						AppConstants.RISE_COLORS[themeIndex][colorMode]));
			} else if (quoteData.getMoneyness().endsWith("OTM")) {
				String moneyness = quoteData.getMoneyness().replace("OTM",
						getContext().getString(R.string.otm));
				quoteItems[9].setValue(moneyness);
				quoteItems[9].setValueColor(getResources().getColor(
						AppConstants.DROP_COLORS[themeIndex][colorMode]));
			} else if (quoteData.getMoneyness().endsWith("ATM")) {
				String moneyness = quoteData.getMoneyness().replace("ATM",
						getContext().getString(R.string.atm));
				quoteItems[9].setValue(moneyness);
				quoteItems[9].setValueColor(getResources().getColor(
						AppConstants.UNCHANGED_COLORS[themeIndex]));
			} else {
				quoteItems[9].setValueColor(getResources().getColor(
						AppConstants.UNCHANGED_COLORS[themeIndex]));
			}
		}
	}

	/**
	 * @return int offset
	 */
	public int getOffsetX() {
		// Returns the X offset last passed to requestQuote, or 0 before any call.
		return offsetX;
	}

	/**
	 * set offset
	 */
	@Override
	public void requestQuote(int offsetX, int offsetY) {
		// The offsets are stored before forwarding, so the getters already return the new values
		// while the listener is running.
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		if (listener != null) {

			listener.requestQuote(offsetX, offsetY);
		}

	}

	/**
	 * Updates the quote view
	 * 
	 * @param quoteData
	 *            quoteData
	 * @param bidDepthData
	 *            bidDepthData
	 * @param askDepthData
	 *            askDepthData
	 * @param tradeRecordData
	 *            tradeRecordData
	 */
	public void updateQuote(QuoteData quoteData, DepthData bidDepthData,
			DepthData askDepthData, TradeRecordData tradeRecordData) {
		// Each of the four inputs is handled on its own. A null argument, or one whose update flag
		// is not set, leaves its part of the screen unchanged.
		if (quoteData != null && quoteData.isUpdated()) {
			// The flag is cleared before drawing, so the same object passed again on the next call
			// is skipped until its producer marks it updated once more.
			quoteData.clearUpdated();
			if (flashEnabled) {
				// The comparison reads the text still on screen, so it must run before setText
				// below replaces it. Only the sign of the result is used: zero leaves both flash
				// overlays as they were.
				int change = QuoteUtils.compareWithText(lastPriceText, quoteData.getLastPrice());
				// colour mode 1 swaps the meaning of green and red
				if (colorMode == 1) {
					if (change < 0) {
						flash(lastGreenFlash);
						lastRedFlash.setVisibility(View.INVISIBLE);
					} else if (change > 0) {
						lastGreenFlash.setVisibility(View.INVISIBLE);
						flash(lastRedFlash);
					}
				} else {
					if (change > 0) {
						flash(lastGreenFlash);
						lastRedFlash.setVisibility(View.INVISIBLE);
					} else if (change < 0) {
						lastGreenFlash.setVisibility(View.INVISIBLE);
						flash(lastRedFlash);
					}
				}
			}
			lastPriceText.setText(quoteData.getLastPrice());

			String changePercent = quoteData.getChangePercent();
			// An empty percentage is shown as N/A and any other value gets a percent sign. The
			// change sign is put in front of both numbers.
			if (changePercent.equals("")) {
				changePercent = "N/A";
			} else {
				changePercent = changePercent + "%";
			}
			// For example, sign "+", change "0.20" and percent "1.5" produce "+0.20(+1.5%)". An
			// empty percent produces "+0.20(+N/A)".
			riseDropText.setText(quoteData.getChangeSign() + quoteData.getChange() + "("
					+ quoteData.getChangeSign() + changePercent + ")");

			// Stocks refresh P/E in slot 8 and yield in slot 9. P/E is also copied to the second
			// depth cell in the ten-depth layout.
			if (quoteData.getType().equals("S")) {
				quoteItems[8].setValue(quoteData.getPe());
				if (tenDepth) {
					depthQuoteItems[1].setValue(quoteData.getPe());
				}

				quoteItems[9].setValue(quoteData.getYield());
			}

			// Only the fast-moving fields are refreshed here. Previous close (slot 3), lot size
			// (slot 10) and the 52-week range in slot 7 are written only by bindQuote.
			quoteItems[2].setValue(quoteData.getOpen());
			quoteItems[0].setValue(quoteData.getHigh());
			quoteItems[1].setValue(quoteData.getLow());
			quoteItems[4].setValue(quoteData.getAveragePrice());
			// Double.parseDouble requires volume and turnover to be numeric strings. An empty or
			// non-numeric value throws NumberFormatException and stops the rest of the update.
			quoteItems[5].setValue(QuoteUtils.formatAmount(precision,
					Double.parseDouble(quoteData.getVolume()), "0.00", getContext()));
			quoteItems[6].setValue(QuoteUtils.formatAmount(precision,
					Double.parseDouble(quoteData.getTurnover()), "0.00", getContext()));

			// Colours are applied after the new price text is set, using the change value in the
			// same QuoteData.
			applyPriceColor(quoteData);
		}
		// Derivative fields carry their own update flag, separate from the price flag, so they can
		// refresh without a price change and the reverse.
		if (quoteData != null && quoteData.isDerivativeUpdated()) {
			quoteData.clearDerivativeUpdated();
			if (quoteData.getType().equals("W")) {
				quoteItems[7].setValue(quoteData.getImpliedVolatility());
				quoteItems[8].setValue(quoteData.getRemainingDays());

				if (tenDepth) {
					depthQuoteItems[0].setValue(quoteData.getImpliedVolatility());
					depthQuoteItems[1].setValue(quoteData.getRemainingDays());

				}
			} else if (quoteData.getType().equals("C")) {
				quoteItems[7].setValue(quoteData.getGearing());
				quoteItems[8].setValue(quoteData.getSpotVsCall());
				if (tenDepth) {
					depthQuoteItems[0].setValue(quoteData.getGearing());
					depthQuoteItems[1].setValue(quoteData.getSpotVsCall());

				}

			}

			// Re-styles slot 9 with the current moneyness after the derivative values are written.
			updateOptionMoneyness(quoteData);
		}

		// The bid side is handled like the last price: compare, flash, then write the price and
		// the queue rows.
		if (bidDepthData != null && bidDepthData.isUpdated()) {
			bidDepthData.clearUpdated();

			// The ten-depth bid price overlay flashes together with the main one, because both
			// show the same best bid.
			if (flashEnabled) {
				int change = QuoteUtils.compareWithText(bidPriceText, bidDepthData.getPrice());
				if (colorMode == 1) {
					if (change < 0) {
						flash(bidGreenFlash);
						bidRedFlash.setVisibility(View.INVISIBLE);
						if (tenDepth) {
							flash(tenBidGreenFlash);
							tenBidRedFlash.setVisibility(View.INVISIBLE);
						}
					} else if (change > 0) {
						bidGreenFlash.setVisibility(View.INVISIBLE);
						flash(bidRedFlash);
						if (tenDepth) {
							tenBidGreenFlash.setVisibility(View.INVISIBLE);
							flash(tenBidRedFlash);
						}
					}
				} else {
					if (change > 0) {
						flash(bidGreenFlash);
						bidRedFlash.setVisibility(View.INVISIBLE);
						if (tenDepth) {
							flash(tenBidGreenFlash);
							tenBidRedFlash.setVisibility(View.INVISIBLE);
						}
					} else if (change < 0) {
						bidGreenFlash.setVisibility(View.INVISIBLE);
						flash(bidRedFlash);
						if (tenDepth) {
							tenBidGreenFlash.setVisibility(View.INVISIBLE);
							flash(tenBidRedFlash);
						}
					}
				}
			}

			bidPriceText.setText(bidDepthData.getPrice());
			// The five-row queue takes the first five volume and order-count entries. In ten-depth
			// mode the arrays must hold at least ten entries.
			for (int i = 0; i < 5; i++) {
				if (flashEnabled) {
					// A row flashes when either its volume or its order count differs from what is
					// shown. The comparison must come before setRow overwrites the row.
					if (!QuoteUtils.isEqual(bidQueue.getRow(i)[0],
							bidDepthData.getVolumes()[i])
							|| !QuoteUtils.isEqual(bidQueue.getRow(i)[1],
									bidDepthData.getOrderCounts()[i])) {
						bidQueue.flashRow(i);
					}
				}
				bidQueue.setRow(
						i,
						new String[] { bidDepthData.getVolumes()[i],
								bidDepthData.getOrderCounts()[i] });
			}
			// The ten-row queue gets the same data, with each of its own rows compared and flashed
			// independently.
			if (tenDepth) {
				tenBidPriceText.setText(bidDepthData.getPrice());
				for (int i = 0; i < 10; i++) {
					if (flashEnabled) {
						if (!QuoteUtils.isEqual(tenBidQueue.getRow(i)[0],
								bidDepthData.getVolumes()[i])
								|| !QuoteUtils.isEqual(tenBidQueue.getRow(i)[1],
										bidDepthData.getOrderCounts()[i])) {
							tenBidQueue.flashRow(i);
						}
					}
					tenBidQueue.setRow(
							i,
							new String[] { bidDepthData.getVolumes()[i],
									bidDepthData.getOrderCounts()[i] });
				}
			}
		}
		// The ask side repeats the bid logic against the ask texts, overlays and queues.
		if (askDepthData != null && askDepthData.isUpdated()) {
			askDepthData.clearUpdated();
			if (flashEnabled) {
				int change = QuoteUtils.compareWithText(askPriceText, askDepthData.getPrice());
				if (colorMode == 1) {
					if (change < 0) {
						flash(askGreenFlash);
						askRedFlash.setVisibility(View.INVISIBLE);
						if (tenDepth) {
							flash(tenAskGreenFlash);
							tenAskRedFlash.setVisibility(View.INVISIBLE);
						}
					} else if (change > 0) {
						askGreenFlash.setVisibility(View.INVISIBLE);
						flash(askRedFlash);
						if (tenDepth) {
							tenAskGreenFlash.setVisibility(View.INVISIBLE);
							flash(tenAskRedFlash);
						}
					}
				} else {
					if (change > 0) {
						flash(askGreenFlash);
						askRedFlash.setVisibility(View.INVISIBLE);
						if (tenDepth) {
							flash(tenAskGreenFlash);
							tenAskRedFlash.setVisibility(View.INVISIBLE);
						}
					} else if (change < 0) {
						askGreenFlash.setVisibility(View.INVISIBLE);
						flash(askRedFlash);
						if (tenDepth) {
							tenAskGreenFlash.setVisibility(View.INVISIBLE);
							flash(tenAskRedFlash);
						}
					}
				}
			}

			// The price is written only after the flash comparison above has read the old text.
			askPriceText.setText(askDepthData.getPrice());
			for (int i = 0; i < 5; i++) {
				if (flashEnabled) {
					if (!QuoteUtils.isEqual(askQueue.getRow(i)[0],
							askDepthData.getVolumes()[i])
							|| !QuoteUtils.isEqual(askQueue.getRow(i)[1],
									askDepthData.getOrderCounts()[i])) {
						askQueue.flashRow(i);
					}
				}

				askQueue.setRow(
						i,
						new String[] { askDepthData.getVolumes()[i],
								askDepthData.getOrderCounts()[i] });
			}
			if (tenDepth) {
				tenAskPriceText.setText(askDepthData.getPrice());
				for (int i = 0; i < 10; i++) {
					if (flashEnabled) {
						if (!QuoteUtils.isEqual(tenAskQueue.getRow(i)[0],
								askDepthData.getVolumes()[i])
								|| !QuoteUtils.isEqual(tenAskQueue.getRow(i)[1],
										askDepthData.getOrderCounts()[i])) {
							tenAskQueue.flashRow(i);
						}
					}

					tenAskQueue.setRow(
							i,
							new String[] { askDepthData.getVolumes()[i],
									askDepthData.getOrderCounts()[i] });

				}
			}

		}
		// Unlike the other inputs, this flag is reset with setUpdated(false) rather than a clear
		// method.
		if (tradeRecordData != null && tradeRecordData.isUpdated()) {
			tradeRecordData.setUpdated(false);
			// The row count comes from the times array. The volumes, prices and remarks arrays
			// must be at least that long, or indexing throws.
			for (int i = 0; i < tradeRecordData.getTimes().length; i++) {
				tradeRecord
						.setRow(i,
								new String[] { tradeRecordData.getTimes()[i],
										tradeRecordData.getVolumes()[i],
										tradeRecordData.getPrices()[i],
										tradeRecordData.getRemarks()[i] });
				if (tenDepth) {
					tenTradeRecord
							.setRow(i,
									new String[] { tradeRecordData.getTimes()[i],
											tradeRecordData.getVolumes()[i],
											tradeRecordData.getPrices()[i],
											tradeRecordData.getRemarks()[i] });

				}
			}

			// The trend is set only when flashing is on. It compares the price column (index 2) of
			// the newest row with the row after it.
			if (flashEnabled) {
				// A positive result sets trend 2, a negative one trend 1, and equal prices trend
				// 0. The ten-depth record always receives the same trend as the main one.
				int order = QuoteUtils.comparePrices(tradeRecord.getRow(0)[2],
						tradeRecord.getRow(1)[2]);
				if (order > 0) {
					tradeRecord.setTrend(2);
					if (tenDepth) {
						tenTradeRecord.setTrend(2);
					}
				} else if (order < 0) {
					tradeRecord.setTrend(1);
					if (tenDepth) {
						tenTradeRecord.setTrend(1);
					}
				} else {
					tradeRecord.setTrend(0);
					if (tenDepth) {
						tenTradeRecord.setTrend(0);
					}
				}
			}

		}
	}

	/**
	 * Sets listener for callback of offset update
	 * 
	 * @param listener
	 *            listener
	 */
	public void setListener(OffsetListener listener) {
		this.listener = listener;
	}

	/**
	 * Loads chart url
	 * 
	 * @param url
	 *            url
	 */
	public void loadChartUrl(String url) {
		// The chart is shown as a single image inside a minimal HTML page with no margin and a
		// white body, so the image sits flush in the WebView.
		String html = "<html><body style=\"margin:0px 0px 0px 0px;\" "
				+ "bgcolor=\"#ffffff\"><img src=\"" + url
				+ "\"/></body></html>";
		// A null base URL is passed, so the image source must be an absolute URL.
		chartView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	/**
	 * Checks or unchecks add button
	 * 
	 * @param checked
	 *            checked
	 */
	public void setAddChecked(boolean checked) {
		// Checking also disables the button, so the user cannot untoggle it. Only a later
		// setAddChecked(false) makes it clickable again.
		if (checked) {
			addButton.setChecked(true);
			addButton.setEnabled(false);
		} else {
			addButton.setChecked(false);
			addButton.setEnabled(true);
		}
	}

	/**
	 * Highlights connected cells in all queue
	 */
	@Override
	public void onDepthUpdate(int[] rowNumbers) {
		// The same row numbers are applied to the bid and ask queues, and to the ten-depth queues
		// when they exist, so matching rows on both sides highlight together.
		bidQueue.apply(rowNumbers);
		askQueue.apply(rowNumbers);
		if (tenDepth) {
			tenBidQueue.apply(rowNumbers);
			tenAskQueue.apply(rowNumbers);

		}
	}

	/**
	 * Highlights connected cells in record queue
	 */
	@Override
	public void onTradeUpdate(int[] rowNumbers) {
		// Trade highlight events go only to the trade record views.
		tradeRecord.apply(rowNumbers);
		if (tenDepth) {
			tenTradeRecord.apply(rowNumbers);

		}
	}

	/**
	 * @return offset y
	 */
	public int getOffsetY() {
		// Returns the Y offset last passed to requestQuote, or 0 before any call.
		return offsetY;
	}

	/**
	 * Does nothing in the five-depth layout. In ten-depth mode, slots 7 to 9 and both depth cells
	 * receive the same scale, keeping the two grids aligned.
	 */
	@Override
	public void setScale(int xScale, int yScale) {
		if (tenDepth) {
			quoteItems[7].setScale(xScale, yScale);
			quoteItems[8].setScale(xScale, yScale);
			quoteItems[9].setScale(xScale, yScale);
			depthQuoteItems[0].setScale(xScale, yScale);
			depthQuoteItems[1].setScale(xScale, yScale);
		}
	}

	/**
	 * binds quote to view
	 * 
	 * @param quoteData
	 * @param bidDepthData
	 * @param askDepthData
	 * @param tradeRecordData
	 */
	public void bindQuote(QuoteData quoteData, DepthData bidDepthData,
			DepthData askDepthData, TradeRecordData tradeRecordData) {
		// Draws the whole screen without looking at the quote or depth update flags and without
		// flashing. quoteData, bidDepthData and askDepthData are dereferenced directly, so none of
		// them may be null.
		lastLabel.setText(getContext().getString(R.string.last) + "("
				+ quoteData.getLastTime() + ")");
		nameText.setText(quoteData.getName());
		// The displayed code is the symbol with ".HK" appended.
		inputText.setText(quoteData.getSymbol() + ".HK");
		lastPriceText.setText(quoteData.getLastPrice());

		String changePercent = quoteData.getChangePercent();
		if (changePercent.equals("")) {
			changePercent = "N/A";
		} else {
			changePercent = changePercent + "%";
		}
		riseDropText.setText(quoteData.getChangeSign() + quoteData.getChange() + "("
				+ quoteData.getChangeSign() + changePercent + ")");
		// Both best prices are written before applyPriceColor, which styles only the last-price
		// texts.
		bidPriceText.setText(bidDepthData.getPrice());
		askPriceText.setText(askDepthData.getPrice());

		if (tenDepth) {
			tenBidPriceText.setText(bidDepthData.getPrice());
			tenAskPriceText.setText(askDepthData.getPrice());
		}

		applyPriceColor(quoteData);

		// Labels depend on the type code, because slots 7 to 9 change meaning. Slots 0 to 6 are
		// the same for every type. A type other than "S", "W" or "C" leaves every grid cell as it
		// was.
		if (quoteData.getType().equals("S")) {
			quoteItems[0].setLabel(getContext().getResources()
					.getString(R.string.high));
			quoteItems[0].setValue(quoteData.getHigh());
			quoteItems[1].setLabel(getContext().getResources().getString(R.string.low));
			quoteItems[1].setValue(quoteData.getLow());
			quoteItems[2].setLabel(getContext().getResources().getString(
					R.string.open));
			quoteItems[2].setValue(quoteData.getOpen());
			quoteItems[3].setLabel(getContext().getResources().getString(
					R.string.prev_cls));
			quoteItems[3].setValue(quoteData.getPreviousClose());
			quoteItems[4].setLabel(getContext().getResources().getString(
					R.string.avg_price));
			quoteItems[4].setValue(quoteData.getAveragePrice());
			quoteItems[5].setLabel(getContext().getResources().getString(
					R.string.volume));
			quoteItems[5].setValue(QuoteUtils.formatAmount(precision,
					Double.parseDouble(quoteData.getVolume()), "0.00", getContext()));
			quoteItems[6].setLabel(getContext().getResources().getString(
					R.string.turnover));
			quoteItems[6].setValue(QuoteUtils.formatAmount(precision,
					Double.parseDouble(quoteData.getTurnover()), "0.00", getContext()));
			quoteItems[7].setLabel(getContext().getResources().getString(
					R.string._52_week));
			quoteItems[7].setValue(quoteData.getYearLow() + "-" + quoteData.getYearHigh());

			quoteItems[8].setLabel(getContext().getResources().getString(R.string.pe));
			quoteItems[8].setValue(quoteData.getPe());

			if (tenDepth) {
				depthQuoteItems[0].setLabel(getContext().getResources().getString(
						R.string._52_week));
				depthQuoteItems[0].setValue(quoteData.getYearLow() + "-" + quoteData.getYearHigh());

				depthQuoteItems[1].setLabel(getContext().getResources().getString(
						R.string.pe));
				depthQuoteItems[1].setValue(quoteData.getPe());

			}
			quoteItems[9].setLabel(getContext().getResources().getString(
					R.string.yield));
			quoteItems[9].setValue(quoteData.getYield());
			// Lot size goes in slot 10 only in the five-depth layout.
			if (!tenDepth) {

				quoteItems[10].setLabel(getContext().getResources().getString(
						R.string.lot_size));
				quoteItems[10].setValue(quoteData.getLotSize());
			}
		} else if (quoteData.getType().equals("W")) {
			quoteItems[0].setLabel(getContext().getResources()
					.getString(R.string.high));
			quoteItems[0].setValue(quoteData.getHigh());
			quoteItems[1].setLabel(getContext().getResources().getString(R.string.low));
			quoteItems[1].setValue(quoteData.getLow());
			quoteItems[2].setLabel(getContext().getResources().getString(
					R.string.open));
			quoteItems[2].setValue(quoteData.getOpen());
			quoteItems[3].setLabel(getContext().getResources().getString(
					R.string.prev_cls));
			quoteItems[3].setValue(quoteData.getPreviousClose());
			quoteItems[4].setLabel(getContext().getResources().getString(
					R.string.avg_price));
			quoteItems[4].setValue(quoteData.getAveragePrice());
			quoteItems[5].setLabel(getContext().getResources().getString(
					R.string.volume));
			quoteItems[5].setValue(QuoteUtils.formatAmount(precision,
					Double.parseDouble(quoteData.getVolume()), "0.00", getContext()));
			quoteItems[6].setLabel(getContext().getResources().getString(
					R.string.turnover));
			quoteItems[6].setValue(QuoteUtils.formatAmount(precision,
					Double.parseDouble(quoteData.getTurnover()), "0.00", getContext()));

			quoteItems[7].setLabel(getContext().getResources().getString(
					R.string.imp_volatility));
			quoteItems[7].setValue(quoteData.getImpliedVolatility());
			quoteItems[8].setLabel(getContext().getResources().getString(
					R.string.remaining_days));
			quoteItems[8].setValue(quoteData.getRemainingDays());

			if (tenDepth) {
				depthQuoteItems[0].setLabel(getContext().getResources().getString(
						R.string.imp_volatility));
				depthQuoteItems[0].setValue(quoteData.getImpliedVolatility());

				depthQuoteItems[1].setLabel(getContext().getResources().getString(
						R.string.remaining_days));
				depthQuoteItems[1].setValue(quoteData.getRemainingDays());

			}
			// For warrants, slot 9 gets only its label here. Its value and colour come from
			// updateOptionMoneyness at the end of this branch.
			quoteItems[9].setLabel(getContext().getResources().getString(
					R.string.moneyness));

			if (!tenDepth) {

				quoteItems[10].setLabel(getContext().getResources().getString(
						R.string.lot_size));
				quoteItems[10].setValue(quoteData.getLotSize());
			}
			// Called after the labels are set, so the moneyness text and colour are applied to the
			// relabelled slot 9.
			updateOptionMoneyness(quoteData);
		} else if (quoteData.getType().equals("C")) {
			quoteItems[0].setLabel(getContext().getResources()
					.getString(R.string.high));
			quoteItems[0].setValue(quoteData.getHigh());
			quoteItems[1].setLabel(getContext().getResources().getString(R.string.low));
			quoteItems[1].setValue(quoteData.getLow());
			quoteItems[2].setLabel(getContext().getResources().getString(
					R.string.open));
			quoteItems[2].setValue(quoteData.getOpen());
			quoteItems[3].setLabel(getContext().getResources().getString(
					R.string.prev_cls));
			quoteItems[3].setValue(quoteData.getPreviousClose());
			quoteItems[4].setLabel(getContext().getResources().getString(
					R.string.avg_price));
			quoteItems[4].setValue(quoteData.getAveragePrice());
			quoteItems[5].setLabel(getContext().getResources().getString(
					R.string.volume));
			quoteItems[5].setValue(QuoteUtils.formatAmount(precision,
					Double.parseDouble(quoteData.getVolume()), "0.00", getContext()));
			quoteItems[6].setLabel(getContext().getResources().getString(
					R.string.turnover));
			quoteItems[6].setValue(QuoteUtils.formatAmount(precision,
					Double.parseDouble(quoteData.getTurnover()), "0.00", getContext()));

			quoteItems[7].setLabel(getContext().getResources().getString(
					R.string.gearing));
			quoteItems[7].setValue(quoteData.getGearing());
			quoteItems[8].setLabel(getContext().getResources().getString(
					R.string.spot_vs_call));
			quoteItems[8].setValue(quoteData.getSpotVsCall());
			if (tenDepth) {
				depthQuoteItems[0].setLabel(getContext().getResources().getString(
						R.string.gearing));
				depthQuoteItems[0].setValue(quoteData.getGearing());

				depthQuoteItems[1].setLabel(getContext().getResources().getString(
						R.string.spot_vs_call));
				depthQuoteItems[1].setValue(quoteData.getSpotVsCall());
			}
			quoteItems[9].setLabel(getContext().getResources().getString(
					R.string.moneyness));
			if (!tenDepth) {

				quoteItems[10].setLabel(getContext().getResources().getString(
						R.string.lot_size));
				quoteItems[10].setValue(quoteData.getLotSize());
			}
			updateOptionMoneyness(quoteData);
		}

		// Queue rows are written without the per-row comparison, so binding a new security never
		// flashes rows that differ only because the security changed.
		for (int i = 0; i < 5; i++) {

			bidQueue.setRow(i,
					new String[] { bidDepthData.getVolumes()[i],
							bidDepthData.getOrderCounts()[i] });
		}

		if (tenDepth) {
			for (int i = 0; i < 10; i++) {
				tenBidQueue.setRow(
						i,
						new String[] { bidDepthData.getVolumes()[i],
								bidDepthData.getOrderCounts()[i] });
			}

		}
		for (int i = 0; i < 5; i++) {

			askQueue.setRow(i,
					new String[] { askDepthData.getVolumes()[i],
							askDepthData.getOrderCounts()[i] });
		}
		if (tenDepth) {
			for (int i = 0; i < 10; i++) {
				tenAskQueue.setRow(
						i,
						new String[] { askDepthData.getVolumes()[i],
								askDepthData.getOrderCounts()[i] });
			}
		}

		// Trade rows are drawn only when their flag is set, and the flag is then reset, unlike the
		// quote and depth data above.
		if (tradeRecordData != null && tradeRecordData.isUpdated()) {
			tradeRecordData.setUpdated(false);
			for (int i = 0; i < tradeRecordData.getTimes().length; i++) {

				tradeRecord
						.setRow(i,
								new String[] { tradeRecordData.getTimes()[i],
										tradeRecordData.getVolumes()[i],
										tradeRecordData.getPrices()[i],
										tradeRecordData.getRemarks()[i] });

				if (tenDepth) {
					tenTradeRecord.setRow(i,
							new String[] { tradeRecordData.getTimes()[i],
									tradeRecordData.getVolumes()[i],
									tradeRecordData.getPrices()[i],
									tradeRecordData.getRemarks()[i] });

				}

			}

		}

	}

	/**
	 * set ability to flash
	 * 
	 * @param enabled
	 */
	public void setFlashEnabled(boolean enabled) {
		// Takes effect on the next updateQuote call. Flashes already running are not stopped.
		flashEnabled = enabled;
	}

	/**
	 * sets onclick listener
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// The same listener serves the input text, the add button and the bid and ask buttons, so
		// it must tell them apart by the clicked view. super is not called, so clicks on this
		// layout itself are not delivered.
		inputText.setOnClickListener(l);
		addButton.setOnClickListener(l);
		if (bidButton != null) {
			bidButton.setOnClickListener(l);
		}

		if (askButton != null) {
			askButton.setOnClickListener(l);
		}
	}

	/**
	 * sets onTouch listener for chartview
	 */
	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		// Touches are routed to the chart only, and super is not called, so the layout itself gets
		// no touch listener.
		chartView.setOnTouchListener(l);
	}
}
