/*
 * Lists the user operations the system tells apart.
 */
package com.dalvadex.common.model.constant;

public enum UserOperationType {
    LOGIN,
    LOGOUT,
    MENUCLICK
}
