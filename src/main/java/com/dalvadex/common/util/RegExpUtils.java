/*
 * Regular-expression helpers that pull values out of fetched page and script text. They substitute
 * ${name} placeholders, pick out script bodies, read date and table text, split "~"-separated
 * quote strings, and break bracketed rows into cells. Two methods rename uppercase JSON keys to
 * the field names of the nested Repo and Fund classes, then let Jackson bind each "data":[...]
 * block into those classes and flatten them into string arrays. All matching is done without
 * DOTALL, so "." never crosses a line break.
 */
package com.dalvadex.common.util;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Regular Expression Utilities.
 *
 */
public class RegExpUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(RegExpUtils.class);
    /**
     * Regular Expression for parameter match
     */
    private static final Pattern PARAM_PATTERN = Pattern.compile("\\$\\{([a-zA-Z_0-9\\.]+)}");
    private static final Pattern JS_SCRIPT_PATTERN = Pattern.compile("<script type=\"text/javascript\">(.+?)</script>");
    private static final Pattern SHANGHAI_OPT_DATA_PATTERN = Pattern.compile("var toshowDate = '(.+?)'(.+?)tableData(.+?)=(.+?)$");
    private static final Pattern SHANGHAI_HKC_DATA_PATTERN = Pattern.compile("tableData(.+?)=(.+?)}(.+?)");
    private static final Pattern DETAIL_DATA_PATTERN = Pattern.compile("\\[(.+?)]");
    private static final Pattern ETF_DATA_PATTERN = Pattern.compile("\"data\":\\[(.+?)]");
    private static final Pattern COLUMN_DATA_PATTERN = Pattern.compile("'(.+?)'");
    private static final Pattern FORMAT_PATTERN = Pattern.compile("<div class=\"align_right\">(.+?)</div>");
    private static final Pattern TENCENT_QUOTE_PATTERN = Pattern.compile("(.+?)=\"(.+?)\";");

    /**
     * User Name regular expression.
     *
     * @param userName
     * @return true if userName matches regular expression.
     */
    public static boolean matchUserName(String userName) {
        // Accepts 2 to 16 ASCII letters or digits; a null name throws NullPointerException.
        return userName.matches("^[a-zA-Z0-9]{2,16}$");
    }


    /**
     * Each pass replaces the first remaining ${name} with its property value and rescans the new
     * string from the start, so a value that itself contains ${...} is expanded too. For example
     * "a=${x}" with x=1 gives "a=1". A missing key or non-String value makes the replacement
     * throw, and the catch then returns the original source, discarding every substitution already
     * made.
     */
    public static String paramReplace(String source, Properties params) {
        Matcher matcher = PARAM_PATTERN.matcher(source);
        String ret = source;
        while (matcher.find()) {
            if (LOGGER.isDebugEnabled()) {
                try {
                    LOGGER.debug("Regular Expression: group(0)={}, group(1) = {}", matcher.group(0), matcher.group(1));
                } catch (Exception e) {
                    // ignore
                }
            }

            try {
                ret = matcher.replaceFirst(Matcher.quoteReplacement((String) params.get(matcher.group(1))));
                // A fresh matcher is needed because replaceFirst produced a new string and the old
                // matcher still scans the old one.
                matcher = PARAM_PATTERN.matcher(ret);
            } catch (Exception e) {
                if (LOGGER.isTraceEnabled()) {
                    LOGGER.trace("", e);
                }

                return source;
            }
        }

        return ret;
    }

    /**
     * Returns the first single-line text/javascript script body that contains incudeStr (or the
     * first body at all when incudeStr is null), and "" when none qualifies.
     */
    public static String getJSContent(String source, String incudeStr) {
        Matcher matcher = JS_SCRIPT_PATTERN.matcher(source);
        while (matcher.find()) {
            String ret = matcher.group(1);
            if (incudeStr == null) {
                return ret;
            }

            if (ret.indexOf(incudeStr) > -1) {
                return ret;
            }
        }

        return "";
    }

    /**
     * Slot 0 holds the quoted toshowDate value and slot 1 the text after the first "=" that
     * follows tableData, up to the end of input. Both slots stay null when nothing matches.
     */
    public static String[] getOptionTableData(String source) {
        String[] ret = new String[2];

        Matcher matcher = SHANGHAI_OPT_DATA_PATTERN.matcher(source);
        if (matcher.find()) {
            ret[0] = matcher.group(1);
            ret[1] = matcher.group(4);
        }

        return ret;
    }

    /**
     * Slot 0 is the text between "tableData" and "=", and slot 1 the value up to, but not
     * including, the first "}". At least one character must follow that brace. Both slots stay
     * null on no match.
     */
    public static String[] getHKCTableData(String source) {
        String[] ret = new String[2];

        Matcher matcher = SHANGHAI_HKC_DATA_PATTERN.matcher(source);
        if (matcher.find()) {
            ret[0] = matcher.group(1);
            ret[1] = matcher.group(2);
        }

        return ret;
    }


    /**
     * Each name="value"; segment yields its value split on "~". For example x="a~b~c"; gives
     * {"a","b","c"}. String.split drops trailing empty fields.
     */
    public static List<String[]> getTencentQuote(String source) {
        List<String[]> ret = new ArrayList<>();
        Matcher matcher = TENCENT_QUOTE_PATTERN.matcher(source);
        while (matcher.find()) {
            String quote = matcher.group(2);
            String[] fields = quote.split("~");
            ret.add(fields);
        }
        return ret;
    }

    public static List<String[]> getOptionDetailData(String source) {
        List<String[]> ret = new ArrayList<>(300);
        String origin = source.replaceAll("\t", "");
        // Skips nine characters past the first "list:" and drops the last two characters of the
        // text; the rows must sit inside that slice.
        String list = origin.substring(origin.indexOf("list:") + 9, origin.length() - 2);

        Matcher matcher = DETAIL_DATA_PATTERN.matcher(list);
        while (matcher.find()) {
            // Every single-quoted cell in a bracketed row is kept. A row ends at its first "]", so
            // a cell containing "]" cuts the row short.
            Matcher columnMatcher = COLUMN_DATA_PATTERN.matcher(matcher.group(1));
            List<String> tempList = new ArrayList<>(30);
            while (columnMatcher.find()) {
                String cell = columnMatcher.group(1);
                Matcher formatMatcher = FORMAT_PATTERN.matcher(cell);
                // A cell wrapped in an align_right div is reduced to the div's inner text.
                if (formatMatcher.find()) {
                    cell = formatMatcher.group(1);
                }
                tempList.add(cell);
            }
            LOGGER.info("ShangeHai Exchange Official Site Option Contract: {}", tempList);
            ret.add(tempList.toArray(new String[0]));
        }

        return ret;
    }

    public static List<String[]> getShangHaiHKCData(String source) {
        List<String[]> ret = new ArrayList<>(300);
        // Replaces full-width spaces with ASCII spaces and removes tabs and double quotes before
        // slicing. Each bracketed row is then trimmed and split on commas with no further
        // unquoting.
        String origin = source.replace('　', ' ').replaceAll("\t", "").replaceAll("\"", "");
        String list = origin.substring(origin.indexOf("list:") + 9, origin.length() - 2);
        Matcher matcher = DETAIL_DATA_PATTERN.matcher(list);
        while (matcher.find()) {
            ret.add(matcher.group(1).trim().split(","));
        }

        return ret;
    }

    public static List<String[]> getShangHaiRepoData(String source) {
        List<String[]> ret = new ArrayList<>(300);
        // Renames the source keys to Repo's property names so Jackson can bind them. The
        // replacement runs over the whole text, values included.
        String origin = source.replaceAll("VALID_DATE", "listDate")
                .replaceAll("BOND_NAME", "englishName").replaceAll("BOND_ID", "securityId").replaceAll("SECURITY_TYPE", "securityDesc");
        // Each match is the body of one "data":[...] array, cut at its first "]".
        Matcher matcher = ETF_DATA_PATTERN.matcher(origin);

        ObjectMapper mapper = new ObjectMapper();
        while (matcher.find()) {
            String data = matcher.group(1).trim();

            // to json format string
            StringBuilder sb = new StringBuilder("[");
            sb.append(data);
            sb.append("]");
            try {
                // A block that fails to parse is logged and skipped, and later blocks are still
                // read. Each row is {securityId, securityDesc, englishName, listDate}.
                List<RegExpUtils.Repo> repos = Arrays.asList(mapper.readValue(sb.toString(), RegExpUtils.Repo[].class));
                for (RegExpUtils.Repo f : repos) {
                    ret.add(new String[]{f.getSecurityId(), f.getSecurityDesc(), f.getEnglishName(), f.getListDate()});
                }
            } catch (IOException e) {
                LOGGER.error("", e);
            }
        }

        return ret;
    }

    public static List<String[]> getShangHaiFundData(String source, String securitySubType) {
        List<String[]> ret = new ArrayList<>(300);
        // Two source keys feed each of the fund name and id fields, and two feed the company name,
        // so either spelling binds.
        String origin = source.replaceAll("FUND_NAME", "fundName")
                .replaceAll("FUND_ABBR", "fundName").replaceAll("FUND_CODE", "fundId").replaceAll("FUND_ID", "fundId")
                .replaceAll("MANAGER_NAME", "companyName").replaceAll("FUND_MANAGER", "companyName");
        Matcher matcher = ETF_DATA_PATTERN.matcher(origin);

        ObjectMapper mapper = new ObjectMapper();
        while (matcher.find()) {
            String data = matcher.group(1).trim();

            // to json format string
            StringBuilder sb = new StringBuilder("[");
            sb.append(data);
            sb.append("]");
            try {
                List<Fund> funds = Arrays.asList(mapper.readValue(sb.toString(), Fund[].class));
                for (Fund f : funds) {
                    // Each row is {fundId, fundName, companyName, securitySubType}, with the last
                    // value copied from the argument.
                    ret.add(new String[]{f.getFundId(), f.getFundName(), f.getCompanyName(), securitySubType});
                }
            } catch (IOException e) {
                LOGGER.error("", e);
            }
        }

        return ret;
    }

    /**
     * Jackson binding target for getShangHaiRepoData; ignoreUnknown lets keys other than the four
     * renamed ones pass without failing the parse.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class Repo {
        private String listDate;
        private String englishName;
        private String securityId;
        private String securityDesc;

        public String getListDate() {
            return listDate;
        }

        public void setListDate(String listDate) {
            this.listDate = listDate;
        }

        public String getEnglishName() {
            return englishName;
        }

        public void setEnglishName(String englishName) {
            this.englishName = englishName;
        }

        public String getSecurityId() {
            return securityId;
        }

        public void setSecurityId(String securityId) {
            this.securityId = securityId;
        }

        public String getSecurityDesc() {
            return securityDesc;
        }

        public void setSecurityDesc(String securityDesc) {
            this.securityDesc = securityDesc;
        }
    }

    /**
     * Jackson binding target for getShangHaiFundData; keys it does not declare are ignored instead
     * of failing the parse.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class Fund {
        private String fundName;
        private String fundId;
        private String companyName;

        public String getFundName() {
            return fundName;
        }

        public void setFundName(String fundName) {
            this.fundName = fundName;
        }

        public String getFundId() {
            return fundId;
        }

        public void setFundId(String fundId) {
            this.fundId = fundId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }
    }
}
