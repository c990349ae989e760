/*
 * Renders one stock's quote, bid and ask depth, trade records and broker queues inside an inflated
 * layout. The constructor inflates one of two layouts and caches its child views. In ten-depth
 * mode every write is mirrored into a second set of tenDepth* views as well as the five-level
 * ones. Callers feed data through updateAll for a full redraw or through update for incremental
 * changes; update checks and clears each data object's updated flag. The bid queue, trade list and
 * bid broker queue call back through onDepthUpdate, onTradeUpdate and onBrokerUpdate, which pass
 * the row indices on to the paired views.
 */
package com.valletro.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.abci.R;
import com.valletro.android.AppConstants;
import com.valletro.android.QuoteUtils;
import com.valletro.android.model.AppSettings;
import com.valletro.android.data.AccountSettings;
import com.valletro.android.data.BrokerListData;
import com.valletro.android.data.DepthData;
import com.valletro.android.data.QuoteData;
import com.valletro.android.data.TradeRecordData;

import java.util.HashMap;

/**
 * A comprehensive view of price, bid, ask, trade and broker queue data.
 */
public final class TeletextBrokersView extends LinearLayout implements DepthHighlightListener, BidAskHighlightable, TradeHighlightable {

	/**
	 * Row index into the theme colour tables RISE_COLORS, DROP_COLORS and UNCHANGED_COLORS, taken
	 * from the theme index at construction and never changed afterwards.
	 */
	private int colorStyle = 0;
	/**
	 * Column into RISE_COLORS and DROP_COLORS and index into the arrow icon tables. A value of 1
	 * also swaps which flash overlay update shows for a positive or negative comparison.
	 */
	private int colorMode;
	/**
	 * Overlay views behind the last, bid and ask prices. Their backgrounds must be
	 * AnimationDrawables because flashView casts them. Whenever update flashes one of a green/red
	 * pair, it hides the other.
	 */
	private View lastFlashGreen;
	private View lastFlashRed;
	private View bidFlashGreen;
	private View bidFlashRed;
	private View askFlashGreen;
	private View askFlashRed;
	private TextView lastLabel;
	private TextView nameView;
	private TextView inputView;
	private TextView lastPriceView;
	private TextView riseDropView;
	private TextView bidPriceView;
	private TextView askPriceView;
	private ImageView priceArrow;
	private BidQueueView bidQueue;
	private AskQueueView askQueue;
	private TradeItemView tradeList;
	private BrokerQueueView brokerBidQueue;
	private BrokerQueueView brokerAskQueue;
	private View bidButton;
	private View askButton;
	private ToggleButton addButton;
	/**
	 * Raw map from broker code to display name. Its values are cast to String, and it is read only
	 * while useBrokerNameMap is set.
	 */
	private HashMap brokerNameMap;
	/**
	 * Off by default, so no flashing or trade trend marking happens until
	 * setHighlightChanges(true) is called.
	 */
	private boolean highlightChanges = false;
	private boolean useBrokerNameMap;
	private RelativeLayout tipLayout;
	/**
	 * Fixed at construction from the account settings. When true, every tenDepth* view field below
	 * is looked up and kept in step with its five-level twin; otherwise those fields stay null and
	 * every access to them is guarded by this flag.
	 */
	private boolean tenDepth;
	// Ten Depth items
	private View tenDepthLastFlashGreen;
	private View tenDepthLastFlashRed;
	private View tenDepthBidFlashGreen;
	private View tenDepthBidFlashRed;
	private View tenDepthAskFlashGreen;
	private View tenDepthAskFlashRed;
	private TextView tenDepthLastLabel;
	private TextView tenDepthNameView;
	private TextView tenDepthInputView;
	private TextView tenDepthLastPriceView;
	private TextView tenDepthRiseDropView;
	private TextView tenDepthBidPriceView;
	private TextView tenDepthAskPriceView;
	private ImageView tenDepthPriceArrow;
	private BidQueueView tenDepthBidQueue;
	private AskQueueView tenDepthAskQueue;
	private TradeItemView tenDepthTradeList;
	private BrokerQueueView tenDepthBrokerBidQueue;
	private BrokerQueueView tenDepthBrokerAskQueue;
	private ToggleButton tenDepthAddButton;
	private View extraClickViewL;
	private View extraClickViewM;

