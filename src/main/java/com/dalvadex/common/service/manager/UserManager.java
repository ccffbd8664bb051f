/*
 * Keeps in-memory lookup tables of users, their trade permissions and their portfolios.
 * initByRedisCache loads them in bulk from the Redis hashes USER, PORTFOLIO and OPT_MAPPING, and
 * updateUser, updateUserTrade and onPortfolioChange keep them current afterwards. All tables are
 * static, so every instance reads and writes the same cache. A user whose root is a multiple of
 * the RISK value goes to the risk list; otherwise, if root is a multiple of the TRADE value, the
 * user gets underlying permissions and per-underlying trade configs. Portfolios are indexed by ID,
 * by user and name, by user and default contract (BASE defaults) and by user alone (SCRATCH
 * default), and lookups return 0 or null when nothing is cached.
 */
package com.dalvadex.common.service.manager;

import com.dalvadex.common.constants.Role;
import com.dalvadex.common.messages.PortfolioType;
import com.dalvadex.common.model.constant.TradeConfigType;
import com.dalvadex.common.model.dto.PortfolioDto;
import com.dalvadex.common.model.dto.UserDto;
import com.dalvadex.common.model.dto.UserTradeConfigDto;
import com.dalvadex.common.redis.RedisTemplateUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 用户的权限、指定独立使用的仓位 等信息缓存
 *
 */
@Component
public class UserManager {

    // 部分用户可以交易的交易品种
    private static final Map<Integer, Set<String>> USER_TRADE_UNDERLYING = new HashMap<>();
    // 交易品种与用户映射关系
    private static final Map<String, Integer> UNDERLYING_USER = new HashMap<>();

    // 仓位信息
    private static final Map<Integer, PortfolioDto> PORTFOLIO = new ConcurrentHashMap<>();
    // 用户默认仓位信息（按合约）
    private static final Map<Integer, Map<String, Integer>> USER_DEFAULT_PORTFOLIO = new ConcurrentHashMap<>();
    // 用户备用仓位信息
    private static final Map<Integer, Integer> USER_OPPONENT_PORTFOLIO = new ConcurrentHashMap<>();
    // 用户拥有的仓位信息
    private static final Map<Integer, Map<String, Integer>> USER_PORTOLIO = new ConcurrentHashMap<>();

    // RISK用户
    private static final Map<Integer, UserDto> RISK_USER_LIST = new HashMap<>();

    // 所有的用户信息
    private static final Map<Integer, UserDto> ALL_USER = new HashMap<>();

    // 所有的用户信息（按用户名）
    private static final Map<String, UserDto> ALL_USER_NAME = new HashMap<>();

    // 期权->合约映射表
    private static Map<String, String> OPT_MAPPING;


    // 用户交易品种的配置
    private static Map<Integer, List<UserTradeConfigDto>> USER_TRADE_CONFIG = new ConcurrentHashMap<>();

    /**
     * 从redis缓存初始化缓存数据
     */
    public void initByRedisCache(){
        // 先加载所有用户信息（可交易标的，分组信息等）
        Map<String, UserDto> userMap = RedisTemplateUtil.hashGetAll("USER");
        // Users are loaded before portfolios; initUser only adds or overwrites entries, so users
        // cached earlier but missing from the hash remain.
        initUser(userMap.values());

        // 加载所有仓位
        Map<String, PortfolioDto> portfolioDtoMap = RedisTemplateUtil.hashGetAll("PORTFOLIO");
        initPortfolio(portfolioDtoMap.values());

        // 更新期权映射表
        initOptMapping(RedisTemplateUtil.hashGetAll("OPT_MAPPING"));
    }

    /**
     * 初始化期权映射表
     * @param optMapping
     */
    public void initOptMapping(Map<String, String> optMapping){
        // The given map is kept as is, not copied, so later changes to it show in
        // getPortfolioByUserAndUnderlying; until this runs OPT_MAPPING is null and that fallback
        // is skipped.
        OPT_MAPPING = optMapping;
    }

