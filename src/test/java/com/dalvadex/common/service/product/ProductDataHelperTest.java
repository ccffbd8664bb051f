/*
 * Feeds ProductDataHelper an in-memory CSV and checks the parsed products and their
 * contract-period ranking. Six data rows go in: one future, four options and a combination row.
 * Only five products come back. The test checks the fields derived for the first call and then the
 * periods assigned by changeContractPeriodType.
 */
package com.dalvadex.common.service.product;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalvadex.common.constants.ContractPeriodType;
import com.dalvadex.common.messages.MicCode;
import com.dalvadex.common.model.dto.ProductDataDto;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProductDataHelperTest {
    private static final String HEADER = "RecordDate,ProductId,MicCode,SecurityType,SecurityId,Underlying,Underlying2,"
            + "MaturityDate,StrikePrice,ContractMultiplier,SecurityDesc,EnglishName,TickSize,ExerciseStyle,PutOrCall,"
            + "Currency,PrevClosePx,ExerciseBeginDate,ExerciseEndDate,PriorSettlPx,OpenPx,ClosePx,TotalVolumeTraded,"
            + "TotalValueTraded,SettlPrice,PriceUpperLimit,PriceLowerLimit,UniqueProdId,LongMarginRatio,"
            + "ShortMarginRatio,ProductGroup,OpenPosition\n";

    /**
     * Every row is dated 20240603 on XDCE with the same prices and an open position of 5. Options
     * get tick size 0.5 and other types get 1.
     */
    private static String row(String productId, String type, String underlying, int maturity, double strike, int putOrCall) {
        return "20240603," + productId + ",XDCE," + type + "," + productId + "," + underlying + ",," + maturity + ","
                + strike + ",10,,," + (type.equals("OPT") ? "0.5" : "1") + ",0," + putOrCall
                + ",CNY,3500,0,0,3500,0,3510,10,35000,3505,3700,3300,1,0.1,0.1,m,5\n";
    }

    @Test
    void readsTheCsvAndRanksExpiriesByDistinctDate() {
        String csv = HEADER
                + row("m2407", "FUT", "", 20240712, 0, 0)
                + row("m2407-C-3500", "OPT", "m2407", 20240607, 3500, 1)
                + row("m2407-P-3500", "OPT", "m2407", 20240607, 3500, 0)
                + row("m2408-C-3500", "OPT", "m2407", 20240705, 3500, 1)
                + row("m2409-C-3500", "OPT", "m2407", 20240807, 3500, 1)
                + "20240603,m2407&m2408,XDCE,CMB,x,,,0,0,10,,,1,0,0,CNY,0,0,0,0,0,0,0,0,0,0,0,1,0,0,m,0\n";

        List<ProductDataDto> products = ProductDataHelper.readFromCsvData(new ByteArrayInputStream(csv.getBytes(StandardCharsets.UTF_8)));

        // The CMB combination row is not among the five products returned.
        assertEquals(5, products.size());
        // The order is kept, so index 0 is the future and index 1 is the first call.
        ProductDataDto call = products.get(1);
        assertEquals(MicCode.XDCE, call.getMicCode());
        assertEquals("DCE", call.getExchangeNo());
        // With a 0.5 tick the price scale is 1.
        assertEquals(1, call.getPriceScale());
        // From 20240603 to the expiry 20240607 is 4 days.
        assertEquals(4, call.getMaturityDays());
        // The month comes from the expiry date 20240607, not from the "2407" in the product id.
        assertEquals("202406", call.getMonth());
        assertEquals(5, call.getOpenPosition());

        ProductDataHelper.changeContractPeriodType(products);
        // The option expiries rank by distinct date. Both 20240607 options are current month,
        // 20240705 is next month and 20240807 is other.
        assertEquals(ContractPeriodType.CURRENT_MONTH, products.get(1).getContractPeriodType());
        assertEquals(ContractPeriodType.CURRENT_MONTH, products.get(2).getContractPeriodType());
        assertEquals(ContractPeriodType.NEXT_MONTH, products.get(3).getContractPeriodType());
        assertEquals(ContractPeriodType.OTHER, products.get(4).getContractPeriodType());
    }
}
