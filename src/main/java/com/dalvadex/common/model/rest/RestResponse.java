package com.dalvadex.common.model.rest;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Outcome of a REST call to one of the platform's servers: code 0 is success, any other code
 * comes with a message.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RestResponse implements Serializable {
    private static final long serialVersionUID = 4383215412337710331L;

    /**
     * Compare code against SUCCESS; every other code is a failure.
     */
    public static final int SUCCESS = 0;

    private int code;

    private String message;
}