    /**
     * 初始化用户权限信息
     *
     * @param allTradeUserList 用户
     */
    public void initUser(Collection<UserDto> allTradeUserList){
        for (UserDto userDto : allTradeUserList) {
            // root身份是风控的不需要加入交易权限
            if (userDto.getRoot() % Role.RISK.value() == 0) {
                RISK_USER_LIST.put(userDto.getUserId(), userDto);
            }
            else if (userDto.getRoot() % Role.TRADE.value() == 0) {
                // Reached only when root is not a multiple of the RISK value, so a user matching
                // both roles gets no trade permissions; a user matching neither is only indexed
                // below.
                updateUserTrade(userDto.getUserId(), userDto.getTradeProduct(), userDto.getUserTradeConfigList());
            }

            // Every user, whatever the role, is indexed by ID and by name; a repeated name keeps
            // the last user seen.
            ALL_USER.put(userDto.getUserId(),userDto);
            ALL_USER_NAME.put(userDto.getUserName(),userDto);
        }
    }

    /**
     * 初始化仓位信息
     *
     * @param portfolioDtos 仓位
     */
    public void initPortfolio(Collection<PortfolioDto> portfolioDtos){
        for (PortfolioDto portfolio : portfolioDtos) {
            // A default BASE portfolio becomes the user's default for its contract; a default
            // SCRATCH one becomes the user's single opponent portfolio, and a later one of the
            // same user replaces an earlier one.
            PORTFOLIO.put(portfolio.getId(), portfolio);
            if (portfolio.isDefaultly() && portfolio.getPortfolioType() == PortfolioType.BASE) {
                USER_DEFAULT_PORTFOLIO.computeIfAbsent(portfolio.getUserId(), s -> new ConcurrentHashMap<>())
                        .put(portfolio.getDefaultContract(), portfolio.getId());
            }
            else if(portfolio.isDefaultly() && portfolio.getPortfolioType() == PortfolioType.SCRATCH){
                USER_OPPONENT_PORTFOLIO.put(portfolio.getUserId(), portfolio.getId());
            }

            // Every portfolio, default or not, can be found by user and name; two portfolios of
            // one user with the same name leave only the later ID.
            USER_PORTOLIO.computeIfAbsent(portfolio.getUserId(), s -> new ConcurrentHashMap<>())
                    .put(portfolio.getName(), portfolio.getId());

        }
    }


