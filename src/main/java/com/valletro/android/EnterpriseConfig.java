/*
 * Names the enterprise activity classes for trading, order status, portfolio and web information,
 * so callers start those screens through these constants.
 */
package com.valletro.android;

import com.valletro.enterprise.EnterpriseInfoActivity;
import com.valletro.enterprise.EnterpriseOrderStatusActivity;
import com.valletro.enterprise.EnterprisePortfolioActivity;
import com.valletro.enterprise.EnterpriseTradingActivity;

public final class EnterpriseConfig {

    public static final Class<?> TRADING_ACTIVITY = EnterpriseTradingActivity.class;

    public static final Class<?> ORDER_STATUS_ACTIVITY = EnterpriseOrderStatusActivity.class;

    public static final Class<?> PORTFOLIO_ACTIVITY = EnterprisePortfolioActivity.class;

    public static final Class<?> WEB_ACTIVITY = EnterpriseInfoActivity.class;
}