	/**
	 * Creates the TeletextBrokersView.
	 *
	 * @param context         The application context.
	 * @param appSettings     The AppSettings object.
	 * @param accountSettings    The AccountSettings object.
	 */
	public TeletextBrokersView(Context context, AppSettings appSettings, AccountSettings accountSettings) {
		super(context);
		tenDepth = accountSettings.isTenDepth();
		colorStyle = appSettings.getThemeIndex();
		colorMode = appSettings.getUpDownColor();

		// Only one layout is inflated. The ten-depth layout must still contain all the five-level
		// view ids, because those are looked up unconditionally below.
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (tenDepth) {
			inflater.inflate(R.layout.teletext_brokers_ten_depth, this); // Show Ten Level Depth
		} else {
			inflater.inflate(R.layout.teletext_brokers, this); // Show Five Level Depth
		}

		// In both layouts the plain bid/ask background and labels are hidden and the enterprise
		// labels are shown instead.
		View bidBg = findViewById(R.id.view_bid_bg);
		bidBg.setVisibility(View.INVISIBLE);
		View bidLabel = findViewById(R.id.text_view_bid_label);
		bidLabel.setVisibility(View.INVISIBLE);
		View eBidLabel = findViewById(R.id.text_view_enterprise_bid_label);
		eBidLabel.setVisibility(View.VISIBLE);

		View askBg = findViewById(R.id.view_ask_bg);
		askBg.setVisibility(View.INVISIBLE);
		View askLabel = findViewById(R.id.text_view_ask_label);
		askLabel.setVisibility(View.INVISIBLE);
		View eAskLabel = findViewById(R.id.text_view_enterprise_ask_label);
		eAskLabel.setVisibility(View.VISIBLE);

		bidButton = findViewById(R.id.button_bid);
		bidButton.setVisibility(View.VISIBLE);
		askButton = findViewById(R.id.button_ask);
		askButton.setVisibility(View.VISIBLE);

		if (tenDepth) {
			View tenDepthBidBg = findViewById(R.id.view_ten_depth_bid_bg);
			tenDepthBidBg.setVisibility(View.INVISIBLE);
			View tenDepthBidLabel = findViewById(R.id.text_view_ten_depth_bid_label);
			tenDepthBidLabel.setVisibility(View.INVISIBLE);
			View tenDepthEBidLabel = findViewById(R.id.text_view_ten_depth_enterprise_bid_label);
			tenDepthEBidLabel.setVisibility(View.VISIBLE);

			View tenDepthAskBg = findViewById(R.id.view_ten_depth_ask_bg);
			tenDepthAskBg.setVisibility(View.INVISIBLE);
			View tenDepthAskLabel = findViewById(R.id.text_view_ten_depth_ask_label);
			tenDepthAskLabel.setVisibility(View.INVISIBLE);
			View tenDepthEAskLabel = findViewById(R.id.text_view_ten_depth_enterprise_ask_label);
			tenDepthEAskLabel.setVisibility(View.VISIBLE);

			// Overwrites the five-level button references, so in ten-depth mode setOnClickListener
			// wires only the ten-depth bid and ask buttons.
			bidButton = findViewById(R.id.button_ten_depth_bid);
			bidButton.setVisibility(View.VISIBLE);
			askButton = findViewById(R.id.button_ten_depth_ask);
			askButton.setVisibility(View.VISIBLE);
		}

		addButton = findViewById(R.id.button_add);
		lastFlashGreen = findViewById(R.id.view_last_data_flash_green);
		lastFlashRed = findViewById(R.id.view_last_data_flash_red);
		bidFlashGreen = findViewById(R.id.view_bid_data_flash_green);
		bidFlashRed = findViewById(R.id.view_bid_data_flash_red);
		askFlashGreen = findViewById(R.id.view_ask_data_flash_green);
		askFlashRed = findViewById(R.id.view_ask_data_flash_red);
		lastLabel = findViewById(R.id.text_view_last_label);
		nameView = findViewById(R.id.text_view_name);
		inputView = findViewById(R.id.text_view_input);
		lastPriceView = findViewById(R.id.text_view_last_price);
		riseDropView = findViewById(R.id.text_view_rise_drop);
		bidPriceView = findViewById(R.id.text_view_bid_price);
		askPriceView = findViewById(R.id.text_view_ask_price);
		priceArrow = findViewById(R.id.image_view_price_arrow);
		// The bid queue, trade list and bid broker queue register this view as their listener; the
		// ask-side queues do not. Their callbacks are applied to the ask side as well in
		// onDepthUpdate and onBrokerUpdate.
		bidQueue = findViewById(R.id.quote_item_bid);
		bidQueue.setListener(this);
		askQueue = findViewById(R.id.quote_item_ask);
		tradeList = findViewById(R.id.quote_item_record);
		tradeList.setListener(this);
		brokerBidQueue = findViewById(R.id.layout_broker_bid_queue);
		brokerBidQueue.setListener(this);
		brokerAskQueue = findViewById(R.id.layout_broker_ask_queue);
		tipLayout = findViewById(R.id.layout_tip);
		// When the setting is off, the tip keeps whatever visibility the layout gives it.
		if (appSettings.isShowBrokerScrollTip()) {
			tipLayout.setVisibility(View.VISIBLE);
		}

		if (tenDepth) {
			tenDepthAddButton = findViewById(R.id.button_ten_depth_add);
			tenDepthLastFlashGreen = findViewById(R.id.view_ten_depth_last_data_flash_green);
			tenDepthLastFlashRed = findViewById(R.id.view_ten_depth_last_data_flash_red);
			tenDepthBidFlashGreen = findViewById(R.id.view_ten_depth_bid_data_flash_green);
			tenDepthBidFlashRed = findViewById(R.id.view_ten_depth_bid_data_flash_red);
			tenDepthAskFlashGreen = findViewById(R.id.view_ten_depth_ask_data_flash_green);
			tenDepthAskFlashRed = findViewById(R.id.view_ten_depth_ask_data_flash_red);
			tenDepthLastLabel = findViewById(R.id.text_view_ten_depth_last_label);
			tenDepthNameView = findViewById(R.id.text_view_ten_depth_name);
			tenDepthInputView = findViewById(R.id.text_view_ten_depth_input);
			tenDepthLastPriceView = findViewById(R.id.text_view_ten_depth_last_price);
			tenDepthRiseDropView = findViewById(R.id.text_view_ten_depth_rise_drop);
			tenDepthBidPriceView = findViewById(R.id.text_view_ten_depth_bid_price);
			tenDepthAskPriceView = findViewById(R.id.text_view_ten_depth_ask_price);
			tenDepthPriceArrow = findViewById(R.id.image_view_ten_depth_price_arrow);
			tenDepthBidQueue = findViewById(R.id.ten_depth_quote_item_bid);
			tenDepthBidQueue.setListener(this);
			tenDepthAskQueue = findViewById(R.id.ten_depth_quote_item_ask);
			tenDepthTradeList = findViewById(R.id.ten_depth_quote_item_record);
			tenDepthTradeList.setListener(this);
			tenDepthBrokerBidQueue = findViewById(R.id.layout_ten_depth_broker_bid_queue);
			tenDepthBrokerBidQueue.setListener(this);
			tenDepthBrokerAskQueue = findViewById(R.id.layout_ten_depth_broker_ask_queue);
		}
	}