    /**
     * 仓位对缓存进行相关调整
     *
     * @param portfolioId       仓位ID
     * @param userId            用户ID
     * @param portfolioName     仓位名称
     * @param defaultly         是否为默认仓位
     * @param defaultContract   默认合约
     * @param isDelete          是否为删除操作
     * @param portfolioType     仓位类型
     */
    public void onPortfolioChange(int portfolioId,
                                  int userId,
                                  String portfolioName,
                                  boolean defaultly,
                                  String defaultContract,
                                  boolean isDelete,
                                  PortfolioType portfolioType) {

        // A delete removes the portfolio from PORTFOLIO, the by-name map and any default or
        // SCRATCH entry that points to this ID.
        if (isDelete) {
            PORTFOLIO.remove(portfolioId);
            // The name entry is removed by the name passed in, whatever ID it maps to; each
            // removal does nothing when the entry is absent.
            USER_PORTOLIO.computeIfAbsent(userId, s -> new ConcurrentHashMap<>()).remove(portfolioName);
            USER_DEFAULT_PORTFOLIO.computeIfAbsent(userId, s -> new ConcurrentHashMap<>()).values().removeIf(id -> id == portfolioId);
            // The two-argument remove clears the SCRATCH entry only while it still maps to this
            // portfolio, so a different opponent portfolio set later is kept.
            USER_OPPONENT_PORTFOLIO.remove(userId, portfolioId);
        } else {
            // The cached PortfolioDto is replaced by a new one built from the arguments; the
            // previous object is used only to find its old name.
            PortfolioDto portfolio = new PortfolioDto(portfolioId, userId, portfolioName, defaultly, defaultContract);
            portfolio.setPortfolioType(portfolioType);
            PortfolioDto oldPortfolio = PORTFOLIO.put(portfolioId, portfolio);
            USER_PORTOLIO.computeIfAbsent(userId, s -> new ConcurrentHashMap<>()).put(portfolioName, portfolioId);
            if (defaultly && portfolioType == PortfolioType.BASE) {
                USER_DEFAULT_PORTFOLIO.computeIfAbsent(userId, s -> new ConcurrentHashMap<>()).put(defaultContract, portfolioId);
            }
            else if(defaultly && portfolioType == PortfolioType.SCRATCH){
                USER_OPPONENT_PORTFOLIO.put(userId, portfolioId);
            }
            // An old name, and a default entry this portfolio no longer holds, are dropped.
            if (oldPortfolio != null && !portfolioName.equals(oldPortfolio.getName())) {
                // The inner map was created just above; the old name is dropped only if it still
                // points to this ID, so a name another portfolio has since taken is left alone.
                USER_PORTOLIO.get(userId).remove(oldPortfolio.getName(), portfolioId);
            }
            // Example: portfolio 5 was the BASE default for contract A and now arrives as the BASE
            // default for B; B→5 was just put, and this pass removes A→5 but keeps B→5. If it is
            // no longer a BASE default, every entry with value 5 goes.
            USER_DEFAULT_PORTFOLIO.computeIfAbsent(userId, s -> new ConcurrentHashMap<>()).entrySet().removeIf(e -> e.getValue() == portfolioId
                    && !(defaultly && portfolioType == PortfolioType.BASE && e.getKey().equals(defaultContract)));
            if (!(defaultly && portfolioType == PortfolioType.SCRATCH)) {
                USER_OPPONENT_PORTFOLIO.remove(userId, portfolioId);
            }
        }
    }


    /**
     * 调整用户交易品种缓存
     */
    public void updateUserTrade(int userId, String tradeProduct, List<UserTradeConfigDto> userTradeConfigList){
        // Example: user 7 had "A,B" and now gets "B,C"; A and B are unmapped from 7 only where
        // they still point to 7, the set is cleared, then filled with B and C, and both map to 7.
        Set<String> tradeSet = USER_TRADE_UNDERLYING.computeIfAbsent(userId, s -> new HashSet<>());
        for (String underlying : tradeSet) {
            UNDERLYING_USER.remove(underlying, userId);
        }
        tradeSet.clear();

        // Configs are stored again only when tradeProduct is non-empty; an empty or null product
        // leaves the user with an empty set and no configs, so every notTradeAuth check for them
        // returns true.
        USER_TRADE_CONFIG.remove(userId);

        if(StringUtils.isNotEmpty(tradeProduct)) {
            // split does not trim, so "A, B" yields " B", which will not match "B".
            Collections.addAll(tradeSet, tradeProduct.split(","));
            USER_TRADE_CONFIG.put(userId, userTradeConfigList);
        }

        // Entries in UNDERLYING_USER that still pointed to this user were removed above, and an
        // underlying shared by several users maps to whichever user was updated last.
        for (String underlying : tradeSet) {
            UNDERLYING_USER.put(underlying, userId);
        }
    }

    /**
     * 调整用户信息映射表
     */
    public void updateUser(int userId){
        // Non-positive IDs are ignored.
        if(userId <= 0){
            return;
        }

        // If the hash has no entry for this ID, the user is dropped from the maps; an entry under
        // a previous user name is removed.
        UserDto userDto = (UserDto) RedisTemplateUtil.hashGet("USER", String.valueOf(userId));

        // Both put and remove return the previous entry, which is needed to drop its name below.
        UserDto oldUser = userDto == null ? ALL_USER.remove(userId) : ALL_USER.put(userId, userDto);
        if (oldUser != null) {
            // The old name is removed only while it still maps to an equal object, so a different
            // user now holding that name keeps it.
            ALL_USER_NAME.remove(oldUser.getUserName(), oldUser);
        }
        if (userDto != null) {
            ALL_USER_NAME.put(userDto.getUserName(), userDto);
        }

        // The risk check reads the entry just stored, so it reflects the fresh role; a user who
        // loses the risk role leaves RISK_USER_LIST.
        if(isRiskUser(userId)){
            // When the hash had no entry, the user was removed above, so isRiskUser is false and
            // the user leaves the risk list too; trade underlyings and configs are not touched
            // here.
            RISK_USER_LIST.put(userId, userDto);
        } else {
            RISK_USER_LIST.remove(userId);
        }
    }

