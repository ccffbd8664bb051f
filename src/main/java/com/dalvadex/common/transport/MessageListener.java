package com.dalvadex.common.transport;

import com.dalvadex.common.model.dto.UserDto;

/**
 * Callbacks a transport raises on connection, login, incoming data and heartbeat.
 */
public interface MessageListener {
    /**
     * callback for client auth
     * @param client
     */
    void onLogin(Client client);

    /**
     * callback for client connected
     * @param session
     */
    void onConnect(Session session);

    /**
     * callback for receiving messages
     * @param taskMessage
     */
    void onMessage(TaskMessage taskMessage);

    /**
     * callback for client disconnected
     * @param session
     */
    void onDisconnected(Session session);

    /**
     * callback for heartbeat process
     * @param taskMessage
     */
    void onHeartBeat(TaskMessage taskMessage);

    /**
     * default validate user method
     * @param user
     * @param pwd
     * @param userId
     * @return
     */
    default UserDto validateUser(String user, String pwd, int userId) {
        // The default accepts any credentials and echoes them back; implementations check them by
        // overriding this.
        return new UserDto(userId, user, pwd);
    }

}
