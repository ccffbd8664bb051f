package com.dalvadex.stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvadex.common.constants.SystemConfig;
import com.dalvadex.common.messages.PutOrCall;
import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.service.product.CFFEXDataService;
import com.dalvadex.common.service.product.CNStockDataService;
import com.dalvadex.common.service.product.CZCEService;
import com.dalvadex.common.service.product.DCEDataService;
import com.dalvadex.common.service.product.INEService;
import com.dalvadex.common.service.product.InstrumentManager;
import com.dalvadex.common.service.product.SHFEDataService;
import com.dalvadex.common.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.ComponentScan;

/**
 * The library's instrument and settlement data jobs against the stand-in: the data center found in
 * ZooKeeper, the exchanges' settlement files of 20240315 and the quote service reached as a proxy.
 */
class InstrumentDataJobsTest extends AbstractStandInTest {

    /** A caller of the library: a Spring Boot application scanning com.dalvadex.common. */
    @EnableAutoConfiguration
    @ComponentScan("com.dalvadex.common")
    static class Caller {
    }

    @BeforeEach
    void pointTheLibraryAtTheStandIn() {
        String exchange = "http://localhost:" + port + "/exchange/";
        SystemConfig.EXCHANGE.setCffexOptSettleDataUrl(exchange + "cffex/option/{0}{1}");
        SystemConfig.EXCHANGE.setCzceFutSettleDataUrl(exchange + "czce/future/%d/%d");
        SystemConfig.EXCHANGE.setCzceOptSettleDataUrl(exchange + "czce/option/%d/%d");
        SystemConfig.EXCHANGE.setDceFutSettleDataUrl(exchange + "dce");
        SystemConfig.EXCHANGE.setDceOptSettleDataUrl(exchange + "dce");
        SystemConfig.EXCHANGE.setIneFutSettleDataUrl(exchange + "ine/future/%d");
        SystemConfig.EXCHANGE.setIneOptSettleDataUrl(exchange + "ine/option/%d");
        SystemConfig.EXCHANGE.setShfeFutSettleDataUrl(exchange + "shfe/future/%d");
        SystemConfig.EXCHANGE.setShfeOptSettleDataUrl(exchange + "shfe/option/%d");
        SystemConfig.SYSTEM.setInstrumentProductCache(SystemConfig.InstrumentProductCache.http.name());
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @Test
    void instrumentManagerLoadsTheDataCenterFoundInZooKeeperAndTakesTheSettlementFigures() {
        try (ConfigurableApplicationContext caller = new SpringApplicationBuilder(Caller.class)
                .web(WebApplicationType.NONE).run()) {
            caller.getBean(InstrumentManager.class).start();
        }
        assertEquals(20240315, Utils.getTradingDay());
        ProductDataDto call = InstrumentManager.getInstrument("m2405-C-3400");
        assertEquals(1002, call.getUniqueProdId());
        assertEquals(2, InstrumentManager.getOptions(1001).size());
        assertEquals(Set.of(3400d), InstrumentManager.getStrikeSet(1001, 20240409, PutOrCall.PUT.value()));
        assertEquals(1003, InstrumentManager.getInstrumentByUnderlyingMonthStrikePutOrCall("m2405", 20240409, 3400,
                PutOrCall.PUT.value()));
        assertEquals(25, InstrumentManager.getDaysLeft(20240409));

        InstrumentManager.updateSettleData(new ArrayList<>(DCEDataService.getSettlePrice(20240315).values()));
        assertEquals(60, call.getHighestPrice());
        assertEquals(3358, InstrumentManager.getInstrument("m2405").getSettlPrice());
    }

    @Test
    void aReloadReplacesWhatTheLastLoadHad() {
        try (ConfigurableApplicationContext caller = new SpringApplicationBuilder(Caller.class)
                .web(WebApplicationType.NONE).run()) {
            caller.getBean(InstrumentManager.class).start();
            caller.getBean(InstrumentManager.class).start();
        }
        assertEquals(2, InstrumentManager.getOptions(1001).size());
        ProductDataDto future = InstrumentManager.getInstrument("m2405");
        ProductDataDto put = InstrumentManager.getInstrument("m2405-P-3400");
        ProductDataDto index = InstrumentManager.getInstrument("000300");
        InstrumentManager.initLocalCache(List.of(future, put), null);
        assertEquals(1, InstrumentManager.getOptions(1001).size());
        InstrumentManager.initLocalCache(List.of(index), null);
        assertTrue(InstrumentManager.getUnderlyingByExchange("XDCE").isEmpty());
    }

    @Test
    void eachExchangeFileOfTheDayIsReadByContract() {
        assertSettlement(CFFEXDataService.getSettlePrice(20240315), "IO2404-C-3500", 95.6);
        Map<String, ProductDataDto> czce = CZCEService.getSettlePrice(20240315);
        assertSettlement(czce, "SR405", 6556);
        assertSettlement(czce, "SR405C6500", 108);
        Map<String, ProductDataDto> dce = DCEDataService.getSettlePrice(20240315);
        assertSettlement(dce, "m2405", 3358);
        assertSettlement(dce, "m2405-P-3400", 91);
        Map<String, ProductDataDto> ine = INEService.getSettlePrice(20240315);
        assertSettlement(ine, "sc2405", 650.7);
        assertSettlement(ine, "sc2405C650", 22.6);
        Map<String, ProductDataDto> shfe = SHFEDataService.getSettlePrice(20240315);
        assertSettlement(shfe, "cu2405", 70420);
        assertSettlement(shfe, "cu2405C70000", 1080);
        assertTrue(CFFEXDataService.getSettlePrice(20240314).isEmpty());
    }

    private static void assertSettlement(Map<String, ProductDataDto> byContract, String contract, double settlement) {
        assertEquals(contract, byContract.get(contract).getProductId());
        assertEquals(settlement, byContract.get(contract).getSettlPrice());
    }

    @Test
    void theQuoteLineGivesThePreviousCloseAndTheLastPrice() {
        assertEquals(3540.12, CNStockDataService.getStockPreClosePrice("000300"));
        assertEquals(3553.05, CNStockDataService.getStockClosePrice("000300"));
        assertEquals(0, CNStockDataService.getStockClosePrice("sh600000"));
    }
}
