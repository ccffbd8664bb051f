/*
 * One system log entry: the user, its SystemLogType and the text content.
 */
package com.dalvadex.common.model.dto;

import com.dalvadex.common.model.constant.SystemLogType;

import lombok.Data;

@Data
public class SystemLogDto {
    private int userId;
    private SystemLogType systemLogType;
    private String content;
}
