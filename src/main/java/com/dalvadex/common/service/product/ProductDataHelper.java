/*
 * Turns product CSV rows into ProductDataDto objects and fills in derived display fields.
 * readFromCsvData reads each row's columns by header name and skips rows whose SecurityType is
 * CMB. It passes every remaining product through changeProductData, which zeroes close and
 * settlement prices outside clearance time and sets price scale, days to maturity, option month
 * and exchange codes from the two MicCode tables. changeContractPeriodType works across a whole
 * list, ranking each underlying's distinct maturity dates, so its result depends on being handed
 * all related products at once. productDataToCsvRecord goes the other way and flattens one product
 * into a row of values.
 */
package com.dalvadex.common.service.product;

import com.dalvadex.common.constants.ContractPeriodType;
import com.dalvadex.common.messages.MicCode;
import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.util.RecordDateUtil;
import com.dalvadex.common.util.Utils;

import it.unimi.dsi.fastutil.ints.Int2ObjectArrayMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntConsumer;
import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.Days;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 產品資料匯入輸入服務.
 */
public class ProductDataHelper {

  public static final String HEADER_RECORDDATE = "RecordDate";
  public static final String HEADER_PRODUCTID = "ProductId";
  public static final String HEADER_MICCODE = "MicCode";
  public static final String HEADER_CFICODE = "CfiCode";
  public static final String HEADER_SECURITYTYPE = "SecurityType";
  public static final String HEADER_SECURITYSUBTYPE = "SecuritySubType";
  public static final String HEADER_SECURITYID = "SecurityId";
  public static final String HEADER_SECURITYIDSOURCE = "SecurityIdSource";
  public static final String HEADER_UNDERLYING = "Underlying";
  public static final String HEADER_MATURITYMONTHYEAR = "MaturityMonthYear";
  public static final String HEADER_MATURITYDATE = "MaturityDate";
  public static final String HEADER_ISSUEDATE = "IssueDate";
  public static final String HEADER_FACTOR = "Factor";
  public static final String HEADER_COUNTRYOFISSUE = "CountryOfIssue";
  public static final String HEADER_STRIKEPRICE = "StrikePrice";
  public static final String HEADER_CONTRACTMULTIPLIER = "ContractMultiplier";
  public static final String HEADER_SECURITYDESC = "SecurityDesc";
  public static final String HEADER_ENGLISHNAME = "EnglishName";
  public static final String HEADER_SECURITYSTATUS = "SecurityStatus";
  public static final String HEADER_TICKSIZE = "TickSize";
  public static final String HEADER_EXERCISESTYLE = "ExerciseStyle";
  public static final String HEADER_UNDERLYINGTYPE = "UnderlyingType";
  public static final String HEADER_PUTORCALL = "PutOrCall";
  public static final String HEADER_LISTDATE = "ListDate";
  public static final String HEADER_CURRENCY = "Currency";
  public static final String HEADER_ROUNDLOT = "RoundLot";
  public static final String HEADER_DAYTRADING = "DayTrading";
  public static final String HEADER_PREVCLOSEPX = "PrevClosePx";
  public static final String HEADER_PARVALUE = "ParValue";
  public static final String HEADER_NETVALUE = "NetValue";
  public static final String HEADER_COUPONRATE = "CouponRate";
  public static final String HEADER_INTEREST = "Interest";
  public static final String HEADER_INTERESTACCRUALDATE = "InterestAccrualDate";
  public static final String HEADER_OFFERINGFLAG = "OfferingFlag";
  public static final String HEADER_DELIVERYDATE = "DeliveryDate";
  public static final String HEADER_DELIVERYMONTH = "DeliveryMonth";
  public static final String HEADER_EXERCISEBEGINDATE = "ExerciseBeginDate";
  public static final String HEADER_EXERCISEENDDATE = "ExerciseEndDate";
  public static final String HEADER_LASTTRADEDAY = "LastTradeDay";
  public static final String HEADER_PRIORSETTLPX = "PriorSettlPx";
  public static final String HEADER_OPENPX = "OpenPx";
  public static final String HEADER_CLOSEPX = "ClosePx";
  public static final String HEADER_NUMTRADES = "NumTrades";
  public static final String HEADER_TOTALVOLUMETRADED = "TotalVolumeTraded";
  public static final String HEADER_TOTALVALUETRADED = "TotalValueTraded";
  public static final String HEADER_SETTLPRICE = "SettlPrice";
  public static final String HEADER_CONTRACTPOSITION = "ContractPosition";
  public static final String HEADER_BUYQTYUPPERLIMIT = "BuyQtyUpperLimit";
  public static final String HEADER_SELLQTYUPPERLIMIT = "SellQtyUpperLimit";
  public static final String HEADER_MARKETORDERBUYQTYUPPERLIMIT = "MarketOrderBuyQtyUpperLimit";
  public static final String HEADER_MARKETORDERSELLQTYUPPERLIMIT = "MarketOrderSellQtyUpperLimit";
  public static final String HEADER_QUOTEORDERBUYQTYUPPERLIMIT = "QuoteOrderBuyQtyUpperLimit";
  public static final String HEADER_QUOTEORDERSELLQTYUPPERLIMIT = "QuoteOrderSellQtyUpperLimit";
  public static final String HEADER_BUYROUNDLOT = "BuyRoundLot";
  public static final String HEADER_SELLROUNDLOT = "SellRoundLot";
  public static final String HEADER_PRICEUPPERLIMIT = "PriceUpperLimit";
  public static final String HEADER_PRICELOWERLIMIT = "PriceLowerLimit";
  public static final String HEADER_LASTSELLMARGIN = "LastSellMargin";
  public static final String HEADER_MARGINRATIOPARAM1 = "MarginRatioParam1";
  public static final String HEADER_MARGINRATIOPARAM2 = "MarginRatioParam2";
  public static final String HEADER_MARGINUNIT = "MarginUnit";
  public static final String HEADER_UNIQUEPRODID = "UniqueProdId";
  public static final String HEADER_LONGMARGINRATIO = "LongMarginRatio";
  public static final String HEADER_SHORTMARGINRATIO = "ShortMarginRatio";
  public static final String HEADER_UPDATEVERSION = "UpdateVersion";
  public static final String HEADER_BUYQTYDOWNLIMIT = "BuyQtyDownLimit";
  public static final String HEADER_SELLQTYDOWNLIMIT = "SellQtyDownLimit";
  public static final String HEADER_MARKETORDERBUYQTYDOWNLIMIT = "MarketOrderBuyQtyDownLimit";
  public static final String HEADER_MARKETORDERSELLQTYDOWNLIMIT = "MarketOrderSellQtyDownLimit";
  public static final String HEADER_QUOTEORDERBUYQTYDOWNLIMIT = "QuoteOrderBuyQtyDownLimit";
  public static final String HEADER_QUOTEORDERSELLQTYDOWNLIMIT = "QuoteOrderSellQtyDownLimit";
  public static final String HEADER_PRICELIMITTYPE = "PriceLimitType";
  public static final String HEADER_TOTALLONGPOSITION = "TotalLongPosition";
  public static final String HEADER_SECURITYCLOSEPX = "SecurityClosePx";
  public static final String HEADER_UNDERLYINGCLOSEPX = "UnderlyingClosePx";
  public static final String HEADER_PRODUCTGROUP = "ProductGroup";
  public static final String HEADER_COMBINATIONTYPE = "CombinationType";
  public static final String HEADER_UNDERLYING2 = "Underlying2";
  public static final String HEADER_PINYIN = "PinYin";
  public static final String HEADER_TOTALNUMBEROFSHARES = "TotalNumberOfShares";
  public static final String HEADER_LIQUIDITYNUMBEROFSHARES = "LiquidityNumberOfShares";
  public static final String HEADER_UPDATEDATE = "UpdateDate";
  public static final String HEADER_OPENPOSITION = "OpenPosition";
  /**
   * Lists each HEADER_ constant once, 83 names in all; readFromCsvData does not use this array,
   * because it finds columns by name through the file's own header row.
   */
  public static final String[] FILE_HEADER = new String[] {
      HEADER_RECORDDATE,
      HEADER_PRODUCTID,
      HEADER_MICCODE,
      HEADER_CFICODE,
      HEADER_SECURITYTYPE,
      HEADER_SECURITYSUBTYPE,
      HEADER_SECURITYID,
      HEADER_SECURITYIDSOURCE,
      HEADER_UNDERLYING,
      HEADER_MATURITYMONTHYEAR,
      HEADER_MATURITYDATE,
      HEADER_ISSUEDATE,
      HEADER_FACTOR,
      HEADER_COUNTRYOFISSUE,
      HEADER_STRIKEPRICE,
      HEADER_CONTRACTMULTIPLIER,
      HEADER_SECURITYDESC,
      HEADER_ENGLISHNAME,
      HEADER_SECURITYSTATUS,
      HEADER_TICKSIZE,
      HEADER_EXERCISESTYLE,
      HEADER_UNDERLYINGTYPE,
      HEADER_PUTORCALL,
      HEADER_LISTDATE,
      HEADER_CURRENCY,
      HEADER_ROUNDLOT,
      HEADER_DAYTRADING,
      HEADER_PREVCLOSEPX,
      HEADER_PARVALUE,
      HEADER_NETVALUE,
      HEADER_COUPONRATE,
      HEADER_INTEREST,
      HEADER_INTERESTACCRUALDATE,
      HEADER_OFFERINGFLAG,
      HEADER_DELIVERYDATE,
      HEADER_DELIVERYMONTH,
      HEADER_EXERCISEBEGINDATE,
      HEADER_EXERCISEENDDATE,
      HEADER_LASTTRADEDAY,
      HEADER_PRIORSETTLPX,
      HEADER_OPENPX,
      HEADER_CLOSEPX,
      HEADER_NUMTRADES,
      HEADER_TOTALVOLUMETRADED,
      HEADER_TOTALVALUETRADED,
      HEADER_SETTLPRICE,
      HEADER_CONTRACTPOSITION,
      HEADER_BUYQTYUPPERLIMIT,
      HEADER_SELLQTYUPPERLIMIT,
      HEADER_MARKETORDERBUYQTYUPPERLIMIT,
      HEADER_MARKETORDERSELLQTYUPPERLIMIT,
      HEADER_QUOTEORDERBUYQTYUPPERLIMIT,
      HEADER_QUOTEORDERSELLQTYUPPERLIMIT,
      HEADER_BUYROUNDLOT,
      HEADER_SELLROUNDLOT,
      HEADER_PRICEUPPERLIMIT,
      HEADER_PRICELOWERLIMIT,
      HEADER_LASTSELLMARGIN,
      HEADER_MARGINRATIOPARAM1,
      HEADER_MARGINRATIOPARAM2,
      HEADER_MARGINUNIT,
      HEADER_UNIQUEPRODID,
      HEADER_LONGMARGINRATIO,
      HEADER_SHORTMARGINRATIO,
      HEADER_UPDATEVERSION,
      HEADER_BUYQTYDOWNLIMIT,
      HEADER_SELLQTYDOWNLIMIT,
      HEADER_MARKETORDERBUYQTYDOWNLIMIT,
      HEADER_MARKETORDERSELLQTYDOWNLIMIT,
      HEADER_QUOTEORDERBUYQTYDOWNLIMIT,
      HEADER_QUOTEORDERSELLQTYDOWNLIMIT,
      HEADER_PRICELIMITTYPE,
      HEADER_TOTALLONGPOSITION,
      HEADER_SECURITYCLOSEPX,
      HEADER_UNDERLYINGCLOSEPX,
      HEADER_PRODUCTGROUP,
      HEADER_COMBINATIONTYPE,
      HEADER_UNDERLYING2,
      HEADER_PINYIN,
      HEADER_TOTALNUMBEROFSHARES,
      HEADER_LIQUIDITYNUMBEROFSHARES,
      HEADER_UPDATEDATE,
      HEADER_OPENPOSITION
  };

