/*
 * Records one user operation together with the client's MAC address, IP, client version and
 * language, for an operation log.
 */
package com.dalvadex.common.model.dto;

import com.dalvadex.common.model.constant.UserOperationType;

import lombok.Data;

@Data
public class UserOperationLogDto {
    private int userId;
    private String userName;
    private UserOperationType operationType;
    private String mac;
    private String ip;
    private String clientVersion;
    private String language;
}
