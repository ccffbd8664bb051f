/*
 * Carries a user's id with the old and new password for a change request.
 */
package com.dalvadex.common.model.dto;

import lombok.Data;

@Data
public class ChangePasswordDto {
    private int userId;
    private String oldPassword;
    private String newPassword;
}
