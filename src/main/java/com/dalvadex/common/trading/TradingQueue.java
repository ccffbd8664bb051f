/*
 * Declares an intake for events headed into trading logic. These include top-of-book snapshots
 * with at-the-money values, requests for quote, order status changes, greek updates, trades, order
 * counts, strategy start and refresh requests, connection status per component and account, alarm
 * messages, exchange position query results and trade-limit breaches, plus a start hook.
 */
package com.dalvadex.common.trading;

import com.dalvadex.common.messages.AccountType;
import com.dalvadex.common.messages.ComponentID;
import com.dalvadex.common.messages.OrdStatus;
import com.dalvadex.common.messages.Side;
import com.dalvadex.common.messages.VolatilityType;
import com.dalvadex.common.model.dto.PositionAccountDto;
import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.model.dto.StrategyOptionDto;
import com.dalvadex.common.model.dto.TransactionDetailDto;

import java.util.Map;

public interface TradingQueue {
    void start();

    void addTopOfBook(DepthMarketData data, double[] atm, ProductDataDto productData);

    void addRfq(String product, String account);

    /**
     * The exchange status is passed beside the order as an argument rather than read from the
     * order's own holders.
     */
    void addOrderChange(TradingOrder sourceOrder, OrdStatus exchangeOrdStatus);

    void addGreeksChange(ProductDataDto productData, int strategyId, double[] greeks, VolatilityType volatilityType);

    void addTrade(TradingOrder order, TransactionDetailDto transactionDetailDto);

    void addOrderCount(String account, int bidOrderCount, int offerOrderCount);

    void addStrategyQuoteStart(int strategyId);

    /**
     * Overload of the id-only start that also names a product.
     */
    void addStrategyQuoteStart(int strategyId, String product);

    void addStrategyRefreshParameter(int strategyId);

    void onMarketConnectStatus(ComponentID componentID, String account, boolean connect);

    void onTradeConnectStatus(ComponentID componentID, String account, boolean connect);

    void sendAlermMessage(String errorMsg, int acuNameId);

    /**
     * Position results for one account and account type arrive as a map keyed by String.
     */
    void onQryExchangePosition(String account, AccountType accountType, Map<String, PositionAccountDto> accountDtoMap);

    void addExpireTradeExceed(int userId,int expire);

    void addContractTradeExceed(int userId,int expire,String contracts,Side side);

    void onStrategyOptionParam(StrategyOptionDto strategyOption);
}
