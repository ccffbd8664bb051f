package com.dalvadex.common.model.strategy;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Live bid and offer order counts of one account.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class OrderCount {
    private String account;
    private int bidOrderCount;
    private int offerOrderCount;
}