	/**
	 * Updates the price section with color.
	 *
	 * @param change The change. Positive uses the rise colors, negative the drop colors.
	 */
	private void updatePriceColor(float change) {
		// Only the sign of change picks the branch. For example, 0.35 uses
		// RISE_COLORS[colorStyle][colorMode] and UP_ARROW_ICONS[colorMode], -0.35 uses the drop
		// tables, and exactly 0 clears the arrow and uses UNCHANGED_COLORS[colorStyle], which has
		// no colorMode column.
		Resources res = getResources();
		if (change > 0) {
			this.priceArrow.setImageResource(AppConstants.UP_ARROW_ICONS[colorMode]);
			this.lastPriceView.setTextColor(res.getColor(AppConstants.RISE_COLORS[colorStyle][colorMode]));
			this.riseDropView.setTextColor(res.getColor(AppConstants.RISE_COLORS[colorStyle][colorMode]));
			if (tenDepth) {
				this.tenDepthPriceArrow.setImageResource(AppConstants.UP_ARROW_ICONS[colorMode]);
				this.tenDepthLastPriceView.setTextColor(res.getColor(AppConstants.RISE_COLORS[colorStyle][colorMode]));
				this.tenDepthRiseDropView.setTextColor(res.getColor(AppConstants.RISE_COLORS[colorStyle][colorMode]));
			}
		} else if (change < 0) {
			this.priceArrow.setImageResource(AppConstants.DOWN_ARROW_ICONS[colorMode]);
			this.lastPriceView.setTextColor(res.getColor(AppConstants.DROP_COLORS[colorStyle][colorMode]));
			this.riseDropView.setTextColor(res.getColor(AppConstants.DROP_COLORS[colorStyle][colorMode]));
			if (tenDepth) {
				this.tenDepthPriceArrow.setImageResource(AppConstants.DOWN_ARROW_ICONS[colorMode]);
				this.tenDepthLastPriceView.setTextColor(res.getColor(AppConstants.DROP_COLORS[colorStyle][colorMode]));
				this.tenDepthRiseDropView.setTextColor(res.getColor(AppConstants.DROP_COLORS[colorStyle][colorMode]));
			}
		} else {
			this.priceArrow.setImageDrawable(null);
			this.lastPriceView.setTextColor(res.getColor(AppConstants.UNCHANGED_COLORS[colorStyle]));
			this.riseDropView.setTextColor(res.getColor(AppConstants.UNCHANGED_COLORS[colorStyle]));
			if (tenDepth) {
				this.tenDepthPriceArrow.setImageDrawable(null);
				this.tenDepthLastPriceView.setTextColor(res.getColor(AppConstants.UNCHANGED_COLORS[colorStyle]));
				this.tenDepthRiseDropView.setTextColor(res.getColor(AppConstants.UNCHANGED_COLORS[colorStyle]));
			}
		}
	}