  private static final Logger LOGGER = LoggerFactory.getLogger(ProductDataHelper.class);


  private static final Map<String, ProductDataDto> productGroupMap = new HashMap<>();
  // 保证金计算参数
  private static Double marginAdjustmentFactor = 0.15;
  private static Double marginMinFactor = 0.667;

  /**
   * Keys are MicCode.value() ints and values are the exchange numbers that changeProductData sets;
   * a MicCode missing here, such as XSHG, gets no exchange number. The array map scans its keys
   * linearly, which is enough for six entries.
   */
  private static Int2ObjectMap<String> micCodeAndExchangeNoMapping = new Int2ObjectArrayMap<String>() {
    {
      put(MicCode.CCFX.value(), "CFFEX");
      put(MicCode.XSGE.value(), "SHFE");
      put(MicCode.XDCE.value(), "DCE");
      put(MicCode.XZCE.value(), "CZCE");
      put(MicCode.XINE.value(), "INE");
      put(MicCode.XGEX.value(), "SGE");
    }
  };

  /**
   * Has the same keys and codes as micCodeAndExchangeNoMapping except XZCE, which maps to ZCE
   * here; changeProductData reads this map only after the first one has matched, so the two key
   * sets have to stay identical.
   */
  private static Int2ObjectMap<String> micCodeAndEsunnyExchangeNoMapping = new Int2ObjectArrayMap<String>() {
    {
      put(MicCode.CCFX.value(), "CFFEX");
      put(MicCode.XSGE.value(), "SHFE");
      put(MicCode.XDCE.value(), "DCE");
      put(MicCode.XZCE.value(), "ZCE");
      put(MicCode.XINE.value(), "INE");
      put(MicCode.XGEX.value(), "SGE");
    }
  };

