/*
 * Computes the per-contract base margin for long and short positions from instrument data fetched
 * by id through InstrumentManager.getInstrument. Futures use (margin ratio + adjustment) ×
 * contract multiplier × prior settlement price on either side. Long options get 0. Short options
 * use one of two formulas: one for four commodity-exchange MIC codes, priced off the underlying
 * future, and one for options whose underlying is IO, priced off that underlying's previous close.
 * A missing instrument, an unrecognized put/call value or an unhandled kind yields 0 rather than
 * an error.
 */
package com.dalvadex.common.util;

import com.dalvadex.common.messages.MicCode;
import com.dalvadex.common.messages.PutOrCall;
import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.service.product.InstrumentManager;

public class MarginCalculationUtil {
    /**
     * marginRatioAdjustment is added to the instrument's long ratio; options and any other kind
     * return 0.
     */
    public static double calculationLongBaseMargin(String productId,double marginRatioAdjustment){
        ProductDataDto productDataDto = InstrumentManager.getInstrument(productId);
        if(productDataDto == null)
        {
            return 0;
        }
        if(productDataDto.isFuture()){
            // E.g. ratio 0.1, adjustment 0.02, multiplier 10, prior settle 4000 give 0.12 × 10 ×
            // 4000 = 4800.
            return (productDataDto.getLongMarginRatio()+marginRatioAdjustment)*productDataDto.getContractMultiplier()*productDataDto.getPriorSettlPx();
        }else if (productDataDto.isOption()){

            return 0;
        }else{
            return 0;
        }
    }
    /**
     * Futures mirror the long formula with the short ratio; options branch by exchange MIC code.
     */
    public static double calculationShortBaseMargin(String productId,double marginRatioAdjustment){
        ProductDataDto productDataDto = InstrumentManager.getInstrument(productId);
        if(productDataDto == null)
        {
            return 0;
        }
        if(productDataDto.isFuture()){
            return (productDataDto.getShortMarginRatio()+marginRatioAdjustment)*productDataDto.getContractMultiplier()*productDataDto.getPriorSettlPx();
        }else if(productDataDto.isOption()){
            MicCode micCode = productDataDto.getMicCode();
            // commodity exchanges: margin based on the underlying future's prior settlement price
            if (micCode == MicCode.XDCE || micCode == MicCode.XZCE || micCode == MicCode.XINE || micCode == MicCode.XSGE) {
                    // getUnderlying2 names the underlying future, whose prior settlement price and
                    // margin ratios drive this formula.
                    ProductDataDto productData2 = InstrumentManager.getInstrument(productDataDto.getUnderlying2());
                    if(productData2 == null)
                    {
                        return 0;
                    }
                    double outAmount = 0;
                    double m_otc = 0d;
                    // Call: out-of-the-money amount is strike minus the future price, floored at
                    // 0, using the future's short ratio; put: future price minus strike, using the
                    // long ratio; any other value gives 0.
                    if (productDataDto.getPutOrCall() == PutOrCall.CALL.value())
                    {
                        outAmount = Math.max(productDataDto.getStrikePrice() - productData2.getPriorSettlPx(), 0);
                        m_otc = productData2.getShortMarginRatio();
                    }
                    else if (productDataDto.getPutOrCall() == PutOrCall.PUT.value())
                    {
                        outAmount = Math.max(productData2.getPriorSettlPx() - productDataDto.getStrikePrice(), 0);
                        m_otc = productData2.getLongMarginRatio();

                    }
                    else
                    {
                        return 0;
                    }
                    // max(option prior settle + F × (ratio + adj) − out / 2, option prior settle +
                    // F × (ratio + adj) / 2) × multiplier; e.g. option 100, F 4000, ratio 0.1,
                    // call strike 4200 (out 200): max(100 + 400 − 100, 100 + 200) = 400, ×
                    // multiplier 10 = 4000.
                    return Math.max(productDataDto.getPriorSettlPx() + productData2.getPriorSettlPx() * (m_otc+marginRatioAdjustment) - outAmount * 0.5, productDataDto.getPriorSettlPx() + productData2.getPriorSettlPx() * (m_otc+marginRatioAdjustment) * 0.5) * productDataDto.getContractMultiplier();

            } else {
                    // Outside those exchanges, only options whose underlying id is IO are priced;
                    // getUnderlying() must be non-null here, and every other underlying returns 0.
                    if(productDataDto.getUnderlying().equals("IO"))
                    {
                        ProductDataDto productData1 = InstrumentManager.getInstrument(productDataDto.getUnderlying());
                        // The IO instrument's previous close serves as the underlying price; a
                        // zero close is treated as unavailable.
                        if(productData1 == null||productData1.getPrevClosePx()==0)
                        {
                            return 0;

                        }
                        // In this branch the underlying2 instrument supplies only the margin
                        // ratios.
                        ProductDataDto productData2 = InstrumentManager.getInstrument(productDataDto.getUnderlying2());
                        if(productData2 == null)
                        {
                            return 0;
                        }
                        if (productDataDto.getPutOrCall() == PutOrCall.CALL.value()) {
                            double m_out_amount = Math.max(productDataDto.getStrikePrice() - productData1.getPrevClosePx(),0d);
                            double m_rzj = productData1.getPrevClosePx() * (productData2.getShortMarginRatio()+marginRatioAdjustment);
                            // E.g. prev close 4000, ratio 0.12, strike 4200: out 200, rzj 480,
                            // max(280, 240) = 280; with option settle 50 and multiplier 100, (50 +
                            // 280) × 100 = 33000. This uses the option's settle price, not its
                            // prior settle.
                            double m_marginRealX = Math.max(m_rzj - m_out_amount, m_rzj * 0.5d);
                            return (productDataDto.getSettlPrice() +m_marginRealX) * productDataDto.getContractMultiplier();
                        } else if(productDataDto.getPutOrCall() == PutOrCall.PUT.value()){
                            double m_out_amount = Math.max(productData1.getPrevClosePx() - productDataDto.getStrikePrice(),0d);
                            double m_rzj = productData1.getPrevClosePx() * (productData2.getLongMarginRatio()+ marginRatioAdjustment);
                            // The put floor is strike × (long ratio + adj) / 2 rather than half of
                            // rzj: prev close 4000, strike 3800, ratio 0.12 give max(480 − 200,
                            // 228) = 280.
                            double m_marginRealX = Math.max(m_rzj - m_out_amount, productDataDto.getStrikePrice() * (productData2.getLongMarginRatio()+marginRatioAdjustment) * 0.5);
                            return (productDataDto.getSettlPrice() +m_marginRealX) * productDataDto.getContractMultiplier();
                        }
                        return 0;

                    }
                    else{
                        return 0;

                    }
            }
        }else{
            return 0;
        }


    }

}