	/**
	 * Triggers the animation drawable to highlight this view.
	 *
	 * @param view The desired view.
	 */
	private static void flashView(View view) {
		// The view is made visible first so the animation can be seen. Calling stop before start
		// restarts the animation from its first frame, because AnimationDrawable.start does
		// nothing while it is already running. A background that is not an AnimationDrawable
		// throws ClassCastException.
		view.setVisibility(View.VISIBLE);
		AnimationDrawable animation = (AnimationDrawable) view.getBackground();
		animation.stop();
		animation.start();
	}

	/**
	 * Does nothing for null or unflagged data. Otherwise it clears the flag and rewrites one row
	 * per entry of getTimes(), so the volume, price and remark arrays must be at least that long.
	 */
	private void updateTrades(TradeRecordData trade) {
		if (trade != null && trade.isUpdated()) {
			trade.setUpdated(false);
			for (int i = 0; i < trade.getTimes().length; i++) {
				// Each row is a four-element array of time, volume, price and remark, so index 2
				// further down is the price column.
				tradeList.setRow(i, new String[]{trade.getTimes()[i], trade.getVolumes()[i], trade.getPrices()[i], trade.getRemarks()[i]});
				if (tenDepth){
					tenDepthTradeList.setRow(i, new String[]{trade.getTimes()[i], trade.getVolumes()[i], trade.getPrices()[i], trade.getRemarks()[i]});
				}
			}

			if (highlightChanges) {
				// Compares the price column of rows 0 and 1 after they have been written, so at
				// least two rows must exist. A positive result sets trend 2, a negative one trend
				// 1 and equality trend 0, on both trade lists.
				int changeInTime = QuoteUtils.comparePrices(tradeList.getRow(0)[2], tradeList.getRow(1)[2]);
				if (changeInTime > 0) {
					tradeList.setTrend(2);
					if (tenDepth){
						tenDepthTradeList.setTrend(2);
					}
				} else if (changeInTime < 0) {
					tradeList.setTrend(1);
					if (tenDepth){
						tenDepthTradeList.setTrend(1);
					}
				} else {
					tradeList.setTrend(0);
					if (tenDepth){
						tenDepthTradeList.setTrend(0);
					}
				}
			}
		}
	}

	/**
	 * Scrolls the scroll view to top.
	 */
	public void scrollToTop() {
		// The scroll views are looked up on every call rather than cached in fields.
		ScrollView scrollView = findViewById(R.id.scroll_view);
		scrollView.fullScroll(FOCUS_UP);
		if (tenDepth){
			ScrollView tenDepthScrollView = findViewById(R.id.scroll_view_ten_depth);
			tenDepthScrollView.fullScroll(FOCUS_UP);
		}
	}

