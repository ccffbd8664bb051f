package com.dalvadex.common.model.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class UserDto implements Serializable {
    /**
     * Keep this value unchanged so that serialized copies written earlier still read back.
     */
    private static final long serialVersionUID = 2741826915035286470L;

    /**
     * For root: with roles valued 2 and 3, root is 6, and 6 % 3 == 0 means the second role is
     * held.
     */
    private int userId;
    private String userName;
    private String password;
    /**
     * Product of the user's Role values: divisible by a role's value means the user has it.
     */
    private int root;
    /**
     * Underlyings the user may trade, comma separated.
     */
    private String tradeProduct;
    private List<UserTradeConfigDto> userTradeConfigList;
    /**
     * yyyyMMdd
     */
    private int expiryDate;
    private double marginRatioAdjustment;

    /**
     * Fields not set here keep their defaults: 0 or null.
     */
    public UserDto(int userId, String userName, String password) {
        this.userId = userId;
        this.userName = userName;
        this.password = password;
    }
}
