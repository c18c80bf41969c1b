/*
 * Stand-in for the live/replay video engine's room ticket (com.vallenix.android.module.video.data),
 * which is not rebuilt here: where and as whom the engine enters a room.
 */
package com.vallenix.android.module.video.data;

/** A room ticket: the engine version, the user and their role, the room server and the credentials. */
public class Ticket {
    private String version;
    private int id;
    private int type;
    private int userType;
    private String host;
    private int tcpPort;
    private int rtpPort;
    private int rtcpPort;
    private String signature;
    private String cookie;

    public Ticket(String version) {
        this.version = version;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }

    public void setRtpPort(int rtpPort) {
        this.rtpPort = rtpPort;
    }

    public void setRtcpPort(int rtcpPort) {
        this.rtcpPort = rtcpPort;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