	/**
	 * Updates all data on this view.
	 *
	 * @param quote       The QuoteData object.
	 * @param bid         The bid DepthData object.
	 * @param ask         The ask DepthData object.
	 * @param trade       The TradeRecordData object.
	 * @param bidBrokers  The bid BrokerListData object.
	 * @param askBrokers  The ask BrokerListData object.
	 */
	public void update(QuoteData quote, DepthData bid, DepthData ask, TradeRecordData trade, BrokerListData bidBrokers, BrokerListData askBrokers) {
		// Each section runs only when its object is non-null and flagged. Clearing the flag means
		// a repeated call with the same unchanged object redraws nothing.
		if (quote != null && quote.isUpdated()) {
			quote.clearUpdated();
			if (highlightChanges) {
				// The new price is compared against the text still on screen, so this must run
				// before the setText below. A zero result flashes neither overlay and leaves both
				// as they were.
				int change = QuoteUtils.compareWithText(lastPriceView, quote.getLastPrice());
				// With colorMode 1 the mapping is inverted: a negative comparison flashes green
				// and a positive one flashes red. Any other mode flashes green for positive and
				// red for negative.
				if (colorMode == 1) {
					if (change < 0) {
						flashView(lastFlashGreen);
						lastFlashRed.setVisibility(View.INVISIBLE);
						if (tenDepth) {
							flashView(tenDepthLastFlashGreen);
							tenDepthLastFlashRed.setVisibility(View.INVISIBLE);
						}
					} else if (change > 0) {
						lastFlashGreen.setVisibility(View.INVISIBLE);
						flashView(lastFlashRed);
						if (tenDepth) {
							tenDepthLastFlashGreen.setVisibility(View.INVISIBLE);
							flashView(tenDepthLastFlashRed);
						}
					}
				} else {
					if (change > 0) {
						flashView(lastFlashGreen);
						lastFlashRed.setVisibility(View.INVISIBLE);
						if (tenDepth) {
							flashView(tenDepthLastFlashGreen);
							tenDepthLastFlashRed.setVisibility(View.INVISIBLE);
						}
					} else if (change < 0) {
						lastFlashGreen.setVisibility(View.INVISIBLE);
						flashView(lastFlashRed);
						if (tenDepth) {
							tenDepthLastFlashGreen.setVisibility(View.INVISIBLE);
							flashView(tenDepthLastFlashRed);
						}
					}
				}
			}

			lastPriceView.setText(quote.getLastPrice());
			String changePercent = quote.getChangePercent();
			// Example: sign "+", change "0.20" and percent "1.5" give "+0.20(+1.5%)". An empty
			// percent gives "+0.20(+N/A)".
			changePercent = changePercent.equals("") ? "N/A" : changePercent + "%";
			riseDropView.setText(quote.getChangeSign() + quote.getChange() + "(" + quote.getChangeSign() + changePercent + ")");
			if (tenDepth) {
				tenDepthLastPriceView.setText(quote.getLastPrice());
				tenDepthRiseDropView.setText(quote.getChangeSign() + quote.getChange() + "(" + quote.getChangeSign() + changePercent + ")");
			}
			// The colour comes from the numeric change value, not from the sign string used in the
			// text above.
			updatePriceColor(quote.getChangeValue().floatValue());
		}
		if (bid != null && bid.isUpdated()) {
			bid.clearUpdated();
			if (highlightChanges) {
				int change = QuoteUtils.compareWithText(bidPriceView, bid.getPrice());
				if (colorMode == 1) {
					if (change < 0) {
						flashView(bidFlashGreen);
						bidFlashRed.setVisibility(View.INVISIBLE);
						if (tenDepth) {
							flashView(tenDepthBidFlashGreen);
							tenDepthBidFlashRed.setVisibility(View.INVISIBLE);
						}
					} else if (change > 0) {
						bidFlashGreen.setVisibility(View.INVISIBLE);
						flashView(bidFlashRed);
						if (tenDepth) {
							tenDepthBidFlashGreen.setVisibility(View.INVISIBLE);
							flashView(tenDepthBidFlashRed);
						}
					}
				} else {
					if (change > 0) {
						flashView(bidFlashGreen);
						bidFlashRed.setVisibility(View.INVISIBLE);
						if (tenDepth) {
							flashView(tenDepthBidFlashGreen);
							tenDepthBidFlashRed.setVisibility(View.INVISIBLE);
						}
					} else if (change < 0) {
						bidFlashGreen.setVisibility(View.INVISIBLE);
						flashView(bidFlashRed);
						if (tenDepth) {
							tenDepthBidFlashGreen.setVisibility(View.INVISIBLE);
							flashView(tenDepthBidFlashRed);
						}
					}
				}
			}

			bidPriceView.setText(bid.getPrice());
			// A row flashes when either its price or its volume differs from what is displayed,
			// and this is checked before setRow overwrites it. Bid arrays need at least 5 entries
			// here and at least 10 in ten-depth mode.
			for (int i = 0; i < 5; i++) {
				if (highlightChanges && (!QuoteUtils.isEqual(bidQueue.getRow(i)[0], bid.getPrices()[i]) || !QuoteUtils.isEqual(bidQueue.getRow(i)[1], bid.getVolumes()[i]))) {
					bidQueue.flashRow(i);
				}
				bidQueue.setRow(i, new String[]{bid.getPrices()[i], bid.getVolumes()[i]});
			}
			if (tenDepth) {
				tenDepthBidPriceView.setText(bid.getPrice());
				for (int i = 0; i < 10; i++) {
					// The ten-level queue is compared against its own displayed rows, so it
					// flashes independently of the five-level queue.
					if (highlightChanges && (!QuoteUtils.isEqual(tenDepthBidQueue.getRow(i)[0], bid.getPrices()[i]) || !QuoteUtils.isEqual(tenDepthBidQueue.getRow(i)[1], bid.getVolumes()[i]))) {
						tenDepthBidQueue.flashRow(i);
					}
					tenDepthBidQueue.setRow(i, new String[]{bid.getPrices()[i], bid.getVolumes()[i]});
				}
			}
		}
		if (ask != null && ask.isUpdated()) {
			ask.clearUpdated();
			if (highlightChanges) {
				// Same flash rules as the bid section, compared against the ask price text
				// currently shown.
				int change = QuoteUtils.compareWithText(askPriceView, ask.getPrice());
				if (colorMode == 1) {
					if (change < 0) {
						flashView(askFlashGreen);
						askFlashRed.setVisibility(View.INVISIBLE);
						if (tenDepth) {
							flashView(tenDepthAskFlashGreen);
							tenDepthAskFlashRed.setVisibility(View.INVISIBLE);
						}
					} else if (change > 0) {
						askFlashGreen.setVisibility(View.INVISIBLE);
						flashView(askFlashRed);
						if (tenDepth) {
							tenDepthAskFlashGreen.setVisibility(View.INVISIBLE);
							flashView(tenDepthAskFlashRed);
						}
					}
				} else {
					if (change > 0) {
						flashView(askFlashGreen);
						askFlashRed.setVisibility(View.INVISIBLE);
						if (tenDepth) {
							flashView(tenDepthAskFlashGreen);
							tenDepthAskFlashRed.setVisibility(View.INVISIBLE);
						}
					} else if (change < 0) {
						askFlashGreen.setVisibility(View.INVISIBLE);
						flashView(askFlashRed);
						if (tenDepth) {
							tenDepthAskFlashGreen.setVisibility(View.INVISIBLE);
							flashView(tenDepthAskFlashRed);
						}
					}
				}
			}

			askPriceView.setText(ask.getPrice());
			// Ask arrays need at least 5 entries, and at least 10 in ten-depth mode; changed rows
			// flash before being overwritten, as on the bid side.
			for (int i = 0; i < 5; i++) {
				if (highlightChanges && (!QuoteUtils.isEqual(askQueue.getRow(i)[0], ask.getPrices()[i]) || !QuoteUtils.isEqual(askQueue.getRow(i)[1], ask.getVolumes()[i]))) {
					askQueue.flashRow(i);
				}
				askQueue.setRow(i, new String[]{ask.getPrices()[i], ask.getVolumes()[i]});
			}
			if (tenDepth) {
				tenDepthAskPriceView.setText(ask.getPrice());
				for (int i = 0; i < 10; i++) {
					if (highlightChanges && (!QuoteUtils.isEqual(tenDepthAskQueue.getRow(i)[0], ask.getPrices()[i]) || !QuoteUtils.isEqual(tenDepthAskQueue.getRow(i)[1], ask.getVolumes()[i]))) {
						tenDepthAskQueue.flashRow(i);
					}
					tenDepthAskQueue.setRow(i, new String[]{ask.getPrices()[i], ask.getVolumes()[i]});
				}
			}
		}

		// Runs after the depth rows are written, because updateBrokers reads the queue prices to
		// label level markers. Trade and broker data are processed even when quote, bid and ask
		// are null or unflagged.
		updateTrades(trade);
		updateBrokers(bidBrokers, askBrokers);
	}