  /**
   * 商品類型代碼對照.
   */
  private static Map<String, Character> commodityTypeMapping = new HashMap<String, Character>() {
    {
      put("CS", 'T');
      put("OPT", 'O');
      put("FUT", 'F');
      put("IDX", 'Z');
      put("MF", 'P');
      put("CMB", 'R');
    }
  };

  /**
   * Emits 32 of the 83 FILE_HEADER columns, in the same relative order as FILE_HEADER; any header
   * written alongside these rows has to list exactly those columns for the positions to line up.
   */
  public static List<Object> productDataToCsvRecord(final ProductDataDto productData) {
    final List<Object> record = new ArrayList<>();
    record.add(productData.getRecordDate());
    record.add(productData.getProductId());
    record.add(productData.getMicCode());
    record.add(productData.getSecurityType());
    record.add(productData.getSecurityId());
    record.add(productData.getUnderlying());
    record.add(productData.getMaturityDate());
    record.add(productData.getStrikePrice());
    record.add(productData.getContractMultiplier());
    record.add(productData.getSecurityDesc());
    record.add(productData.getEnglishName());
    record.add(productData.getTickSize());
    record.add(productData.getExerciseStyle());
    record.add(productData.getPutOrCall());
    record.add(productData.getCurrency());
    record.add(productData.getPrevClosePx());
    record.add(productData.getExerciseBeginDate());
    record.add(productData.getExerciseEndDate());
    record.add(productData.getPriorSettlPx());
    record.add(productData.getOpenPx());
    record.add(productData.getClosePx());
    record.add(productData.getTotalVolumeTraded());
    record.add(productData.getTotalValueTraded());
    record.add(productData.getSettlPrice());
    record.add(productData.getPriceUpperLimit());
    record.add(productData.getPriceLowerLimit());
    record.add(productData.getUniqueProdId());
    record.add(productData.getLongMarginRatio());
    record.add(productData.getShortMarginRatio());
    record.add(productData.getProductGroup());
    record.add(productData.getUnderlying2());
    record.add(productData.getOpenPosition());
    return record;
  }

