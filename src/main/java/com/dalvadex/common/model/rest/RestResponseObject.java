/*
 * Adds a typed data payload to the code and message; equals and hashCode compare the parent's code
 * and message as well as data.
 */
package com.dalvadex.common.model.rest;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * A RestResponse that carries a payload.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class RestResponseObject<T> extends RestResponse {
    private static final long serialVersionUID = -1960412036823474925L;

    private T data;

    public RestResponseObject(int code, String message, T data) {
        super(code, message);
        this.data = data;
    }
}