	/**
	 * Updates the broker data on this view.
	 *
	 * @param bidBrokers The bid BrokerListData object.
	 * @param askBrokers The ask BrokerListData object.
	 */
	public void updateBrokers(BrokerListData bidBrokers, BrokerListData askBrokers) {
		// Fills exactly 42 cells per side. Positions past the end of the broker list get an empty
		// string, which goes down the plain-entry path, clears the cell text and unmarks it.
		if (bidBrokers != null && bidBrokers.isUpdated()) {
			bidBrokers.setUpdated(false);
			for (int i = 0; i < 42; i++) {
				// List entries are cast to String, so the broker list must hold strings.
				String bidBroker = bidBrokers.getBrokers().size() > i ? (String) bidBrokers.getBrokers().get(i) : "";
				// Plain entries show the broker code, or the mapped name when the map is enabled
				// and returns a non-null value for that code. They are left unmarked.
				if (!bidBroker.startsWith("+") && !bidBroker.startsWith("-")) {
					if (useBrokerNameMap) {
						String brokerName = (String) brokerNameMap.get(bidBroker);
						if (brokerName == null) {
							brokerBidQueue.setItem(i, bidBroker);
							if (tenDepth){
								tenDepthBrokerBidQueue.setItem(i, bidBroker);
							}
						} else {
							brokerBidQueue.setItem(i, brokerName);
							if (tenDepth){
								tenDepthBrokerBidQueue.setItem(i, brokerName);
							}
						}
					} else {
						brokerBidQueue.setItem(i, bidBroker);
						if (tenDepth){
							tenDepthBrokerBidQueue.setItem(i, bidBroker);
						}
					}
					brokerBidQueue.setMarked(i, false);
					if (tenDepth){
						tenDepthBrokerBidQueue.setMarked(i, false);
					}
				} else {
					// Entries starting with "+" or "-" refer to a queue level
					int index = Integer.parseInt(bidBroker.substring(1));
					// The text after the sign is parsed as an integer, and both "+" and "-" are
					// read the same way. Levels 5 and above show only the bracketed marker, e.g.
					// "[+7]". Lower levels take the price from the five-level bid queue row: "+0"
					// shows that price alone, and "+2" with a row price of 10.50 shows "10.50
					// [+2]".
					if (index >= 5) {
						brokerBidQueue.setItem(i, "[" + bidBroker + "]");
						if (tenDepth){
							tenDepthBrokerBidQueue.setItem(i, "[" + bidBroker + "]");
						}
					} else {
						String p = this.bidQueue.getRow(index)[0];
						if (index == 0) {
							brokerBidQueue.setItem(i, p);
							if (tenDepth){
								tenDepthBrokerBidQueue.setItem(i, p);
							}
						} else {
							brokerBidQueue.setItem(i, p + " [" + bidBroker + "]");
							if (tenDepth){
								tenDepthBrokerBidQueue.setItem(i, p + " [" + bidBroker + "]");
							}
						}
					}
					// Level markers are flagged as marked whatever text they end up showing.
					brokerBidQueue.setMarked(i, true);
					if (tenDepth){
						tenDepthBrokerBidQueue.setMarked(i, true);
					}
				}
			}
			// The queue is invalidated once after all 42 cells are set, so it redraws with the new
			// items.
			brokerBidQueue.invalidate();
			if (tenDepth){
				tenDepthBrokerBidQueue.invalidate();
			}
		}
		// Mirrors the bid side, taking level-marker prices from the five-level ask queue instead.
		if (askBrokers != null && askBrokers.isUpdated()) {
			askBrokers.setUpdated(false);
			for (int i = 0; i < 42; i++) {
				String askBroker = askBrokers.getBrokers().size() > i ? (String) askBrokers.getBrokers().get(i) : "";
				if (!askBroker.startsWith("+") && !askBroker.startsWith("-")) {
					if (useBrokerNameMap) {
						String brokerName = (String) brokerNameMap.get(askBroker);
						if (brokerName == null) {
							brokerAskQueue.setItem(i, askBroker);
							if (tenDepth){
								tenDepthBrokerAskQueue.setItem(i, askBroker);
							}
						} else {
							brokerAskQueue.setItem(i, brokerName);
							if (tenDepth){
								tenDepthBrokerAskQueue.setItem(i, brokerName);
							}
						}
					} else {
						brokerAskQueue.setItem(i, askBroker);
						if (tenDepth){
							tenDepthBrokerAskQueue.setItem(i, askBroker);
						}
					}
					brokerAskQueue.setMarked(i, false);
					if (tenDepth){
						tenDepthBrokerAskQueue.setMarked(i, false);
					}
				} else {
					int index = Integer.parseInt(askBroker.substring(1));
					if (index >= 5) {
						brokerAskQueue.setItem(i, "[" + askBroker + "]");
						if (tenDepth){
							tenDepthBrokerAskQueue.setItem(i, "[" + askBroker + "]");
						}
					} else {
						String p = this.askQueue.getRow(index)[0];
						if (index == 0) {
							brokerAskQueue.setItem(i, p);
							if (tenDepth){
								tenDepthBrokerAskQueue.setItem(i, p);
							}
						} else {
							brokerAskQueue.setItem(i, p + " [" + askBroker + "]");
							if (tenDepth){
								tenDepthBrokerAskQueue.setItem(i, p + " [" + askBroker + "]");
							}
						}
					}
					brokerAskQueue.setMarked(i, true);
					if (tenDepth){
						tenDepthBrokerAskQueue.setMarked(i, true);
					}
				}
			}
			brokerAskQueue.invalidate();
			if (tenDepth){
				tenDepthBrokerAskQueue.invalidate();
			}
		}
	}

