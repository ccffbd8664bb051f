/*
 * Identifies which scheduled daily time a time setting configures, one per kind.
 */
package com.dalvadex.common.model.constant;

public enum TimeSettingType {

    /**
     * 停止挂单时间
     */
    STOP_ORDER,

    /**
     * 自动拟合时间
     */
    AUTO_FITTING,

    /**
     * 持仓报表快照时间
     */
    POSITION_SNAPSHOT
}
