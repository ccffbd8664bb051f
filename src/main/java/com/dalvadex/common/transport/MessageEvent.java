/*
 * Lets the Disruptor preallocate each ring slot as an empty TaskMessage.
 */
package com.dalvadex.common.transport;

import com.lmax.disruptor.EventFactory;

public class MessageEvent {
    static final EventFactory<TaskMessage> EVENT_FACTORY = TaskMessage::new;
}
