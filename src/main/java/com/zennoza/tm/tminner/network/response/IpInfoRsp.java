package com.zennoza.tm.tminner.network.response;

/** Answer of /tm/login/updateIP: the IP the IM link should use. */
public class IpInfoRsp {

    private String ip;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
