/*
 * Turns two message codes into calls on the activity. Code 3 redraws a chart from the
 * application's chart data with the current language and chart type, and code 4 calls
 * onProgressMessage. Other codes go to the default Handler handling.
 */
package com.valletro.dzh;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	final BaseActivity activity;

	MessageHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			// mainChartView takes priority when both views exist; with neither, the message does
			// nothing.
			if (activity.mainChartView != null) {
				MWinner app = (MWinner) activity.getApplication();
				activity.mainChartView.update(app.getChartData(), activity.settings
						.getLanguage(), activity.settings.getChartType());
			} else if (activity.altChartView != null) {
				MWinner app = (MWinner) activity.getApplication();
				activity.altChartView.update(app.getChartData(), activity.settings
						.getLanguage(), activity.settings.getChartType());
			}
			break;
		case 4:
			activity.onProgressMessage();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
