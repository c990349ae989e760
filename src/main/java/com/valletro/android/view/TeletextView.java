/*
 * Builds and refreshes a single-instrument quote screen: the constructor inflates the layout,
 * caches its child views and applies colours from settings read once. bindQuote fills every field
 * for a newly shown instrument, while updateQuote applies only those data objects whose updated
 * flag is set, clearing the flag first so each change is drawn once. Both end by refreshing trade
 * records and then broker queues, which read spread prices from the depth rows just written. With
 * flashing on, each new value is compared with the text still on screen before it is replaced, and
 * the direction of change picks the flash colour.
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
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.abci.R;
import com.valletro.android.AppConstants;
import com.valletro.android.QuoteUtils;
import com.valletro.android.model.AppSettings;
import com.valletro.android.data.BrokerListData;
import com.valletro.android.data.DepthData;
import com.valletro.android.data.QuoteData;
import com.valletro.android.data.TradeRecordData;

import java.util.HashMap;

public final class TeletextView extends LinearLayout {

    /**
     * Flash overlays for bid, ask and last price; each has an AnimationDrawable background that
     * startFlash restarts, and a flash shows one colour of a pair while hiding the other.
     */
    private View bidFlashRed;
    private View bidFlashGreen;
    private View askFlashRed;
    private View askFlashGreen;
    private View lastFlashRed;
    private View lastFlashGreen;
    private View bidButton;
    private View askButton;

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
    /**
     * Seven header cells in layout order quote_item_101 to 107; bindQuote labels index 0 high, 1
     * low, 2 open, 3 previous close, 4 average price, 5 volume and 6 turnover.
     */
    private QuoteItemView[] quoteItems;
    private TradeItemView tradeItem;

    /**
     * Twenty broker cells per side: indices 0 to 9 are column 0 of table rows 0 to 9, and indices
     * 10 to 19 are column 1 of the same rows.
     */
    private TextView[] bidQueueTexts;
    private TextView[] askQueueTexts;

    private ToggleButton addButton;
    private TableLayout bidBrokerTable;
    private TableLayout askBrokerTable;
    private RelativeLayout tipLayout;

    /**
     * When true, non-spread broker entries are looked up in translations, so setTranslations must
     * have supplied a map first, as the lookup dereferences it.
     */
    private boolean useTranslation;
    /**
     * Off by default; until setFlashEnabled(true), updates replace values with no overlay flash,
     * row flash or trade trend.
     */
    private boolean flashEnabled;
    /**
     * Decimal places passed to QuoteUtils.formatAmount for volume and turnover.
     */
    private int decimals;
    /**
     * Index into the per-mode colour and icon tables; the value 1 also swaps which overlay, red or
     * green, marks a rise.
     */
    private int colorMode;
    private int colorScheme;
    
    /**
     * Maps a raw broker entry to its display text; entries missing from the map fall back to the
     * raw string.
     */
    private HashMap translations;

    public TeletextView(final Context context, final AppSettings appSettings) {
        super(context);

        // Sizes match the layout: ten table rows of two cells per side, and seven quote items.
        bidQueueTexts = new TextView[20];
        askQueueTexts = new TextView[20];
        quoteItems = new QuoteItemView[7];
        flashEnabled = false;
        colorScheme = 0;
        // Settings are read once here, so later changes to AppSettings are not picked up.
        // colorScheme and colorMode index the AppConstants tables and must stay within their
        // bounds.
        decimals = appSettings.getDecimals();
        colorScheme = appSettings.getThemeIndex();
        colorMode = appSettings.getUpDownColor();

        // Inflating with this view as parent attaches the layout's children here, which the
        // findViewById calls below rely on.
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.teletext_teletext, this);

        findViewById(R.id.view_bid_bg).setVisibility(View.INVISIBLE);
        findViewById(R.id.text_view_enterprise_bid_label).setVisibility(View.VISIBLE);
        findViewById(R.id.view_ask_bg).setVisibility(View.INVISIBLE);
        findViewById(R.id.text_view_enterprise_ask_label).setVisibility(View.VISIBLE);
        
        bidButton = findViewById(R.id.button_bid);
        // The bid and ask buttons are made visible; their clicks reach the listener given to
        // setOnClickListener.
        bidButton.setVisibility(VISIBLE);
        askButton = findViewById(R.id.button_ask);
        askButton.setVisibility(VISIBLE);
        addButton = (ToggleButton) findViewById(R.id.button_add);

        lastFlashGreen = findViewById(R.id.view_last_data_flash_green);
        lastFlashRed = findViewById(R.id.view_last_data_flash_red);
        bidFlashGreen = findViewById(R.id.view_bid_data_flash_green);
        bidFlashRed = findViewById(R.id.view_bid_data_flash_red);
        askFlashGreen = findViewById(R.id.view_ask_data_flash_green);
        askFlashRed = findViewById(R.id.view_ask_data_flash_red);

        lastLabel = (TextView) findViewById(R.id.text_view_last_label);
        nameView = (TextView) findViewById(R.id.text_view_name);
        inputView = (TextView) findViewById(R.id.text_view_input);
        lastPriceView = (TextView) findViewById(R.id.text_view_last_price);
        riseDropView = (TextView) findViewById(R.id.text_view_rise_drop);
        bidPriceView = (TextView) findViewById(R.id.text_view_bid_price);
        askPriceView = (TextView) findViewById(R.id.text_view_ask_price);

        priceArrow = (ImageView) findViewById(R.id.image_view_price_arrow);

        int[] ids = {R.id.quote_item_101, R.id.quote_item_102, R.id.quote_item_103, R.id.quote_item_104,
            R.id.quote_item_105, R.id.quote_item_106, R.id.quote_item_107};

        // Each id must resolve to a QuoteItemView or the cast throws; label and value both take
        // the scheme's single item colour.
        for (int i = 0; i < ids.length; i++) {
            quoteItems[i] = (QuoteItemView) findViewById(ids[i]);
            quoteItems[i].setLabelColor(context.getResources().getColor(AppConstants.QUOTE_ITEM_COLORS[colorScheme]));
            quoteItems[i].setValueColor(context.getResources().getColor(AppConstants.QUOTE_ITEM_COLORS[colorScheme]));
        }

        bidQueue = (BidQueueView) findViewById(R.id.quote_item_bid);
        askQueue = (AskQueueView) findViewById(R.id.quote_item_ask);
        tradeItem = (TradeItemView) findViewById(R.id.quote_item_record);

        bidBrokerTable = (TableLayout) findViewById(R.id.layout_broker_bid_queue);

        // The first ten children must be TableRows with two TextViews each; row i feeds cells i
        // and i + 10, so broker entry 12 lands in row 2, second column.
        for (int i = 0; i < 10; i++) {
            TableRow broker = (TableRow) bidBrokerTable.getChildAt(i);
            bidQueueTexts[i] = (TextView) broker.getChildAt(0);
            bidQueueTexts[i + 10] = (TextView) broker.getChildAt(1);
        }

        askBrokerTable = (TableLayout) findViewById(R.id.layout_broker_ask_queue);

        for (int i = 0; i < 10; i++) {
            TableRow broker = (TableRow) askBrokerTable.getChildAt(i);
            askQueueTexts[i] = (TextView) broker.getChildAt(0);
            askQueueTexts[i + 10] = (TextView) broker.getChildAt(1);
        }
        
        tipLayout = (RelativeLayout) findViewById(R.id.layout_tip);
        // The tip is only ever made visible here, never hidden; otherwise it keeps the visibility
        // the layout gives it.
        if (appSettings.isShowBrokerInterchangeTip()) {
            tipLayout.setVisibility(View.VISIBLE);
        }

        // A single fade_out Animation object is started on both the bid and the ask text views.
        Animation buttonAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        
        TextView bidTextView = (TextView) findViewById(R.id.text_view_bid_text);
        bidTextView.setTextColor(context.getResources().getColor(AppConstants.BID_TEXT_COLORS[colorMode]));
        bidTextView.startAnimation(buttonAnim);
        TextView askTextView = (TextView) findViewById(R.id.text_view_ask_text);
        askTextView.setTextColor(context.getResources().getColor(AppConstants.ASK_TEXT_COLORS[colorMode]));
        askTextView.startAnimation(buttonAnim);
    }

    /**
     * Chooses arrow and colours from the sign of the change: positive takes the up icon and rise
     * colour, negative the down icon and drop colour, both indexed by scheme and mode; zero clears
     * the arrow and takes the unchanged colour, which depends on scheme only.
     */
    private void updatePriceArrow(float change) {
        if (change > 0) {
            priceArrow.setImageResource(AppConstants.UP_ARROW_ICONS[colorMode]);
            lastPriceView.setTextColor(getResources().getColor(AppConstants.RISE_COLORS[colorScheme][colorMode]));
            riseDropView.setTextColor(getResources().getColor(AppConstants.RISE_COLORS[colorScheme][colorMode]));
        } else if (change < 0) {
            priceArrow.setImageResource(AppConstants.DOWN_ARROW_ICONS[colorMode]);
            lastPriceView.setTextColor(getResources().getColor(AppConstants.DROP_COLORS[colorScheme][colorMode]));
            riseDropView.setTextColor(getResources().getColor(AppConstants.DROP_COLORS[colorScheme][colorMode]));
        } else {
            priceArrow.setImageDrawable(null);
            lastPriceView.setTextColor(getResources().getColor(AppConstants.UNCHANGED_COLORS[colorScheme]));
            riseDropView.setTextColor(getResources().getColor(AppConstants.UNCHANGED_COLORS[colorScheme]));
        }
    }

    /**
     * Shows the overlay and restarts its frame animation; stop comes before start so a flash
     * already running begins again from its first frame instead of carrying on. The background
     * must be an AnimationDrawable or the cast throws.
     */
    private static void startFlash(View v) {
        v.setVisibility(VISIBLE);
        AnimationDrawable frameAnimation = (AnimationDrawable) v.getBackground();
        frameAnimation.stop();
        frameAnimation.start();
    }

    /**
     * Copies every record row into tradeItem when the record is flagged updated, clearing the flag
     * first; the row count follows the times array, so volumes, prices and remarks must be at
     * least as long. With flashing on, the price in column 2 of row 0 is compared with row 1:
     * higher gives trend 2, lower trend 1, equal trend 0.
     */
    private void updateTradeRecords(TradeRecordData record) {
        if (record != null && record.isUpdated()) {
            record.setUpdated(false);

            for (int i = 0; i < record.getTimes().length; i++) {
                tradeItem.setRow(i,
                        new String[] {record.getTimes()[i], record.getVolumes()[i], record.getPrices()[i],
                                record.getRemarks()[i]});
            }

            // The trend is read back from tradeItem after its rows are set, so it reflects the new
            // records rather than the previous ones.
            if (flashEnabled) {
                String firstPrice = tradeItem.getRow(0)[2];
                String secondPrice = tradeItem.getRow(1)[2];
                
                int change = QuoteUtils.comparePrices(firstPrice, secondPrice);
                
                if (change > 0) {
                    tradeItem.setTrend(2);
                } else if (change < 0) {
                    tradeItem.setTrend(1);
                } else {
                    tradeItem.setTrend(0);
                }
            }
        }
    }

    /**
     * Applies incremental changes; a null argument, or one not flagged updated, leaves its part of
     * the screen as it is. Depth rows are written before the broker queues are refreshed, since
     * spread entries there read level prices from those rows. Item labels and previous close are
     * not touched here; only bindQuote sets them.
     */
    public final void updateQuote(QuoteData quote, DepthData bidDepth, DepthData askDepth,
            final TradeRecordData tradeRecord, final BrokerListData bidBrokerList,
            final BrokerListData askBrokerList) {
        
        if (quote != null && quote.isUpdated()) {
            // Clearing the flag before drawing means the same quote object passed again is neither
            // redrawn nor flashed a second time.
            quote.clearUpdated();

            if (flashEnabled) {
                // Compares the new last price with the text still shown, so this must run before
                // the setText below; afterwards the two would match and nothing would flash.
                int change = QuoteUtils.compareWithText(lastPriceView, quote.getLastPrice());
                
                // Colour mode 1 flashes green on a fall and red on a rise
                if (colorMode == 1) {
                    if (change < 0) {
                        startFlash(lastFlashGreen);
                        lastFlashRed.setVisibility(INVISIBLE);
                    } else if (change > 0) {
                        lastFlashGreen.setVisibility(INVISIBLE);
                        startFlash(lastFlashRed);
                    }
                } else {
                    // Default mode: a rise flashes green and hides red, a fall does the reverse;
                    // an equal price leaves both overlays as they were.
                    if (change > 0) {
                        startFlash(lastFlashGreen);
                        lastFlashRed.setVisibility(INVISIBLE);
                    } else if (change < 0) {
                        lastFlashGreen.setVisibility(INVISIBLE);
                        startFlash(lastFlashRed);
                    }
                }
            }

            lastPriceView.setText(quote.getLastPrice());

            // An empty percentage shows as N/A, otherwise a percent sign is added: with sign +,
            // change 0.50 and percent 1.25 the text is +0.50(+1.25%), and with an empty percent it
            // is +0.50(+N/A).
            String rocPercent = quote.getChangePercent();

            if (rocPercent.equals("")) {
                rocPercent = "N/A";
            } else {
                rocPercent = rocPercent + "%";
            }

            riseDropView.setText(quote.getChangeSign() + quote.getChange() + "(" + quote.getChangeSign() + rocPercent
                    + ")");
            
            // Only open, high, low and average are refreshed; item 3, previous close, keeps the
            // value bindQuote set.
            quoteItems[2].setValue(quote.getOpen());
            quoteItems[0].setValue(quote.getHigh());
            quoteItems[1].setValue(quote.getLow());
            
            quoteItems[4].setValue(quote.getAveragePrice());
            // Volume and turnover must parse as doubles, or Double.parseDouble throws
            // NumberFormatException and the rest of this update, arrow and depth included, is not
            // applied.
            quoteItems[5].setValue(QuoteUtils.formatAmount(decimals, Double.parseDouble(quote.getVolume()), "0.00",
                    getContext()));
            quoteItems[6].setValue(QuoteUtils.formatAmount(decimals, Double.parseDouble(quote.getTurnover()), "0.00",
                    getContext()));

            // The change value is narrowed to float; only its sign matters to updatePriceArrow.
            updatePriceArrow(quote.getChangeValue().floatValue());
        }

        if (bidDepth != null && bidDepth.isUpdated()) {
            bidDepth.clearUpdated();

            if (flashEnabled) {
                // As with the last price, the comparison uses the bid text shown before setText
                // replaces it.
                int change = QuoteUtils.compareWithText(bidPriceView, bidDepth.getPrice());
                
                if (colorMode == 1) {
                    if (change < 0) {
                        startFlash(bidFlashGreen);
                        bidFlashRed.setVisibility(INVISIBLE);
                    } else if (change > 0) {
                        bidFlashGreen.setVisibility(INVISIBLE);
                        startFlash(bidFlashRed);
                    }
                } else {
                    if (change > 0) {
                        startFlash(bidFlashGreen);
                        bidFlashRed.setVisibility(INVISIBLE);
                    } else if (change < 0) {
                        bidFlashGreen.setVisibility(INVISIBLE);
                        startFlash(bidFlashRed);
                    }
                }
            }

            bidPriceView.setText(bidDepth.getPrice());

            // Five depth levels; a level flashes when its price or its volume differs from the row
            // now shown, so the old row is read before setRow overwrites it. The prices and
            // volumes arrays must hold at least five entries.
            for (int i = 0; i < 5; i++) {
                if (flashEnabled
                        && !(QuoteUtils.isEqual(bidQueue.getRow(i)[0], bidDepth.getPrices()[i])
                                && QuoteUtils.isEqual(bidQueue.getRow(i)[1], bidDepth.getVolumes()[i]))) {
                    bidQueue.flashRow(i);
                }

                bidQueue.setRow(i, new String[] {bidDepth.getPrices()[i], bidDepth.getVolumes()[i]});
            }
        }

        if (askDepth != null && askDepth.isUpdated()) {
            askDepth.clearUpdated();

            if (flashEnabled) {
                // Same flash rules as the bid side, applied to the ask overlays.
                int change = QuoteUtils.compareWithText(askPriceView, askDepth.getPrice());
                
                if (colorMode == 1) {
                    if (change < 0) {
                        startFlash(askFlashGreen);
                        askFlashRed.setVisibility(INVISIBLE);
                    } else if (change > 0) {
                        askFlashGreen.setVisibility(INVISIBLE);
                        startFlash(askFlashRed);
                    }
                } else {
                    if (change > 0) {
                        startFlash(askFlashGreen);
                        askFlashRed.setVisibility(INVISIBLE);
                    } else if (change < 0) {
                        askFlashGreen.setVisibility(INVISIBLE);
                        startFlash(askFlashRed);
                    }
                }
            }

            askPriceView.setText(askDepth.getPrice());

            // Same five-level compare-then-replace as the bid queue, using askQueue.
            for (int i = 0; i < 5; i++) {
                if (flashEnabled
                        && !(QuoteUtils.isEqual(askQueue.getRow(i)[0], askDepth.getPrices()[i])
                                && QuoteUtils.isEqual(askQueue.getRow(i)[1], askDepth.getVolumes()[i]))) {
                    askQueue.flashRow(i);
                }

                askQueue.setRow(i, new String[] {askDepth.getPrices()[i], askDepth.getVolumes()[i]});
            }
        }

        // Runs after both depth queues are set so spread broker entries pick up the new level
        // prices.
        updateTradeRecords(tradeRecord);
        updateBrokerQueues(bidBrokerList, askBrokerList);
    }

    /**
     * Fills the twenty cells per side from each broker list, blanking cells past the list's end
     * and ignoring entries beyond twenty. Entries starting with + or - are spread markers whose
     * remaining text must be an integer naming a depth level; other entries are broker text,
     * translated when enabled. A list whose updated flag is clear leaves its side unchanged.
     */
    public final void updateBrokerQueues(final BrokerListData bidBrokerList, final BrokerListData askBrokerList) {
        if (bidBrokerList != null && bidBrokerList.isUpdated()) {
            bidBrokerList.setUpdated(false);

            for (int i = 0; i < bidQueueTexts.length; i++) {
                String queue;

                if (bidBrokerList.getBrokers().size() > i) {
                    queue = (String) bidBrokerList.getBrokers().get(i);
                } else {
                    // A missing entry becomes an empty string, which takes the plain-text path and
                    // clears the cell.
                    queue = "";
                }

                // Entries such as "+1" or "-2" refer to a price level of the queue
                if (queue.startsWith("+") || queue.startsWith("-")) {
                    int queueIdx = Integer.parseInt(queue.substring(1));

                    // Levels 5 and above lie beyond the five depth rows, so only the marker is
                    // shown, e.g. [+7].
                    if (queueIdx >= 5) {
                        bidQueueTexts[i].setText("[" + queue + "]");
                    } else {
                        String price = bidQueue.getRow(queueIdx)[0];

                        // Level 0 shows the bare price; deeper levels append the marker, so price
                        // 10.20 at +2 gives 10.20 [+2].
                        if (queueIdx == 0) {
                            bidQueueTexts[i].setText(price);
                        } else {
                            bidQueueTexts[i].setText(price + " [" + queue + "]");
                        }
                    }

                    // Spread cells take the scheme's highlighted background; plain cells are reset
                    // to transparent below so a reused cell does not keep it.
                    bidQueueTexts[i].setBackgroundResource(AppConstants.SPREAD_BROKER_BACKGROUNDS[colorScheme]);
                } else {
                    if (useTranslation) {
                        // The lookup key is the raw entry, including the empty string used for
                        // cells past the list's end.
                        String translatedText = (String) translations.get(queue);

                        if (translatedText != null) {
                            bidQueueTexts[i].setText(translatedText);
                        } else {
                            bidQueueTexts[i].setText(queue);
                        }
                    } else {
                        bidQueueTexts[i].setText(queue);
                    }

                    bidQueueTexts[i].setBackgroundResource(R.color.transparent);
                }
            }
        }

        if (askBrokerList != null && askBrokerList.isUpdated()) {
            askBrokerList.setUpdated(false);

            for (int i = 0; i < askQueueTexts.length; i++) {
                String queue;

                if (askBrokerList.getBrokers().size() > i) {
                    queue = (String) askBrokerList.getBrokers().get(i);
                } else {
                    queue = "";
                }

                // Same spread and translation handling as the bid side, with prices read from
                // askQueue rows.
                if (queue.startsWith("+") || queue.startsWith("-")) {
                    int queueIdx = Integer.parseInt(queue.substring(1));

                    if (queueIdx >= 5) {
                        askQueueTexts[i].setText("[" + queue + "]");
                    } else {
                        String price = askQueue.getRow(queueIdx)[0];

                        if (queueIdx == 0) {
                            askQueueTexts[i].setText(price);
                        } else {
                            askQueueTexts[i].setText(price + " [" + queue + "]");
                        }
                    }

                    askQueueTexts[i].setBackgroundResource(AppConstants.SPREAD_BROKER_BACKGROUNDS[colorScheme]);
                } else {
                    if (useTranslation) {
                        String translatedText = (String) translations.get(queue);

                        if (translatedText != null) {
                            askQueueTexts[i].setText(translatedText);
                        } else {
                            askQueueTexts[i].setText(queue);
                        }
                    } else {
                        askQueueTexts[i].setText(queue);
                    }

                    askQueueTexts[i].setBackgroundResource(R.color.transparent);
                }
            }
        }
    }

    /**
     * Keeps the map by reference; it is read on every broker refresh while useTranslation is true.
     */
    public final void setTranslations(final HashMap translationMap) {
        this.translations = translationMap;
    }

    /**
     * Checking the add button also disables it so the user cannot toggle it off; unchecking
     * re-enables it.
     */
    public final void setAddButtonChecked(boolean flag) {
        if (flag) {
            addButton.setChecked(true);
            addButton.setEnabled(false);
        } else {
            addButton.setChecked(false);
            addButton.setEnabled(true);
        }
    }

    /**
     * Fills the whole screen for a newly shown instrument whatever the quote's updated flag;
     * quote, bidDepth and askDepth are read directly and must be non-null. Quote items are
     * labelled and filled only for types S, W and C; any other type leaves them as they were,
     * while prices, depth, trades and brokers are still set.
     */
    public final void bindQuote(QuoteData quote, DepthData bidDepth, DepthData askDepth,
            final TradeRecordData tradeRecord, final BrokerListData bidBrokerList,
            final BrokerListData askBrokerList) {
        StringBuilder label = new StringBuilder();

        // The label is the last string followed by the last trade time in parentheses.
        label.append(getContext().getString(R.string.last)).append('(').append(quote.getLastTime()).append(')');
        lastLabel.setText(label.toString());
        nameView.setText(quote.getName());
        // The symbol is shown with a .HK suffix appended.
        inputView.setText(quote.getSymbol() + ".HK");
        lastPriceView.setText(quote.getLastPrice());
        
        // Same N/A and percent-sign formatting as in updateQuote.
        String rocPercent = quote.getChangePercent();
        if(rocPercent.equals("")){
            rocPercent = "N/A";
        } else {
            rocPercent = rocPercent+"%";
        }
        
        riseDropView.setText(quote.getChangeSign() + quote.getChange() + "(" + quote.getChangeSign() + rocPercent
                + ")");
        bidPriceView.setText(bidDepth.getPrice());
        askPriceView.setText(askDepth.getPrice());

        updatePriceArrow(quote.getChangeValue().floatValue());

        if (quote.getType().equals("S")) {
            quoteItems[0].setLabel(getContext().getResources().getString(R.string.high));
            quoteItems[0].setValue(quote.getHigh());
            quoteItems[1].setLabel(getContext().getResources().getString(R.string.low));
            quoteItems[1].setValue(quote.getLow());

            quoteItems[2].setLabel(getContext().getResources().getString(R.string.open));
            quoteItems[2].setValue(quote.getOpen());
            quoteItems[3].setLabel(getContext().getResources().getString(R.string.prev_cls));
            quoteItems[3].setValue(quote.getPreviousClose());
            quoteItems[4].setLabel(getContext().getResources().getString(R.string.avg_price));
            quoteItems[4].setValue(quote.getAveragePrice());

            quoteItems[5].setLabel(getContext().getResources().getString(R.string.volume));
            quoteItems[5].setValue(QuoteUtils.formatAmount(decimals, Double.parseDouble(quote.getVolume()), "0.00",
                    getContext()));
            quoteItems[6].setLabel(getContext().getResources().getString(R.string.turnover));
            quoteItems[6].setValue(QuoteUtils.formatAmount(decimals, Double.parseDouble(quote.getTurnover()), "0.00",
                    getContext()));
        } else if (quote.getType().equals("W")) {
            quoteItems[0].setLabel(getContext().getResources().getString(R.string.high));
            quoteItems[0].setValue(quote.getHigh());
            quoteItems[1].setLabel(getContext().getResources().getString(R.string.low));
            quoteItems[1].setValue(quote.getLow());

            quoteItems[2].setLabel(getContext().getResources().getString(R.string.open));
            quoteItems[2].setValue(quote.getOpen());
            quoteItems[3].setLabel(getContext().getResources().getString(R.string.prev_cls));
            quoteItems[3].setValue(quote.getPreviousClose());
            quoteItems[4].setLabel(getContext().getResources().getString(R.string.avg_price));
            quoteItems[4].setValue(quote.getAveragePrice());

            quoteItems[5].setLabel(getContext().getResources().getString(R.string.volume));
            quoteItems[5].setValue(QuoteUtils.formatAmount(decimals, Double.parseDouble(quote.getVolume()), "0.00",
                    getContext()));
            quoteItems[6].setLabel(getContext().getResources().getString(R.string.turnover));
            quoteItems[6].setValue(QuoteUtils.formatAmount(decimals, Double.parseDouble(quote.getTurnover()), "0.00",
                    getContext()));
        } else if (quote.getType().equals("C")) {
            quoteItems[0].setLabel(getContext().getResources().getString(R.string.high));
            quoteItems[0].setValue(quote.getHigh());
            quoteItems[1].setLabel(getContext().getResources().getString(R.string.low));
            quoteItems[1].setValue(quote.getLow());

            quoteItems[2].setLabel(getContext().getResources().getString(R.string.open));
            quoteItems[2].setValue(quote.getOpen());
            quoteItems[3].setLabel(getContext().getResources().getString(R.string.prev_cls));
            quoteItems[3].setValue(quote.getPreviousClose());
            quoteItems[4].setLabel(getContext().getResources().getString(R.string.avg_price));
            quoteItems[4].setValue(quote.getAveragePrice());

            quoteItems[5].setLabel(getContext().getResources().getString(R.string.volume));
            quoteItems[5].setValue(QuoteUtils.formatAmount(decimals, Double.parseDouble(quote.getVolume()), "0.00",
                    getContext()));

            quoteItems[6].setLabel(getContext().getResources().getString(R.string.turnover));
            quoteItems[6].setValue(QuoteUtils.formatAmount(decimals, Double.parseDouble(quote.getTurnover()), "0.00",
                    getContext()));
        }

        // Depth rows are written without comparing or flashing, whatever flashEnabled is.
        for (int i = 0; i < 5; i++) {
            bidQueue.setRow(i, new String[] {bidDepth.getPrices()[i], bidDepth.getVolumes()[i]});
        }

        for (int i = 0; i < 5; i++) {
            askQueue.setRow(i, new String[] {askDepth.getPrices()[i], askDepth.getVolumes()[i]});
        }

        // Trade records and broker lists still pass their updated-flag checks, so one whose flag
        // is already clear leaves that part showing the previous data.
        updateTradeRecords(tradeRecord);
        updateBrokerQueues(bidBrokerList, askBrokerList);
    }

    public final void setUseTranslation(final boolean flag) {
        this.useTranslation = flag;
    }

    public final void setFlashEnabled(final boolean flag) {
        this.flashEnabled = flag;
    }

    /**
     * Routes the listener to the input text, add button, both broker tables, the tip and the bid
     * and ask buttons rather than to this layout, which gets none; one listener serves them all
     * and receives the clicked child view.
     */
    @Override
    public final void setOnClickListener(View.OnClickListener l) {
        inputView.setOnClickListener(l);
        addButton.setOnClickListener(l);
        bidBrokerTable.setOnClickListener(l);
        askBrokerTable.setOnClickListener(l);
        tipLayout.setOnClickListener(l);
        if (bidButton != null) {
            bidButton.setOnClickListener(l);
        }
        if (askButton != null) {
            askButton.setOnClickListener(l);
        }
    }
}
