/*
 * One time setting of a user: the kind of setting and the time of day it holds.
 */
package com.dalvadex.common.model.dto;

import com.dalvadex.common.model.constant.TimeSettingType;

import lombok.Data;

@Data
public class TimeSettingDto {
    private int userId;
    private TimeSettingType timeSettingType;
    /**
     * HHmmss
     */
    private int time;
}