  /**
   * 盤中依商品判斷是否顯示並給予預設值.
   */
  public static ProductDataDto changeProductData(ProductDataDto pd) {
    // Outside clearance time, close and settlement prices are forced to 0, overwriting whatever
    // readFromCsvData parsed from the row.
    if (!RecordDateUtil.isClearanceTime()) {
      pd.setClosePx(0d);
      pd.setSettlPrice(0d);
    }
    double tickSize = pd.getTickSize();
    // A tick size of 0 or NaN falls back to 2 decimal places instead of going through
    // Utils.calcPriceScale.
    if (tickSize == 0 || Double.isNaN(tickSize)) {
      pd.setPriceScale(2);
    } else {
      pd.setPriceScale(Utils.calcPriceScale(tickSize));
    }
    if (pd.isOption() || pd.isFuture()) {
      // A maturity date of 0 leaves maturity days unset. Otherwise the value is the day count from
      // record date to maturity; with yyyyMMdd dates, 20240620 to 20240621 gives 1, a product
      // maturing on its record date also gets 1 rather than 0, and a maturity before the record
      // date stays negative.
      if (pd.getMaturityDate() != 0) {
        Days days = Days.daysBetween(Utils.getLocalDate(pd.getRecordDate()), Utils.getLocalDate(pd.getMaturityDate()));
        int dayInt = days.getDays();
        if (dayInt == 0) {
          dayInt = 1;
        }
        pd.setMaturityDays(dayInt);
      }
    }
    if (pd.isOption()) {
      // Integer division drops the last two digits, so a yyyyMMdd maturity of 20240621 gives month
      // "202406", and a maturity of 0 gives "0".
      pd.setMonth(String.valueOf(pd.getMaturityDate() / 100));
    }
    // set exchange no
    String exchangeNo = micCodeAndExchangeNoMapping.get(pd.getMicCode().value());
    // Exchange numbers are set only for MicCodes in micCodeAndExchangeNoMapping; for any other
    // code, both fields keep whatever the DTO already held.
    if (StringUtils.isNotEmpty(exchangeNo)) {
      pd.setExchangeNo(exchangeNo);
      pd.setEsunnyExchangeNo(micCodeAndEsunnyExchangeNoMapping.get(pd.getMicCode().value()));
    }
    // Returns the same instance it mutated, so callers may use either reference.
    return pd;
  }


