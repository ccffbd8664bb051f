/*
 * Holds one account's position counters for a single product, identified by account, account type
 * and product. Most counters are AtomicInteger fields that start at zero, so callers can change
 * them in place without replacing the object. Yesterday's long and short holdings exist both as
 * plain ints and as atomic copies, and nothing here keeps the two in step.
 */
package com.dalvadex.common.model.dto;

import com.dalvadex.common.messages.AccountType;
import lombok.Data;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Lombok generates accessors, equals, hashCode and toString; a setter on an atomic field swaps the
 * counter object instead of updating its value.
 */
@Data
public class PositionAccountDto {

    private int recordDate;

    private String account;

    private AccountType accountType;

    private String product;

    /**
     * 多头头寸
     */
    private AtomicInteger longPosition=new AtomicInteger();

    /**
     * 空头持仓
     */
    private AtomicInteger shortPosition=new AtomicInteger();


    /**
     * 今日多头持仓
     */
    private AtomicInteger longPositionToday=new AtomicInteger();

    /**
     * 今日空头持仓
     */
    private AtomicInteger shortPositionToday=new AtomicInteger();

    /**
     * 多头冻结的头寸
     */
    private AtomicInteger frozenLongPosition=new AtomicInteger();

    /**
     * 空头冻结的头寸
     */
    private AtomicInteger frozenShortPosition=new AtomicInteger();


    /**
     * 多头昨日冻结头寸
     */
    private AtomicInteger frozenLongPositionYtd=new AtomicInteger();

    /**
     * 空头昨日冻结头寸
     */
    private AtomicInteger frozenShortPositionYtd=new AtomicInteger();

    /**
     * 多头今日冻结头寸
     */
    private AtomicInteger frozenLongPositionTdy=new AtomicInteger();

    /**
     * 空头今日冻结头寸
     */
    private AtomicInteger frozenShortPositionTdy=new AtomicInteger();

    /**
     * 昨日多头持仓
     */
    private int longPositionYtd;

    /**
     * 昨日空头持仓
     */
    private int shortPositionYtd;

    /**
     * 昨日多头持仓
     */
    private AtomicInteger longPositionYtdAtomic = new AtomicInteger();

    /**
     * 昨日空头持仓
     */
    private AtomicInteger shortPositionYtdAtomic =new AtomicInteger();


    /**
     * Sets only the identifying fields; recordDate stays 0 and every counter starts at zero.
     */
    public PositionAccountDto(String account, AccountType accountType, String product) {
        this.product=product;
        this.account=account;
        this.accountType=accountType;
    }

    /**
     * Leaves account, account type and product null.
     */
    public PositionAccountDto(){

    }

}