	/**
	 * Sets the broker name map.
	 *
	 * @param brokerNames The broker name map.
	 */
	public void setBrokerNameMap(HashMap brokerNames) {
		// Stored by reference, so later changes to the map are seen by the next flagged broker
		// update.
		brokerNameMap = brokerNames;
	}

	/**
	 * Sets the checked state of the add button.
	 *
	 * @param value The checked state. If true, the button will be checked and disabled.
	 */
	public void setAddChecked(boolean value) {
		// The checked and enabled states are kept opposite: once checked, the button cannot be
		// clicked until this method is called with false.
		if (value) {
			addButton.setChecked(true);
			addButton.setEnabled(false);
		} else {
			addButton.setChecked(false);
			addButton.setEnabled(true);
		}
		if (tenDepth){
			if (value) {
				tenDepthAddButton.setChecked(true);
				tenDepthAddButton.setEnabled(false);
			} else {
				tenDepthAddButton.setChecked(false);
				tenDepthAddButton.setEnabled(true);
			}
		}
	}

	@Override
	public void onDepthUpdate(int[] rows) {
		// Applies the same row indices to the bid and ask queues of both layouts, whichever queue
		// raised the callback.
		bidQueue.apply(rows);
		askQueue.apply(rows);
		if (tenDepth){
			tenDepthBidQueue.apply(rows);
			tenDepthAskQueue.apply(rows);
		}
	}

	@Override
	public void onTradeUpdate(int[] rows) {
		// Applies the row indices to the trade list in each layout that is present.
		tradeList.apply(rows);
		if (tenDepth){
			tenDepthTradeList.apply(rows);
		}
	}

