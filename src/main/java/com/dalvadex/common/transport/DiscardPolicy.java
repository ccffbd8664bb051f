package com.dalvadex.common.transport;

/**
 * What to do with a message once the send high water mark is reached.
 */
public enum DiscardPolicy {
    /**
     * delete the oldest message
     */
    DISCARD_OLDEST,
    /**
     * discard the message directly
     */
    DISCARD,
}