  /** 依product data中所有商品的到期日判斷期別. */
  public static void changeContractPeriodType(List<ProductDataDto> data) {
    // The first pass groups maturity dates by underlying, duplicates included; a null underlying
    // also forms a group, since HashMap accepts a null key.
    final Map<String, IntList> contractPeriodTypeCache = new HashMap<>();
    for (ProductDataDto datum : data) {
      contractPeriodTypeCache.computeIfAbsent(datum.getUnderlying(), k -> new IntArrayList()).add(datum.getMaturityDate());
    }
    final Map<String, Int2ObjectMap<ContractPeriodType>> contractPeriodCache = new HashMap<>();
    for (Map.Entry<String, IntList> entry : contractPeriodTypeCache.entrySet()) {
      // Distinct dates, so several options on one expiry take one rank. Ranking depends on
      // ascending int order, which matches date order only for yyyyMMdd values.
      IntList maturityDates = new IntArrayList(new IntOpenHashSet(entry.getValue()));
      Int2ObjectMap<ContractPeriodType> periodTypeByMaturity = new Int2ObjectOpenHashMap<>();
      // Sorted ascending, the earliest distinct date gets CURRENT_MONTH, the next gets NEXT_MONTH
      // and every later one gets OTHER; e.g. [20240719, 20240621, 20240621, 20240920] gives
      // 20240621 CURRENT_MONTH, 20240719 NEXT_MONTH, 20240920 OTHER. A maturity of 0 sorts first
      // and takes CURRENT_MONTH.
      Collections.sort(maturityDates);
      int msize = maturityDates.size();
      if (msize > 0) {
        periodTypeByMaturity.put(maturityDates.getInt(0), ContractPeriodType.CURRENT_MONTH);
      }
      // A group with a single distinct date receives only CURRENT_MONTH.
      if (msize > 1) {
        periodTypeByMaturity.put(maturityDates.getInt(1), ContractPeriodType.NEXT_MONTH);
      }
      // Fills every remaining date with OTHER without overwriting the first two ranks; the cast
      // selects fastutil's primitive int overload of forEach.
      maturityDates.forEach((IntConsumer) dt -> {
        if (!periodTypeByMaturity.containsKey(dt)) {
          periodTypeByMaturity.put(dt, ContractPeriodType.OTHER);
        }
      });
      contractPeriodCache.put(entry.getKey(), periodTypeByMaturity);
    }
    // The second pass writes the rank back to every product, including duplicates that share a
    // date. With no map for the underlying the type is left unchanged, and with no entry for the
    // date it becomes OTHER.
    for (ProductDataDto datum : data) {
      Int2ObjectMap<ContractPeriodType> periodTypes = contractPeriodCache.get(datum.getUnderlying());
      if (periodTypes != null) {
        ContractPeriodType periodType = periodTypes.get(datum.getMaturityDate());
        if (periodType == null) {
          periodType = ContractPeriodType.OTHER;
        }
        datum.setContractPeriodType(periodType);
      }
    }
  }

