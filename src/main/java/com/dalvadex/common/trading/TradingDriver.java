/*
 * Declares the operations a trading backend exposes: order and quote entry, cancellation and stop
 * requests, inbound market events (greeks, top of book, requests for quote, theoretical
 * volatility), manual orders, portfolio and strategy control, account queries, raw multicast of a
 * pooled buffer, and statistics. TradingOrder and StopOrder instances carry order state into it.
 * Execution reports and order changes pair a TradingOrder with its transaction detail or new
 * status.
 */
package com.dalvadex.common.trading;

import com.dalvadex.common.messages.NewOrderSingleDecoder;
import com.dalvadex.common.messages.OrdStatus;
import com.dalvadex.common.messages.PortfolioType;
import com.dalvadex.common.messages.PricingParamDecoder;
import com.dalvadex.common.messages.PutOrCall;
import com.dalvadex.common.messages.Side;
import com.dalvadex.common.messages.VolatilityType;
import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.model.dto.StrategyOptionDto;
import com.dalvadex.common.model.dto.TransactionDetailDto;
import com.dalvadex.common.model.strategy.OrderCount;
import com.dalvadex.common.pool.WrappedByteBuffer;

import java.util.List;

public interface TradingDriver {
    /**
     * Order entry and quote entry are the only methods here that return a boolean.
     */
    boolean newOrder(TradingOrder tradingOrder);

    void cancelOrder(TradingOrder tradingOrder);

    void stopOrder(StopOrder stopOrder);

    /**
     * Greeks arrive as a raw double array together with an int type code. This interface does not
     * fix the array layout.
     */
    void onGreeks(ProductDataDto productData, int type, double[] greeks, VolatilityType volatilityType);

    void onTopOfBook(ProductDataDto productData, double[] orderInfo);

    void onRfq(String underlying, String securityType);

    void pricingParamChange(PricingParamDecoder paramDecoder);

    void onTheoVolUpdate(String product, PutOrCall putOrCall, int expiration, int strike, VolatilityType volatilityType);

    void onManualOrder(int userId, NewOrderSingleDecoder orderSingleDecoder);

    void onPortfolioChange(int portfolioId, int userId, String account, boolean enable, String broker, boolean needStopStrategy, PortfolioType portfolioType);

    void updateUserTrade(int userId, String strategy);

    void onExecutionReport(TradingOrder tradingOrder, TransactionDetailDto detailDto);

    void updateTradePortfolio(int userId, int trader, String product, Side direction, int qty, double price);

    void stopStrategyByUser(int userId);

    void stopAllStrategy();

    void onOrderChange(TradingOrder tradingOrder, OrdStatus ordStatus);

    void onOrderCount(OrderCount orderCount);

    void strategyQuoteStart(int strategyId);

    /**
     * Overload of the id-only start that also passes a strategy string.
     */
    void strategyQuoteStart(int strategyId, String strategy);

    void strategyRefreshParameter(int strategyId);

    void cancelManualOrder(int orderId);

    void queryTradingAccount();

    void queryTradingAccountPosition();

    void queryTradingAccountTrade();

    void multicast(WrappedByteBuffer buffer);

    void rfq(String underlying, String securityType, int myUser);

    /**
     * Bid and ask legs are submitted together in one call under a single quote request id.
     */
    boolean newQuote(TradingOrder bidOrder, TradingOrder askOrder, String quoteReqId);

    void logout();

    void clearStat();

    /**
     * Statistics are exposed only as a String, paired with clearStat above.
     */
    String stat();

    void onExpireTradeExceed(int expireTime,int contract);

    void onContractTradeExceed(int expireTime,int contract,String account,Side side);

    void onStrategyOption(StrategyOptionDto strategyOptionDto);

    void changePositionByOpponent(List<TransactionDetailDto> detailDtos);
}
