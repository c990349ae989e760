/*
 * Shows two stock quotes side by side, each side (index 0 or 1) built from the same inflated
 * sub-layout and held as parallel two-element arrays of its child views. updateQuote redraws one
 * side in full, labels included. updateDualQuote then applies incremental changes to both sides,
 * refreshing only data objects whose updated flag is set. When flashing is enabled, it compares
 * new values with the text still on screen to start flash overlays. themeIndex and colorMode are
 * read once at construction and pick colours, arrows and flash direction, and clicks are routed to
 * per-side controls tagged with their side index.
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
import com.valletro.android.data.DepthData;
import com.valletro.android.data.QuoteData;
import com.valletro.android.data.TradeRecordData;

public final class DualQuoteView extends LinearLayout {
	
	/**
	 * themeIndex indexes the theme dimension of the AppConstants colour tables and colorMode the
	 * up/down colour scheme; both are fixed once the constructor has run, so a settings change
	 * only shows in a newly built view.
	 */
	private int themeIndex = 0;
	private int colorMode = 0;
	
	/**
	 * Every array below has one slot per side: index 0 is the first quote and index 1 the second,
	 * following the order of quoteIds in the constructor.
	 */
	private TextView[] lastLabels = new TextView[2];
	private TextView[] nameLabels = new TextView[2];
	private TextView[] inputLabels = new TextView[2];
	private TextView[] lastPriceViews = new TextView[2];
	private TextView[] bidPriceViews = new TextView[2];
	private TextView[] askPriceViews = new TextView[2];
	private TextView[] riseDropViews = new TextView[2];
	private ImageView[] priceArrows = new ImageView[2];
	
	/**
	 * Five summary cells per side with fixed positions, as updateQuote assigns them: 0 high, 1
	 * low, 2 open, 3 previous close, 4 average price.
	 */
	private QuoteItemView[][] quoteItems = new QuoteItemView[2][5];
	private BidQueueView[] bidQueues = new BidQueueView[2];
	private AskQueueView[] askQueues = new AskQueueView[2];
	private TradeItemView[] tradeRecordViews  = new TradeItemView[2];
	
	private ToggleButton[] addButtons = new ToggleButton[2];
	private View[] bidButtons = new View[2];
	private View[] askButtons = new View[2];
	
	/**
	 * Overlays for the last, bid and ask prices of each side; their backgrounds must be
	 * AnimationDrawables because startFlash casts them.
	 */
	private View[] lastFlashGreen = new View[2];
	private View[] lastFlashRed = new View[2];
	private View[] bidFlashGreen = new View[2];
	private View[] bidFlashRed = new View[2];
	private View[] askFlashGreen = new View[2];
	private View[] askFlashRed = new View[2];
	
	/**
	 * Off by default, so no price flashing, row flashing or trade trend marks happen until
	 * setFlashEnabled(true) is called.
	 */
	private boolean flashEnabled = false;
	
	/**
	 * Inflates the layout into this view and looks up each side's controls once, so later updates
	 * only index the arrays; settings is read only here.
	 */
	public DualQuoteView(Context context, AppSettings settings) {
		super(context);
		
		this.themeIndex = settings.getThemeIndex();
		this.colorMode = settings.getUpDownColor();
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.teletext_dual_quote, this);
	
		int[] quoteIds = new int[]{
				R.id.dual_quote_1,
				R.id.dual_quote_2
		};
		
		int[] quoteItemId = new int[] { 
				R.id.quote_item_101,
				R.id.quote_item_102,
				R.id.quote_item_103,
				R.id.quote_item_104,
				R.id.quote_item_105
		};
		
		// Each pass wires one side; both sub-layouts must contain every id looked up below, since
		// findViewById returns null for a missing id and the following call or cast would then
		// fail.
		for (int i = 0; i < quoteIds.length; i++) {
			View view = findViewById(quoteIds[i]);
	
			// Hides the bid/ask backgrounds and shows the enterprise labels and the bid/ask
			// buttons, whatever the layout itself sets.
			view.findViewById(R.id.view_bid_bg).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.text_view_enterprise_bid_label).setVisibility(View.VISIBLE);
			view.findViewById(R.id.view_ask_bg).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.text_view_enterprise_ask_label).setVisibility(View.VISIBLE);
			
			this.bidButtons[i] = view.findViewById(R.id.button_bid);
			this.bidButtons[i].setVisibility(View.VISIBLE);
			this.askButtons[i] = view.findViewById(R.id.button_ask);
			this.askButtons[i].setVisibility(View.VISIBLE);
			// Kept as a ToggleButton because setAddChecked needs its checked state.
			this.addButtons[i] = (ToggleButton) view.findViewById(R.id.button_add);
			this.lastFlashGreen[i] = view.findViewById(R.id.view_last_data_flash_green);
			this.lastFlashRed[i] = view.findViewById(R.id.view_last_data_flash_red);
			this.bidFlashGreen[i] = view.findViewById(R.id.view_bid_data_flash_green);
			this.bidFlashRed[i] = view.findViewById(R.id.view_bid_data_flash_red);
			this.askFlashGreen[i] = view.findViewById(R.id.view_ask_data_flash_green);
			this.askFlashRed[i] = view.findViewById(R.id.view_ask_data_flash_red);
			
			this.lastLabels[i] = (TextView) view.findViewById(R.id.text_view_last_label);
			this.nameLabels[i] = (TextView) view.findViewById(R.id.text_view_name);
			this.inputLabels[i] = (TextView) view.findViewById(R.id.text_view_input);
			this.lastPriceViews[i] = (TextView) view.findViewById(R.id.text_view_last_price);
			this.riseDropViews[i] = (TextView) view.findViewById(R.id.text_view_rise_drop);
			this.bidPriceViews[i] = (TextView) view.findViewById(R.id.text_view_bid_price);
			this.askPriceViews[i] = (TextView) view.findViewById(R.id.text_view_ask_price);
			this.priceArrows[i] = (ImageView) view.findViewById(R.id.image_view_price_arrow);
			
			for (int j = 0; j < quoteItemId.length; j++) {
				this.quoteItems[i][j] = (QuoteItemView) view.findViewById(quoteItemId[j]);
				// The labels and values of all five quote items use the one colour chosen by
				// themeIndex.
				this.quoteItems[i][j].setLabelColor(context.getResources().getColor(AppConstants.QUOTE_ITEM_COLORS[this.themeIndex]));
				this.quoteItems[i][j].setValueColor(context.getResources().getColor(AppConstants.QUOTE_ITEM_COLORS[this.themeIndex]));
			}
				
			this.bidQueues[i] = (BidQueueView) view.findViewById(R.id.quote_item_bid);
			this.askQueues[i] = (AskQueueView) view.findViewById(R.id.quote_item_ask);
			this.tradeRecordViews[i] = (TradeItemView) view.findViewById(R.id.quote_item_record);
			
			// One fade-out animation is loaded per side and the same instance is started on both
			// the bid and the ask caption of that side.
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);

			TextView textView = (TextView) view.findViewById(R.id.text_view_bid_text);
			// Caption colours follow colorMode only, not themeIndex.
			textView.setTextColor(context.getResources().getColor(AppConstants.BID_TEXT_COLORS[this.colorMode]));
			textView.startAnimation(animation);
			
			textView = (TextView) view.findViewById(R.id.text_view_ask_text);
			textView.setTextColor(context.getResources().getColor(AppConstants.ASK_TEXT_COLORS[this.colorMode]));
			textView.startAnimation(animation);
		}
	}
	
	/**
	 * Sets one side's arrow and the colour of its last price and change text from the sign of
	 * change. Above zero takes the up arrow and RISE_COLORS[themeIndex][colorMode], below zero the
	 * down arrow and DROP_COLORS, and exactly zero clears the arrow and uses
	 * UNCHANGED_COLORS[themeIndex]. For example 0.05 gives the up arrow and -0.05 the down arrow.
	 */
	private void updatePriceColor(int index, float change){
		if (change > 0.0f) {
			this.priceArrows[index].setImageResource(AppConstants.UP_ARROW_ICONS[this.colorMode]);
			this.lastPriceViews[index].setTextColor(getResources().getColor(AppConstants.RISE_COLORS[this.themeIndex][this.colorMode]));
			this.riseDropViews[index].setTextColor(getResources().getColor(AppConstants.RISE_COLORS[this.themeIndex][this.colorMode]));
		} else if (change < 0.0f) {
			this.priceArrows[index].setImageResource(AppConstants.DOWN_ARROW_ICONS[this.colorMode]);
			this.lastPriceViews[index].setTextColor(getResources().getColor(AppConstants.DROP_COLORS[this.themeIndex][this.colorMode]));
			this.riseDropViews[index].setTextColor(getResources().getColor(AppConstants.DROP_COLORS[this.themeIndex][this.colorMode]));
		} else {
			this.priceArrows[index].setImageDrawable(null);
			this.lastPriceViews[index].setTextColor(getResources().getColor(AppConstants.UNCHANGED_COLORS[this.themeIndex]));
			this.riseDropViews[index].setTextColor(getResources().getColor(AppConstants.UNCHANGED_COLORS[this.themeIndex]));
		}
	}
	
	/**
	 * Copies a trade record set into one side's trade list, only when data is non-null and flagged
	 * as updated. appended true leaves the flag set so the same object can still be drawn on the
	 * other side; false clears it here. Entry i becomes row i as time, volume, price, remark, so
	 * the view needs at least as many rows as getTimes() has entries.
	 */
	private void updateTradeRecords(int index, TradeRecordData data, boolean appended) {
		if (data != null && data.isUpdated()) {
			if (!appended) {
				data.setUpdated(false);
			}
				
			for (int i = 0; i < data.getTimes().length; i++)
				this.tradeRecordViews[index].setRow(i, new String[]{ data.getTimes()[i], data.getVolumes()[i], data.getPrices()[i], data.getRemarks()[i] });
			
			// Compares the price column of row 0 with row 1: a positive result sets trend 2, a
			// negative one trend 1 and equality trend 0. This needs at least two rows in the view.
			if (this.flashEnabled) {
				int diff = QuoteUtils.comparePrices(this.tradeRecordViews[index].getRow(0)[2], (this.tradeRecordViews[index].getRow(1)[2]));
				if (diff > 0)
					this.tradeRecordViews[index].setTrend(2);
				else if (diff < 0)
					this.tradeRecordViews[index].setTrend(1);
				else
					this.tradeRecordViews[index].setTrend(0);
			}
		}
	}
	
	/**
	 * Shows the overlay and restarts its frame animation; stopping first lets start() run again
	 * even while an earlier flash is still in progress.
	 */
	private static void startFlash(View view) {
		view.setVisibility(View.VISIBLE);
		AnimationDrawable animation = (AnimationDrawable) view.getBackground();
		animation.stop();
		animation.start();
	}
	
	/**
	 * Redraws one side completely, labels included, without reading or clearing the updated flags
	 * of quoteData, bidDepth or askDepth and without flashing prices. None of these three may be
	 * null, and each depth must hold at least five prices and volumes. sameStock is passed on as
	 * updateTradeRecords' appended flag, so true leaves trades marked updated.
	 */
	public final void updateQuote(int index, QuoteData quoteData, DepthData bidDepth, DepthData askDepth, TradeRecordData trades, boolean sameStock) {

		this.lastLabels[index].setText(getContext().getString(R.string.last) + "(" + quoteData.getLastTime() + ")");
		this.nameLabels[index].setText(quoteData.getName());
		// The symbol gets a fixed .HK suffix, e.g. 0005 is shown as 0005.HK.
		this.inputLabels[index].setText(quoteData.getSymbol() + ".HK");
		this.lastPriceViews[index].setText(quoteData.getLastPrice());
		// Builds text such as +0.50(+1.25%) from sign, change and percent; an empty percent
		// becomes N/A, giving +0.50(+N/A).
		String strChangeRate = quoteData.getChangePercent();
		if (strChangeRate.equals("")) {
			strChangeRate = "N/A";
		} else {
			strChangeRate += "%";
		}
		this.riseDropViews[index].setText(quoteData.getChangeSign() + quoteData.getChange() + "(" + quoteData.getChangeSign() + strChangeRate + ")");
		this.bidPriceViews[index].setText(bidDepth.getPrice());
		this.askPriceViews[index].setText(askDepth.getPrice());

		// Colour comes from the numeric change value, not from the change text.
		updatePriceColor(index, quoteData.getChangeValue().floatValue());
		
		// Types S, W and C all fill the five cells the same way; any other type leaves their
		// labels and values as they were.
		if (quoteData.getType().equals("S")) {
			this.quoteItems[index][0].setLabel(getContext().getString(R.string.high));
			this.quoteItems[index][0].setValue(quoteData.getHigh());
			this.quoteItems[index][1].setLabel(getContext().getString(R.string.low));
			this.quoteItems[index][1].setValue(quoteData.getLow());
			this.quoteItems[index][2].setLabel(getContext().getString(R.string.open));
			this.quoteItems[index][2].setValue(quoteData.getOpen());
			this.quoteItems[index][3].setLabel(getContext().getString(R.string.prev_cls));
			this.quoteItems[index][3].setValue(quoteData.getPreviousClose());
			this.quoteItems[index][4].setLabel(getContext().getString(R.string.avg_price));
			this.quoteItems[index][4].setValue(quoteData.getAveragePrice());
		} else if (quoteData.getType().equals("W")) {
			this.quoteItems[index][0].setLabel(getContext().getString(R.string.high));
			this.quoteItems[index][0].setValue(quoteData.getHigh());
			this.quoteItems[index][1].setLabel(getContext().getString(R.string.low));
			this.quoteItems[index][1].setValue(quoteData.getLow());
			this.quoteItems[index][2].setLabel(getContext().getString(R.string.open));
			this.quoteItems[index][2].setValue(quoteData.getOpen());
			this.quoteItems[index][3].setLabel(getContext().getString(R.string.prev_cls));
			this.quoteItems[index][3].setValue(quoteData.getPreviousClose());
			this.quoteItems[index][4].setLabel(getContext().getString(R.string.avg_price));
			this.quoteItems[index][4].setValue(quoteData.getAveragePrice());
		} else if (quoteData.getType().equals("C")) {
			this.quoteItems[index][0].setLabel(getContext().getString(R.string.high));
			this.quoteItems[index][0].setValue(quoteData.getHigh());
			this.quoteItems[index][1].setLabel(getContext().getString(R.string.low));
			this.quoteItems[index][1].setValue(quoteData.getLow());
			this.quoteItems[index][2].setLabel(getContext().getString(R.string.open));
			this.quoteItems[index][2].setValue(quoteData.getOpen());
			this.quoteItems[index][3].setLabel(getContext().getString(R.string.prev_cls));
			this.quoteItems[index][3].setValue(quoteData.getPreviousClose());
			this.quoteItems[index][4].setLabel(getContext().getString(R.string.avg_price));
			this.quoteItems[index][4].setValue(quoteData.getAveragePrice());
		}

		// Exactly five depth rows are written per side, from indices 0 to 4 of the price and
		// volume arrays.
		for (int i = 0; i < 5; i++)
			this.bidQueues[index].setRow(i, new String[]{ bidDepth.getPrices()[i], bidDepth.getVolumes()[i] });

		for (int i = 0; i < 5; i++)
			this.askQueues[index].setRow(i, new String[] { askDepth.getPrices()[i], askDepth.getVolumes()[i] });

		updateTradeRecords(index, trades, sameStock);
	}
	
	/**
	 * A checked add button is also disabled, so the user cannot uncheck it; unchecking it here
	 * enables it again.
	 */
	public final void setAddChecked(int index, boolean checkState) {
		if (checkState) {
			this.addButtons[index].setChecked(true);
			this.addButtons[index].setEnabled(false);
		} else {
			this.addButtons[index].setChecked(false);
			this.addButtons[index].setEnabled(true);
		}
	}
	
	/**
	 * Applies changes to both sides, touching only objects that are non-null and flagged as
	 * updated. Each block compares the old on-screen text with the new value before setText
	 * replaces it; moving setText first would make every comparison equal and stop all flashing.
	 * Only last price, change, open, high, low and average are refreshed; labels, name, symbol and
	 * previous close stay as updateQuote set them.
	 */
	public final void updateDualQuote(
			QuoteData quoteData1, DepthData bidDepth1, DepthData askDepth1, TradeRecordData trades1, 
			QuoteData quoteData2, DepthData bidDepth2, DepthData askDepth2, TradeRecordData trades2) {
		
		// Update first quote
		if (quoteData1 != null && quoteData1.isUpdated()) {
			// Side 0 clears the flag only when side 1 holds a different object; if both sides
			// share one QuoteData the flag stays set so the side 1 block below also redraws it,
			// and that block then clears it. The depth and trade blocks follow the same rule.
			if (quoteData1 != quoteData2) {
				quoteData1.clearUpdated();
			}
			// A diff of zero changes neither overlay, so a running flash carries on; otherwise the
			// other colour's overlay is hidden so only one colour shows.
			if (flashEnabled) {
				TextView view = this.lastPriceViews[0];
				final int diff = QuoteUtils.compareWithText(view, quoteData1.getLastPrice());
				// Colour mode 1 swaps the colours: a fall flashes the green overlay and a rise flashes
				// the red one.
				if (this.colorMode == 1) {
					if (diff < 0) {
						startFlash(this.lastFlashGreen[0]);
						this.lastFlashRed[0].setVisibility(View.INVISIBLE);
					} else if (diff > 0) {
						this.lastFlashGreen[0].setVisibility(View.INVISIBLE);
						startFlash(this.lastFlashRed[0]);
					}
				} else {
					if (diff > 0) {
						startFlash(this.lastFlashGreen[0]);
						this.lastFlashRed[0].setVisibility(View.INVISIBLE);
					} else if (diff < 0) {
						this.lastFlashGreen[0].setVisibility(View.INVISIBLE);
						startFlash(this.lastFlashRed[0]);
					}
				}
			}
			
			this.lastPriceViews[0].setText(quoteData1.getLastPrice());
			String strChangeRate = quoteData1.getChangePercent();
			if (strChangeRate.equals("")) {
				strChangeRate = "N/A";
			} else {
				strChangeRate += "%";
			}
			this.riseDropViews[0].setText(quoteData1.getChangeSign() + quoteData1.getChange() + "(" + quoteData1.getChangeSign() + strChangeRate + ")");
			this.quoteItems[0][2].setValue(quoteData1.getOpen());
			this.quoteItems[0][0].setValue(quoteData1.getHigh());
			this.quoteItems[0][1].setValue(quoteData1.getLow());
			this.quoteItems[0][4].setValue(quoteData1.getAveragePrice());
			updatePriceColor(0, quoteData1.getChangeValue().floatValue());
		}
		
		if (bidDepth1 != null && bidDepth1.isUpdated()) {
			if (bidDepth1 != bidDepth2) {
				bidDepth1.clearUpdated();
			}
			// Bid flashes follow the same colour rule as the last price above.
			if (flashEnabled) {
				TextView view = this.bidPriceViews[0];
				int diff = QuoteUtils.compareWithText(view, bidDepth1.getPrice());
				if (colorMode == 1) {
					if (diff < 0) {
						startFlash(this.bidFlashGreen[0]);
						this.bidFlashRed[0].setVisibility(View.INVISIBLE);
					} else if (diff > 0) {
						this.bidFlashGreen[0].setVisibility(View.INVISIBLE);
						startFlash(this.bidFlashRed[0]);
					}
				} else {
					if (diff > 0) {
						startFlash(this.bidFlashGreen[0]);
						this.bidFlashRed[0].setVisibility(View.INVISIBLE);
					} else if (diff < 0) {
						this.bidFlashGreen[0].setVisibility(View.INVISIBLE);
						startFlash(this.bidFlashRed[0]);
					}
				}
			}
			
			this.bidPriceViews[0].setText(bidDepth1.getPrice());
			// A row flashes when its displayed price or volume differs from the new one; the check
			// reads the row before setRow overwrites it.
			for (int i = 0; i < 5; i++) {
				if (flashEnabled) {
					if (!QuoteUtils.isEqual(this.bidQueues[0].getRow(i)[0], bidDepth1.getPrices()[i]) || !QuoteUtils.isEqual(this.bidQueues[0].getRow(i)[1], bidDepth1.getVolumes()[i]))
						this.bidQueues[0].flashRow(i);
				}
				this.bidQueues[0].setRow(i, new String[]{ bidDepth1.getPrices()[i], bidDepth1.getVolumes()[i] });
			}
		}
		
		if (askDepth1 != null && askDepth1.isUpdated()) {
			if (askDepth1 != askDepth2) {
				askDepth1.clearUpdated();
			}
			if (flashEnabled) {
				TextView view = this.askPriceViews[0];
				final int diff = QuoteUtils.compareWithText(view, askDepth1.getPrice());
				if (colorMode == 1) {
					if (diff < 0) {
						startFlash(this.askFlashGreen[0]);
						this.askFlashRed[0].setVisibility(View.INVISIBLE);
					} else if (diff > 0) {
						this.askFlashGreen[0].setVisibility(View.INVISIBLE);
						startFlash(this.askFlashRed[0]);
					}
				} else {
					if (diff > 0) {
						startFlash(this.askFlashGreen[0]);
						this.askFlashRed[0].setVisibility(View.INVISIBLE);
					} else if (diff < 0) {
						this.askFlashGreen[0].setVisibility(View.INVISIBLE);
						startFlash(this.askFlashRed[0]);
					}
				}
			}			
			
			this.askPriceViews[0].setText(askDepth1.getPrice());
			for (int i = 0; i < 5; i++) {
				if (flashEnabled) {
					if (!QuoteUtils.isEqual(this.askQueues[0].getRow(i)[0], askDepth1.getPrices()[i]) || !QuoteUtils.isEqual(this.askQueues[0].getRow(i)[1], askDepth1.getVolumes()[i]))
						this.askQueues[0].flashRow(i);
				}
				this.askQueues[0].setRow(i, new String[]{ askDepth1.getPrices()[i], askDepth1.getVolumes()[i] });
			}
		}
		
		// Passing trades1 == trades2 as appended keeps a shared trade set flagged until side 1 has
		// drawn it.
		updateTradeRecords(0, trades1, trades1 == trades2);
		
		// Update second quote
		if (quoteData2 != null && quoteData2.isUpdated()) {
			// Side 1 runs after side 0 and clears its flags unconditionally, which ends the
			// sharing rule used for side 0.
			quoteData2.clearUpdated();	
			if (flashEnabled) {
				TextView view = this.lastPriceViews[1];
				final int diff = QuoteUtils.compareWithText(view, quoteData2.getLastPrice());
				if (this.colorMode == 1) {
					if (diff < 0) {
						startFlash(this.lastFlashGreen[1]);
						this.lastFlashRed[1].setVisibility(View.INVISIBLE);
					} else if (diff > 0) {
						this.lastFlashGreen[1].setVisibility(View.INVISIBLE);
						startFlash(this.lastFlashRed[1]);
					}
				} else {
					if (diff > 0) {
						startFlash(this.lastFlashGreen[1]);
						this.lastFlashRed[1].setVisibility(View.INVISIBLE);
					} else if (diff < 0) {
						this.lastFlashGreen[1].setVisibility(View.INVISIBLE);
						startFlash(this.lastFlashRed[1]);
					}
				}
			}
			
			this.lastPriceViews[1].setText(quoteData2.getLastPrice());
			String strChangeRate = quoteData2.getChangePercent();
			if (strChangeRate.equals("")) {
				strChangeRate = "N/A";
			} else {
				strChangeRate += "%";
			}
			this.riseDropViews[1].setText(quoteData2.getChangeSign() + quoteData2.getChange() + "(" + quoteData2.getChangeSign() + strChangeRate + ")");
			this.quoteItems[1][2].setValue(quoteData2.getOpen());
			this.quoteItems[1][0].setValue(quoteData2.getHigh());
			this.quoteItems[1][1].setValue(quoteData2.getLow());
			this.quoteItems[1][4].setValue(quoteData2.getAveragePrice());
			updatePriceColor(1, quoteData2.getChangeValue().floatValue());
		}
		
		if (bidDepth2 != null && bidDepth2.isUpdated()) {
			bidDepth2.clearUpdated();
			if (flashEnabled) {
				final TextView view = this.bidPriceViews[1];
				int diff = QuoteUtils.compareWithText(view, bidDepth2.getPrice());
				if (colorMode == 1) {
					if (diff < 0) {
						startFlash(this.bidFlashGreen[1]);
						this.bidFlashRed[1].setVisibility(View.INVISIBLE);
					} else if (diff > 0) {
						this.bidFlashGreen[1].setVisibility(View.INVISIBLE);
						startFlash(this.bidFlashRed[1]);
					}
				} else {
					if (diff > 0) {
						startFlash(this.bidFlashGreen[1]);
						this.bidFlashRed[1].setVisibility(View.INVISIBLE);
					} else if (diff < 0) {
						this.bidFlashGreen[1].setVisibility(View.INVISIBLE);
						startFlash(this.bidFlashRed[1]);
					}
				}
			}
			
			this.bidPriceViews[1].setText(bidDepth2.getPrice());

			for (int i = 0; i < 5; i++) {
				if (flashEnabled) {
					if (!QuoteUtils.isEqual(this.bidQueues[1].getRow(i)[0], bidDepth2.getPrices()[i]) || !QuoteUtils.isEqual(this.bidQueues[1].getRow(i)[1], bidDepth2.getVolumes()[i]))
						this.bidQueues[1].flashRow(i);
				}
				this.bidQueues[1].setRow(i, new String[]{ bidDepth2.getPrices()[i], bidDepth2.getVolumes()[i] });
			}
		}
		
		if (askDepth2 != null && askDepth2.isUpdated()) {
			askDepth2.clearUpdated();
			if (flashEnabled) {
				TextView view = this.askPriceViews[1];
				final int diff = QuoteUtils.compareWithText(view, askDepth2.getPrice());
				if (colorMode == 1) {
					if (diff < 0) {
						startFlash(this.askFlashGreen[1]);
						this.askFlashRed[1].setVisibility(View.INVISIBLE);
					} else if (diff > 0) {
						this.askFlashGreen[1].setVisibility(View.INVISIBLE);
						startFlash(this.askFlashRed[1]);
					}
				} else {
					if (diff > 0) {
						startFlash(this.askFlashGreen[1]);
						this.askFlashRed[1].setVisibility(View.INVISIBLE);
					} else if (diff < 0) {
						this.askFlashGreen[1].setVisibility(View.INVISIBLE);
						startFlash(this.askFlashRed[1]);
					}
				}
			}
			
			this.askPriceViews[1].setText(askDepth2.getPrice());

			for (int i = 0; i < 5; i++) {
				if (flashEnabled) {
					if (!QuoteUtils.isEqual(this.askQueues[1].getRow(i)[0], askDepth2.getPrices()[i]) || !QuoteUtils.isEqual(this.askQueues[1].getRow(i)[1], askDepth2.getVolumes()[i]))
						this.askQueues[1].flashRow(i);
				}
				this.askQueues[1].setRow(i, new String[]{ askDepth2.getPrices()[i], askDepth2.getVolumes()[i] });
			}
		}
		
		// false here clears the trade set's flag once side 1 has drawn it.
		updateTradeRecords(1, trades2, false);
	}
	
	/**
	 * Read by later updateDualQuote and trade record updates; updateQuote never flashes prices,
	 * though its trade trend marks still follow this flag.
	 */
	public final void setFlashEnabled(boolean enabled) {
		this.flashEnabled = enabled;
	}
	
	/**
	 * Rather than making this layout clickable, hands the listener to each side's symbol label,
	 * add button and, when present, bid and ask buttons. Each gets an Integer tag of 0 or 1 so the
	 * listener can tell which side was tapped; super is not called, so the layout itself gets no
	 * listener.
	 */
	@Override
	public final void setOnClickListener(OnClickListener listener) {
		for (int i = 0; i < 2; i++) {
			this.inputLabels[i].setOnClickListener(listener);
			this.inputLabels[i].setTag(Integer.valueOf(i));
			this.addButtons[i].setOnClickListener(listener);
			this.addButtons[i].setTag(Integer.valueOf(i));
			if (this.bidButtons[i] != null) {
				this.bidButtons[i].setOnClickListener(listener);
				this.bidButtons[i].setTag(Integer.valueOf(i));
			}
			if (this.askButtons[i] != null) {
				this.askButtons[i].setOnClickListener(listener);
				this.askButtons[i].setTag(Integer.valueOf(i));
			}
		}
	}
	
}