  /** 從InputStream資料中讀取ProductDataDto資料. */
  public static List<ProductDataDto> readFromCsvData(InputStream inputStream) {
    List<ProductDataDto> productDatas = new ArrayList<>();
    // withHeader() with no names takes the first row as the header, so columns are read by name
    // and their order in the file does not matter; a named column absent from that header makes
    // record.get throw. Closing the reader also closes the given stream.
    try (final Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        final CSVParser parser = new CSVParser(reader, CSVFormat.DEFAULT.withHeader())) {

      for (CSVRecord record : parser) {
        // Rows whose SecurityType is CMB are dropped before any parsing, so their numeric fields
        // are never checked.
        if ("CMB".equals(record.get(HEADER_SECURITYTYPE))) {
          continue;
        }
        ProductDataDto pd = new ProductDataDto();
        pd.setProductId(record.get(HEADER_PRODUCTID));
        // Numeric fields are parsed strictly: an empty or non-numeric value throws
        // NumberFormatException, which is not caught here and aborts the whole read. Doubles and
        // the traded volume are trimmed first, but the other ints are not, so surrounding spaces
        // there also fail.
        pd.setRecordDate(Integer.parseInt(record.get(HEADER_RECORDDATE)));
        try {
          // An unknown or empty MicCode falls back to XSHG instead of failing the row.
          pd.setMicCode(MicCode.valueOf(record.get(HEADER_MICCODE)));
        } catch (Exception ex) {
          pd.setMicCode(MicCode.XSHG);
        }
        pd.setSecurityType(record.get(HEADER_SECURITYTYPE));
        pd.setSecurityId(record.get(HEADER_SECURITYID));
        pd.setUnderlying(record.get(HEADER_UNDERLYING));
        pd.setUnderlying2(record.get(HEADER_UNDERLYING2));
        pd.setMaturityDate(Integer.parseInt(record.get(HEADER_MATURITYDATE)));
        pd.setStrikePrice(Double.parseDouble(record.get(HEADER_STRIKEPRICE).trim()));
        pd.setContractMultiplier(Double.parseDouble(record.get(HEADER_CONTRACTMULTIPLIER).trim()));
        pd.setSecurityDesc(record.get(HEADER_SECURITYDESC));
        pd.setEnglishName(record.get(HEADER_ENGLISHNAME));
        pd.setTickSize(Double.parseDouble(record.get(HEADER_TICKSIZE).trim()));
        pd.setExerciseStyle(Integer.parseInt(record.get(HEADER_EXERCISESTYLE)));
        pd.setPutOrCall(Integer.parseInt(record.get(HEADER_PUTORCALL)));
        pd.setCurrency(record.get(HEADER_CURRENCY));
        pd.setPrevClosePx(Double.parseDouble(record.get(HEADER_PREVCLOSEPX).trim()));
        pd.setExerciseBeginDate(Integer.parseInt(record.get(HEADER_EXERCISEBEGINDATE)));
        pd.setExerciseEndDate(Integer.parseInt(record.get(HEADER_EXERCISEENDDATE)));
        pd.setPriorSettlPx(Double.parseDouble(record.get(HEADER_PRIORSETTLPX).trim()));
        pd.setOpenPx(Double.parseDouble(record.get(HEADER_OPENPX).trim()));
        pd.setClosePx(Double.parseDouble(record.get(HEADER_CLOSEPX).trim()));
        pd.setTotalVolumeTraded(Integer.parseInt(record.get(HEADER_TOTALVOLUMETRADED).trim()));
        pd.setTotalValueTraded(Double.parseDouble(record.get(HEADER_TOTALVALUETRADED).trim()));
        pd.setSettlPrice(Double.parseDouble(record.get(HEADER_SETTLPRICE).trim()));
        pd.setPriceUpperLimit(Double.parseDouble(record.get(HEADER_PRICEUPPERLIMIT).trim()));
        pd.setPriceLowerLimit(Double.parseDouble(record.get(HEADER_PRICELOWERLIMIT).trim()));
        pd.setUniqueProdId(Integer.parseInt(record.get(HEADER_UNIQUEPRODID)));
        pd.setLongMarginRatio(Double.parseDouble(record.get(HEADER_LONGMARGINRATIO).trim()));
        pd.setShortMarginRatio(Double.parseDouble(record.get(HEADER_SHORTMARGINRATIO).trim()));
        pd.setProductGroup(record.get(HEADER_PRODUCTGROUP));
        try {
          // 有的系統可能沒這個欄位, 所以加上一個 try catch
          String openPosition = record.get(HEADER_OPENPOSITION);
          // A missing OpenPosition column or an unparsable value leaves openPosition at the DTO's
          // default.
          pd.setOpenPosition(Integer.parseInt(openPosition));
        } catch (Exception ex) {
          // 空空如也, 不特別做處理就對了!
        }
        // Each product passes through changeProductData before it is stored, so derived fields and
        // clearance-time zeroing are applied at read time.
        productDatas.add(ProductDataHelper.changeProductData(pd));
      }
    } catch (IOException ioException) {
      ioException.printStackTrace();
      LOGGER.error("", ioException);
      // Read failures are logged and rethrown unchecked, so no partial list is returned after an
      // IOException.
      throw new UncheckedIOException(ioException);
    }
    // A header-only input returns an empty list.
    return productDatas;
  }

}