	/**
	 * Updates all data on this view. Note that all static labels will be updated as well.
	 *
	 * @param quote       The QuoteData object.
	 * @param bid         The bid DepthData object.
	 * @param ask         The ask DepthData object.
	 * @param trade       The TradeRecordData object.
	 * @param bidBrokers  The bid BrokerListData object.
	 * @param askBrokers  The ask BrokerListData object.
	 */
	public void updateAll(QuoteData quote, DepthData bid, DepthData ask, TradeRecordData trade, BrokerListData bidBrokers, BrokerListData askBrokers) {
		// Unlike update, nothing here is null-checked or flag-checked. Quote, bid and ask must be
		// non-null, their updated flags are neither read nor cleared, and nothing flashes. Trade
		// and broker data still pass through their own flag checks.
		lastLabel.setText(getContext().getString(R.string.last) + "(" + quote.getLastTime() + ")");
		nameView.setText(quote.getName());
		// The symbol is always shown with the literal suffix .HK appended.
		inputView.setText(quote.getSymbol() + ".HK");
		lastPriceView.setText(quote.getLastPrice());
		String changePercent = quote.getChangePercent();
		changePercent = changePercent.equals("") ? "N/A" : changePercent + "%";
		riseDropView.setText(quote.getChangeSign() + quote.getChange() + "(" + quote.getChangeSign() + changePercent + ")");
		bidPriceView.setText(bid.getPrice());
		askPriceView.setText(ask.getPrice());
		if (tenDepth) {
			tenDepthLastLabel.setText(getContext().getString(R.string.last) + "(" + quote.getLastTime() + ")");
			tenDepthNameView.setText(quote.getName());
			tenDepthInputView.setText(quote.getSymbol() + ".HK");
			tenDepthLastPriceView.setText(quote.getLastPrice());
			tenDepthRiseDropView.setText(quote.getChangeSign() + quote.getChange() + "(" + quote.getChangeSign() + changePercent + ")");
			tenDepthBidPriceView.setText(bid.getPrice());
			tenDepthAskPriceView.setText(ask.getPrice());
		}
		updatePriceColor(quote.getChangeValue().floatValue());
		// Depth rows are written before updateBrokers runs, because that method reads the
		// five-level prices to label queue-level markers.
		for (int i = 0; i < 5; i++) {
			this.bidQueue.setRow(i, new String[]{bid.getPrices()[i], bid.getVolumes()[i]});
		}
		for (int i = 0; i < 5; i++) {
			askQueue.setRow(i, new String[]{ask.getPrices()[i], ask.getVolumes()[i]});
		}
		if (tenDepth) {
			for (int i = 0; i < 10; i++) {
				tenDepthBidQueue.setRow(i, new String[]{bid.getPrices()[i], bid.getVolumes()[i]});
			}

			for (int i = 0; i < 10; i++) {
				tenDepthAskQueue.setRow(i, new String[]{ask.getPrices()[i], ask.getVolumes()[i]});
			}
		}
		updateTrades(trade);
		updateBrokers(bidBrokers, askBrokers);
	}

	/**
	 * Sets whether broker codes are replaced with names from the broker name map.
	 *
	 * @param use The boolean value
	 */
	public void setUseBrokerNameMap(boolean use) {
		useBrokerNameMap = use;
	}

	@Override
	public void onBrokerUpdate(int[] cells) {
		// Applies the same cell indices to the bid and ask broker queues of both layouts, even
		// though only the bid broker queues register as listeners.
		brokerBidQueue.apply(cells);
		brokerAskQueue.apply(cells);
		if (tenDepth){
			tenDepthBrokerBidQueue.apply(cells);
			tenDepthBrokerAskQueue.apply(cells);
		}
	}

	/**
	 * Sets value determining if defined elements are highlighted when they change.
	 *
	 * @param value The boolean value for highlighting.
	 */
	public void setHighlightChanges(boolean value) {
		// Takes effect from the next update call; nothing already on screen is changed.
		highlightChanges = value;
	}

	/**
	 * Overrides the View method without calling super, so the listener is never set on this layout
	 * itself. Instead it goes to the symbol text, add button, broker queues, tip and bid/ask
	 * buttons, plus their ten-depth counterparts when that mode is on. Each call replaces the
	 * listener those children had before.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		inputView.setOnClickListener(listener);
		addButton.setOnClickListener(listener);
		brokerBidQueue.setOnClickListener(listener);
		brokerAskQueue.setOnClickListener(listener);

		tipLayout.setOnClickListener(listener);

		if (bidButton != null){
			bidButton.setOnClickListener(listener);
		}
		if (askButton != null){
			askButton.setOnClickListener(listener);
		}
		if (tenDepth) {
			tenDepthInputView.setOnClickListener(listener);
			tenDepthAddButton.setOnClickListener(listener);
			tenDepthBrokerBidQueue.setOnClickListener(listener);
			tenDepthBrokerAskQueue.setOnClickListener(listener);

			if (extraClickViewL != null){
				extraClickViewL.setOnClickListener(listener);
			}
			if (extraClickViewM != null){
				extraClickViewM.setOnClickListener(listener);
			}
		}
	}
}