    /**
     * 判断用户是否没有该交易品种的权限
     *
     * @param userId     用户ID
     * @param underlying 交易品种
     * @return 是否无权限
     */
    public boolean notTradeAuth(int userId, String underlying) {
        Set<String> tradeSet = USER_TRADE_UNDERLYING.get(userId);
        // True, meaning no permission, when the user has no cached underlyings, the underlying is
        // null or empty, or it is not in the user's set.
        return CollectionUtils.isEmpty(tradeSet) ||
                StringUtils.isEmpty(underlying) ||
                !tradeSet.contains(underlying);
    }


    /**
     * 获取指定用户可以交易的所有标的
     *
     * @param userId
     * @return
     */
    public Set<String> getTradeUnderlying(int userId){
         // Returns the cached set itself, or null for a user never passed through updateUserTrade,
         // which includes every risk user.
         return USER_TRADE_UNDERLYING.get(userId);
    }

    /**
     * 判断用户是否没有该交易品种下具体交易类型的权限，例如有无报价融入功能
     *
     * @param userId     用户ID
     * @param underlying 交易品种
     * @param tradeConfigType 交易特性
     * @return 是否无权限
     */
    public boolean notTradeAuth(int userId, String underlying, TradeConfigType tradeConfigType) {
        // Without the underlying itself, every feature is denied; a user who has the underlying
        // but no configs is denied too.
        if(notTradeAuth(userId, underlying)){
            return true;
        }

        List<UserTradeConfigDto> userTradeConfigDtos = USER_TRADE_CONFIG.get(userId);
        if(CollectionUtils.isEmpty(userTradeConfigDtos)){
            return true;
        }

        for (UserTradeConfigDto userTradeConfigDto : userTradeConfigDtos) {
            // Only the first config for this underlying is read; its flag for the requested
            // feature decides, any unlisted feature type is denied, and no matching config also
            // denies.
            if(userTradeConfigDto.getUnderlying().equals(underlying)){
                switch (tradeConfigType){
                    case BASE_TRADING_QUOTE: return !userTradeConfigDto.isBaseTradingQuote();
                    case BASE_TRADING_EE:
                        return !userTradeConfigDto.isBaseTradingEe();
                    case MARKET_MAKER_QUOTE:
                        return !userTradeConfigDto.isMarketMakerQuote();
                    case MARKET_MAKER_EE:
                        return !userTradeConfigDto.isMarketMakerEe();
                    case MARKET_MAKER_RSP:
                        return !userTradeConfigDto.isMarketMakerRsp();
                    case MANUAL_ORDER:
                        return !userTradeConfigDto.isManualOrder();
                    default: return true;
                }
            }
        }
        return true;
    }

    /**
     * 获取用户拥有的交易品种配置
     *
     * @param userId     用户ID
     * @return 交易品种配置
     */
    public List<UserTradeConfigDto> getTradeConfigByUserId(int userId) {
        // The list as stored by updateUserTrade, or null when the user has no trade products.
        return USER_TRADE_CONFIG.get(userId);
    }



    /**
     * 根据交易品种获取对应的用户ID
     *
     * @param underlying 交易品种
     * @return 用户ID
     */
    public int getUserIdByUnderlying(String underlying) {
        Integer userId = UNDERLYING_USER.get(underlying);
        // 0 means no user trades this underlying; when several users share it, the last one
        // updated wins.
        return userId == null ? 0 : userId;
    }


