/*
 * Responder setting on a delta setting item: one flag with Lombok-generated accessors.
 */
package com.dalvadex.common.model.dto;

import lombok.Data;

@Data
public class DeltaSettingResponderItem extends DeltaSettingItem{
    private boolean rsp;
}
