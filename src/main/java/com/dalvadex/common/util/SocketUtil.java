/*
 * Checks whether a TCP connection to host:port can be opened within a timeout. It returns true
 * only when connect succeeds. The socket is closed in every case, and failures are logged rather
 * than thrown.
 */
package com.dalvadex.common.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(SocketUtil.class);

    /**
     * 测试IP和PORT是否连通
     * @param host ip地址
     * @param port 端口号
     * @param timeout 超时时间，单位ms
     * @return boolean
     */
    public static boolean testSocket(String host, int port, int timeout) {
        boolean isConnected = false;
        Socket socket = null;

        try {
            socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(host, port);
            // A timeout of zero or less becomes 1000 ms, because a zero timeout would make
            // Socket.connect wait without limit.
            socket.connect(socketAddress, timeout > 0 ? timeout : 1000);
            isConnected = true;
        } catch (Exception connE) {
            LOGGER.warn("testSocket warn:{}", connE.getMessage());
        } finally {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException connE) {
                connE.printStackTrace();
                LOGGER.error("testSocket error:", connE);
            }
        }
        return isConnected;
    }
}
