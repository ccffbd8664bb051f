/*
 * Mutable record of one connected user: name and id, connection details (ip, mac, client version,
 * language) and the Session it uses. Only user, userId and session are set by the constructor; the
 * other fields stay null until their setters are called.
 */
package com.dalvadex.common.transport;

import java.util.Objects;

public class Client {
    private String user;
    private int userId;
    private String ip;
    private String mac;
    private String clientVersion;
    private String language;
    /**
     * Volatile so that a Session swapped in by setSession on one thread is seen by other threads
     * calling getSession.
     */
    private volatile Session session;

    public Client(String user, int userId, Session session) {
        this.user = user;
        this.userId = userId;
        this.session = session;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Client)) {
            return false;
        }
        Client client = (Client) o;
        return getUserId() == client.getUserId()
                && Objects.equals(getUser(), client.getUser())
                && Objects.equals(getIp(), client.getIp())
                && Objects.equals(mac, client.mac) && Objects.equals(clientVersion, client.clientVersion) && Objects.equals(language, client.language) && Objects.equals(getSession(), client.getSession());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getUser(), getUserId(), getIp(), getMac(), getClientVersion(), getLanguage(), getSession());
    }

    @Override
    public String toString() {
        // Prints six of the seven fields; the session is left out of the text even though equals
        // and hashCode use it.
        return "Client{" +
                "user='" + user + '\'' +
                ", userId=" + userId +
                ", ip='" + ip + '\'' +
                ", mac='" + mac + '\'' +
                ", clientVersion='" + clientVersion + '\'' +
                ", language='" + language + '\'' +
                '}';
    }

    public String getUser() {
        return user;
    }

    public int getUserId() {
        return userId;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getLanguage() {
        return language;
    }

    public Session getSession() {
        return session;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
