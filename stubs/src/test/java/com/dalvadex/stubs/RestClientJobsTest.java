package com.dalvadex.stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvadex.common.messages.PutOrCall;
import com.dalvadex.common.messages.Side;
import com.dalvadex.common.messages.StrategyType;
import com.dalvadex.common.messages.VolatilityType;
import com.dalvadex.common.model.constant.DeltaSettingType;
import com.dalvadex.common.model.constant.SystemLogType;
import com.dalvadex.common.model.constant.TimeSettingType;
import com.dalvadex.common.model.constant.UserOperationType;
import com.dalvadex.common.model.dto.DeltaSettingDto;
import com.dalvadex.common.model.dto.DeltaSettingQuoteItem;
import com.dalvadex.common.model.dto.PortfolioDto;
import com.dalvadex.common.model.dto.RiskOrder;
import com.dalvadex.common.model.dto.StrategyDto;
import com.dalvadex.common.model.dto.StrategyOptionDto;
import com.dalvadex.common.model.dto.TimeSettingDto;
import com.dalvadex.common.model.dto.TransactionDetailDto;
import com.dalvadex.common.model.dto.VolatilityDto;
import com.dalvadex.common.rest.SystemRestClient;
import com.dalvadex.common.rest.TradingEngineRestClient;
import com.dalvadex.common.rest.TransactionRestClient;
import com.dalvadex.common.rest.UserGroupRestClient;
import com.dalvadex.common.rest.VolatilityRestClient;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The library's REST clients against the stand-in started in this JVM.
 */
class RestClientJobsTest extends AbstractStandInTest {

    @Test
    void aStrategyIsSavedStartedStoppedAndKeepsItsOptionsAndRiskOrdersGetIds() {
        TradingEngineRestClient engine = new TradingEngineRestClient("localhost", port, "token");
        StrategyDto strategy = new StrategyDto();
        strategy.setUserId(7);
        strategy.setPortfolioId(70);
        strategy.setStrategyType(StrategyType.OptionMarketMaking);
        strategy.setUnderlying("m2405");
        int id = engine.saveStrategy(strategy).getData();
        assertEquals(id, engine.queryStrategy(7, StrategyType.OptionMarketMaking, 70).getStrategyId());
        assertEquals(0, engine.start(id, 7).getCode());
        assertEquals(0, engine.stop(id, 7).getCode());

        StrategyOptionDto option = new StrategyOptionDto();
        option.setStrategyId(id);
        option.setProductId("m2405-C-3400");
        option.setBidQty(5);
        assertEquals(0, engine.saveStrategyOption(option).getCode());
        assertEquals(List.of(option), engine.queryStrategyOption(id, 7));

        RiskOrder order = new RiskOrder();
        order.setProductId("m2405");
        order.setSide(Side.SELL);
        order.setOrderQty(3);
        List<Integer> ids = engine.sendRiskOrder(List.of(order, order), 7).getData();
        assertEquals(2, ids.size());
        assertNotEquals(ids.get(0), ids.get(1));
    }

    @Test
    void aTradeUserIsListedAndItsPortfoliosAndTimeSettingsAreKept() {
        UserGroupRestClient users = new UserGroupRestClient("localhost", port, "token");
        assertEquals(0, users.createTradeUser(1, "trader-a").getCode());
        int userId = users.getAllTradeUsers().stream().filter(u -> u.getUserName().equals("trader-a")).findFirst()
                .orElseThrow().getUserId();

        PortfolioDto portfolio = users.newPortfolio(userId, "hedge");
        assertEquals(0, users.updatePortfolio(userId, portfolio.getId(), "spread").getCode());
        assertEquals(List.of("spread"), users.getPortfolio(userId).stream().map(PortfolioDto::getName).collect(Collectors.toList()));
        assertEquals(0, users.deletePortfolio(userId, portfolio.getId()).getCode());
        assertTrue(users.getPortfolio(userId).isEmpty());

        TimeSettingDto setting = new TimeSettingDto();
        setting.setUserId(userId);
        setting.setTimeSettingType(TimeSettingType.STOP_ORDER);
        setting.setTime(145500);
        assertEquals(0, users.saveTimeSetting(setting).getCode());
        assertEquals(List.of(setting), users.getTimeSettings(userId));
    }

    @Test
    void allOfAUsersStrategiesAreStopped() {
        assertEquals(0, new UserGroupRestClient("localhost", port, "token").stopAllStrategy(7).getCode());
    }

    @Test
    void deltaSettingsAreKeptAndABookedTradeMovesToAnotherPortfolio() {
        TransactionRestClient transactions = new TransactionRestClient("localhost", port, "token");
        DeltaSettingDto delta = new DeltaSettingDto();
        delta.setUserId(9);
        delta.setType(DeltaSettingType.QUOTE);
        delta.setExchange("DCE");
        delta.setUnderlying("m2405");
        delta.setContract("m2405");
        delta.setExpiration(20240409);
        DeltaSettingQuoteItem item = new DeltaSettingQuoteItem();
        item.setQBidQty(3);
        delta.setQuoteItems(List.of(item));
        assertEquals(0, transactions.saveDeltaSettings(delta).getCode());
        assertEquals(delta, transactions.getDeltaSettings(9, DeltaSettingType.QUOTE, "DCE", "m2405", "m2405", 20240409));

        TransactionDetailDto trade = new TransactionDetailDto();
        trade.setExecId("E-9-1");
        trade.setPortfolioId(91);
        trade.setSide(Side.BUY);
        trade.setProductId("m2405");
        trade.setTradeQty(2);
        assertEquals(0, new UserGroupRestClient("localhost", port, "token").saveBooking(9, trade).getCode());
        assertEquals(91, transactions.findDetailList(9).get(0).getPortfolioId());
        assertEquals(0, transactions.changeTradePortfolio("E-9-1", 92, Side.BUY, 9).getCode());
        assertEquals(List.of(92), transactions.findDetailList(9).stream().map(TransactionDetailDto::getPortfolioId)
                .collect(Collectors.toList()));
    }

    @Test
    void anUpdatedVolatilityIsQueriedAndListed() {
        VolatilityRestClient volatility = new VolatilityRestClient("localhost", port, "token");
        assertEquals(0, volatility.volUpdate(VolatilityType.QUOTE, 11, "m2405", "202404", PutOrCall.CALL, "0.21").getCode());
        assertEquals("0.21", volatility.volQuery(VolatilityType.QUOTE, 11, "m2405", 202404, PutOrCall.CALL.value()));
        List<VolatilityDto> listed = volatility.volQuery(11);
        assertEquals(1, listed.size());
        assertEquals(VolatilityType.QUOTE, listed.get(0).getVolatilityType());
    }

    @Test
    void logsAreAcceptedAndTheExpireTimeComesFromTheSettings() {
        SystemRestClient system = new SystemRestClient("localhost", port, "token");
        system.addLog(12, SystemLogType.WARN, "quote feed slow");
        system.addUserOperationLog(12, "trader-b", UserOperationType.LOGIN, "00-00-00-00-00-00", "localhost", "1.0", "en");
        assertEquals(45, system.getUserOperationLogExpireTime());
    }
}