    /**
     * 根据用户ID、合约ID获取用户的默认仓位
     *
     * @param userId     用户ID
     * @param underlying 合约ID
     * @return 仓位ID
     */
    public int getPortfolioByUserAndUnderlying(int userId, String underlying) {
        // User 0 gets 0 without touching the map.
        if (userId == 0) {
            return 0;
        }

        // The lookup creates an empty inner map for a user first seen here, which does not change
        // the result.
        Integer portfolioId =  USER_DEFAULT_PORTFOLIO.computeIfAbsent(userId, s -> new ConcurrentHashMap<>()).get(underlying);

        // Fallback: when the underlying has no default of its own, its OPT_MAPPING value is tried,
        // so an option mapped to contract C returns the user's BASE default for C; 0 if neither
        // has one.
        if(portfolioId == null && OPT_MAPPING != null){
            String optMappingVal = OPT_MAPPING.get(underlying);
            if(StringUtils.isNotEmpty(optMappingVal)){
                portfolioId = USER_DEFAULT_PORTFOLIO.computeIfAbsent(userId, s -> new ConcurrentHashMap<>()).get(optMappingVal);
            }
        }

        return portfolioId == null ? 0 : portfolioId;
    }

    /**
     * 根据用户获取独立使用的仓位
     *
     * @param userId     用户ID
     * @return 仓位ID
     */
    public int getOpponentPortfolioByUser(int userId) {
        if (userId == 0) {
            return 0;
        }

        // 0 when the user has no default SCRATCH portfolio.
        return  USER_OPPONENT_PORTFOLIO.getOrDefault(userId, 0);
    }



    /**
     * 根据用户ID、仓位名称获取仓位
     * 在此方法不对某个用户--仓位的独立关系进行校验
     *
     * @param userId     用户ID
     * @param portfolioName 仓位名称
     * @return 仓位ID
     */
    public int getPortfolioByUserAndPortfolioName(int userId, String portfolioName){
        if (userId == 0) {
            return 0;
        }

        // 0 for user 0 or an unknown name; names match only exactly.
        Integer portfolioId =  USER_PORTOLIO.computeIfAbsent(userId, s -> new ConcurrentHashMap<>()).get(portfolioName);

        return portfolioId == null ? 0 : portfolioId;
    }

    /**
     * 根据portfolioId获取仓位配置
     *
     * @param portfolioId
     * @return 仓位配置
     */
    public PortfolioDto getPortfolioDto(int portfolioId){
        // null for an unknown ID.
        return PORTFOLIO.get(portfolioId);
    }

    /**
     * 获取所有风控人员列表
     *
     * @return RISK
     */
    public Collection<UserDto> getRiskUserList() {
        // A live view of the map's values, changing as users are added or removed.
        return RISK_USER_LIST.values();
    }



    /**
     * 判断用户是否为风控用户
     *
     * @param userId 用户ID
     * @return 是否为风控用户
     */
    public boolean isRiskUser(int userId) {
        UserDto userDto = getUser(userId);
        if (userDto == null) {
            return false;
        }

        // Reads the ALL_USER copy, so the answer follows the last initUser or updateUser rather
        // than Redis itself; root must be a multiple of the RISK value.
        return userDto.getRoot() % Role.RISK.value() == 0;
    }

    /**
     * 获取某个用户信息
     * 注意：此种方式获取的用户信息与redis存的信息可能存在不一致情况，请知悉！
     *
     * @return UserDto
     */
    public UserDto getUser(int userId) {
        return ALL_USER.get(userId);
    }

    /**
     * 获取所有用户信息
     * 注意：此种方式获取的所有用户信息与redis存的信息可能存在不一致情况，请知悉！
     *
     * @return UserDto
     */
    public Collection<UserDto> getAllUser() {
        // A live view of the map's values, not a copy.
        return ALL_USER.values();
    }

    /**
     * 获取某个用户信息
     * 注意：此种方式获取的用户信息与redis存的信息可能存在不一致情况，请知悉！
     *
     * @return UserDto
     */
    public UserDto getUser(String userName) {
        // Names are matched exactly; a name shared by several users returns the last one stored.
        return ALL_USER_NAME.get(userName);
    }
}
