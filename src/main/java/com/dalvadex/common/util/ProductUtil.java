/*
 * Static lookup tables and helpers that turn product codes and contract ids into display names,
 * build index-type ProductDataDto records for option underlyings, and classify or normalise
 * contract ids with regular expressions. getEnglishName reads ENGLISH_NAME_PREFIX and
 * MONTH_MAPPING. createVirtualOptionUnderlyingIdx reads VIRTUAL_PRODUCT_NAME and records each id
 * it builds in a static list shared by every caller, so it returns a record at most once per id.
 * generateCustomProduct classifies an id with isFuture, then isOption, and reparses it with the
 * hyphen-free patterns to get a lowercase key.
 */
package com.dalvadex.common.util;

import com.dalvadex.common.messages.MicCode;
import com.dalvadex.common.model.dto.ProductDataDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class ProductUtil {
    /**
     * Keys are case-sensitive product groups, and the value is the prefix of the English name
     * built by getEnglishName. For "sc" the text differs from the English name in
     * VIRTUAL_PRODUCT_NAME, so the same code can be shown two ways depending on which method names
     * it.
     */
    private static final Map<String, String> ENGLISH_NAME_PREFIX = new HashMap<String, String>() {{
        put("IH", "SSE50");
        put("IF", "CSI300");
        put("IO", "CSI300");
        put("IC", "CSI500");
        put("HO", "SSE50");
        put("sc", "Medium Sour Crude Oil");
    }};

    /**
     * Maps the two-digit month text cut out of a contract id to a three-letter month name.
     */
    private static final Map<String, String> MONTH_MAPPING = new HashMap<String, String>() {{
        put("01", "Jan");
        put("02", "Feb");
        put("03", "Mar");
        put("04", "Apr");
        put("05", "May");
        put("06", "Jun");
        put("07", "Jul");
        put("08", "Aug");
        put("09", "Sep");
        put("10", "Oct");
        put("11", "Nov");
        put("12", "Dec");
    }};

    /**
     * Each value is a two-element array: index 0 becomes the English name and index 1 the security
     * description in createVirtualOptionUnderlyingIdx. Keys are case-sensitive and mix upper- and
     * lowercase codes.
     */
    public static final Map<String, String[]> VIRTUAL_PRODUCT_NAME = new HashMap() {{
        put("AP", new String[]{"Apple", "苹果"});
        put("CF", new String[]{"Cotton No.1", "棉花"});
        put("CY", new String[]{"Cotton Yarn", "棉纱"});
        put("FG", new String[]{"Flat Glass", "玻璃"});//郑州
        put("JR", new String[]{"Japonica Rice", "粳稻"});
        put("LR", new String[]{"Late Rice", "晚籼"});
        put("MA", new String[]{"Methanol(MA)", "甲醇"});
        put("OI", new String[]{"Rapeseed Oil", "菜油"});
        put("PM", new String[]{"Wheat PM", "普麦"});
        put("RI", new String[]{"Early Rice", "早籼"});
        put("RM", new String[]{"Rapeseed Meal", "菜粕"});
        put("RS", new String[]{"Rapeseed", "菜籽"});
        put("SF", new String[]{"Ferrosilicon", "硅铁"});
        put("SM", new String[]{"Silicon Manganese", "锰硅"});
        put("SR", new String[]{"White Sugar", "白糖"});
        put("TA", new String[]{"PTA", "精对苯二甲酸"});
        put("WH", new String[]{"Wheat WH", "强麦"});
        put("ZC", new String[]{"Thermal Coal(ZC)", "动力煤"});
        //dce

        put("m", new String[]{"Soybean Meal", "豆粕"});
        put("c", new String[]{"Corn", "玉米"});
        put("a", new String[]{"No.1 Soybean ", "豆一"});
        put("b", new String[]{"No.2 Soybean ", "豆二"});
        put("y", new String[]{"Soybean Oil", "豆油"});
        put("p", new String[]{"RBD Palm Olein", "棕榈油"});
        put("cs", new String[]{"Corn Starch", "玉米淀粉"});
        put("jd", new String[]{"Egg", "鸡蛋"});
        put("fb", new String[]{"Fiberboard", "纤维板"});
        put("bb", new String[]{"Blockboard", "胶合板"});
        put("l", new String[]{"LLDPE", "聚乙烯"});
        put("v", new String[]{"PVC", "聚氯乙烯"});
        put("pp", new String[]{"PP", "聚丙烯"});
        put("j", new String[]{"Coke", "焦炭"});
        put("jm", new String[]{"Coking Coal", "焦煤"});
        put("i", new String[]{"Iron Ore", "铁矿石"});
        put("pg", new String[]{"Liquefied petroleum gas", "液化石油气"});
        put("eb", new String[]{"Ethenylbenzene", "苯乙烯"});
        put("eg", new String[]{"Ethylene Glycol", "乙二醇"});
        put("lh", new String[]{"Live Hog", "生猪"});
        put("rr", new String[]{"Polished Round-grained Rice", "粳米"});
        //end

        put("IF", new String[]{"CSI300", "沪深300"});
        put("IH", new String[]{"SSE50", "上证50"});
        put("IC", new String[]{"CSI500", "中证500"});
        put("IO", new String[]{"CSI300", "沪深300"});
        put("HO", new String[]{"SSE50", "上证50"});

        //ZJS
        put("TS", new String[]{"2Y Bond Fut", "2年国债期货"});
        put("TT", new String[]{"3Y Bond Fut", "3年国债期货"});
        put("TF", new String[]{"5Y Bond Fut", "5年国债期货"});
        put("T", new String[]{"10Y Bond Fut", "10年国债期货"});

        //SHFE
        put("cu", new String[]{"Copper", "沪铜"});
        put("ru", new String[]{"Rubber", "沪胶"});
        put("al", new String[]{"Aluminum", "沪铝"});
        put("zn", new String[]{"Zinc", "沪锌"});
        put("pb", new String[]{"Lead", "沪铅"});
        put("ni", new String[]{"Nickel", "沪镍"});
        put("sn", new String[]{"Tin", "沪锡"});
        put("au", new String[]{"Gold", "沪黄金"});
        put("ag", new String[]{"Silver", "沪银"});
        put("rb", new String[]{"SteelRebar", "螺纹钢"});
        put("wr", new String[]{"SteelWireRod", "线材"});
        put("hc", new String[]{"HotRolledCoils", "热轧卷板"});
        put("fu", new String[]{"FuelOil", "燃油料"});
        put("bu", new String[]{"Bitumen", "沥青"});

        //INE
        put("bc", new String[]{"NaturalRubber", "天然橡胶"});
        put("sc", new String[]{"SH Crude Oil", "原油"});
    }};
    /**
     * Inverts the entries from "m" through "rr" in VIRTUAL_PRODUCT_NAME: each key here is the
     * index-1 text of one of those entries, and the value is that entry's code.
     */
    public static final Map<String, String> DCE_PG_CHS_2_CODE = new HashMap() {{
        put("豆粕", "m");
        put("玉米", "c");
        put("豆一", "a");
        put("豆二", "b");
        put("豆油", "y");
        put("棕榈油", "p");
        put("玉米淀粉", "cs");
        put("鸡蛋", "jd");
        put("纤维板", "fb");
        put("胶合板", "bb");
        put("聚乙烯", "l");
        put("聚氯乙烯", "v");
        put("聚丙烯", "pp");
        put("焦炭", "j");
        put("焦煤", "jm");
        put("铁矿石", "i");
        put("液化石油气", "pg");
        put("苯乙烯", "eb");
        put("乙二醇", "eg");
        put("生猪", "lh");
        put("粳米", "rr");
    }};


    /**
     * Ids already returned by createVirtualOptionUnderlyingIdx; a second request for a listed id
     * gets null.
     */
    private static final List<String> TEMP_VIRTUAL_UNDERLYINGS = new ArrayList<>();

    /**
     * Whole-id match via matches(): letters then digits only, e.g. "IF2006".
     */
    public static final Pattern FUTURE_REG = Pattern.compile("([a-zA-Z]+)(\\d+)");
    /**
     * Letters, digits, an optional hyphen, an uppercase C or P, an optional hyphen and digits,
     * e.g. both "IO2006C4000" and "IO2006-C-4000".
     */
    public static final Pattern OPTION_REG = Pattern.compile("([a-zA-Z]+)(\\d+)(-?)([CP])(-?)(\\d+)");
    public static final Pattern FUTURE_IDX_REG = Pattern.compile("([a-zA-Z]+)(\\d+)");
    /**
     * Same shape as OPTION_REG without the hyphens; generateCustomProduct applies it only after
     * removing every hyphen.
     */
    public static final Pattern OPTION_IDX_REG = Pattern.compile("([a-zA-Z]+)(\\d+)([CP])(\\d+)");

    /**
     * Unknown or null input returns securityId unchanged. The slicing assumes a two-letter group
     * followed by four digits. For example "IH1907C2750" with putOrCall 1 gives "SSE50 Jul 2750
     * C", and "IH1906" gives "SSE50 1906".
     */
    public static String getEnglishName(String productGroup, String securityId, int putOrCall) {
        if (productGroup == null || securityId == null || !ENGLISH_NAME_PREFIX.containsKey(productGroup)) {
            return securityId;
        }
        StringBuilder sb = new StringBuilder();
        //IH1906
        //IH1907C2750
        sb.append(ENGLISH_NAME_PREFIX.get(productGroup));
        int securityLen = securityId.length();
        sb.append(" ");
        // Ids longer than six characters are taken as options; exactly six (group plus digits) as
        // futures.
        if (securityLen > 6) {

            // Characters 4 and 5 are the month digits, e.g. "07" in "IH1907C2750"; the strike is
            // taken to be the last four characters.
            String month = securityId.substring(4, 6);
            String strike = securityId.substring(securityLen - 4);

            sb.append(MONTH_MAPPING.get(month));

            // 0 appends " P" and 1 appends " C"; any other value leaves the name at group plus
            // month with no strike.
            if (putOrCall == 0) {
                sb.append(" ");
                sb.append(strike);
                sb.append(" P");
            } else if (putOrCall == 1) {
                sb.append(" ");
                sb.append(strike);
                sb.append(" C");
            }
        } else {
            // Drops the two-character group, so "IH1906" contributes "1906".
            sb.append(securityId.substring(2));
        }

        return sb.toString();
    }


    /**
     * Builds an "IDX" record whose product id, security id and underlying are all the given id,
     * with underlying2 set to baseContract, CNY currency and a multiplier of 1.0. Returns null for
     * an id already built, so callers must handle null on repeats.
     */
    public static ProductDataDto createVirtualOptionUnderlyingIdx(String virtualUnderlying, MicCode micCode, double tickerSize, int recordDate, String baseContract) {
        if (TEMP_VIRTUAL_UNDERLYINGS.contains(virtualUnderlying)) {
            return null;
        }

        ProductDataDto ins = new ProductDataDto();
        ins.setProductId(virtualUnderlying);
        ins.setSecurityId(virtualUnderlying);
        ins.setCurrency("CNY");
        ins.setRecordDate(recordDate);
        ins.setMicCode(micCode);
        ins.setSecurityType("IDX");

        // An id without a name entry uses itself as both description and English name.
        if (VIRTUAL_PRODUCT_NAME.containsKey(virtualUnderlying)) {
            String[] prodDesc = VIRTUAL_PRODUCT_NAME.get(virtualUnderlying);
            ins.setSecurityDesc(prodDesc[1]);
            ins.setEnglishName(prodDesc[0]);
        } else {
            ins.setSecurityDesc(virtualUnderlying);
            ins.setEnglishName(virtualUnderlying);
        }

        ins.setTickSize(tickerSize);

        ins.setUnderlying(ins.getProductId());
        ins.setUnderlying2(baseContract);
        ins.setContractMultiplier(1.0);
        // Recorded only after the record is fully built, so the null early return above fires from
        // the next call for this id onward.
        TEMP_VIRTUAL_UNDERLYINGS.add(virtualUnderlying);
        return ins;
    }

    public static boolean isFuture(String productId) {
        if (StringUtils.isEmpty(productId)) {
            return false;
        }
        // An empty or null id is never a future; otherwise the whole id must fit FUTURE_REG.
        return ProductUtil.FUTURE_REG.matcher(productId).matches();
    }

    public static boolean isOption(String productId) {
        if (StringUtils.isEmpty(productId)) {
            return false;
        }
        return ProductUtil.OPTION_REG.matcher(productId).matches();
    }

    /**
     * Returns a lowercase, hyphen-free key, or null when the id is neither shape. Futures are
     * tested first, and "IF2006" gives "if2006". An option such as "IO2006-C-4000" fails the
     * future test and gives "io2006c4000".
     */
    public static String generateCustomProduct(String contractNo) {
        if (ProductUtil.isFuture(contractNo)) {
            // Hyphens are removed before matching because the _IDX patterns do not accept them.
            Matcher matcher = FUTURE_IDX_REG.matcher(contractNo.replaceAll("-", ""));
            if (matcher.find()) {
                return (matcher.group(1).toLowerCase() + matcher.group(2)).toLowerCase();
            }
        } else if (ProductUtil.isOption(contractNo)) {
            Matcher matcher = OPTION_IDX_REG.matcher(contractNo.replaceAll("-", ""));
            if (matcher.find()) {
                return (matcher.group(1).toLowerCase() + matcher.group(2) + matcher.group(3).charAt(0) + matcher.group(4)).toLowerCase();
            }
        }
        return null;
    }
}
