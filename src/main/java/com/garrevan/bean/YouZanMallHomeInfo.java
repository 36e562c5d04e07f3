/*
 * An immutable pair of the mall home url and the client id, filled once by the constructor and
 * handed out by MallManager.
 */
package com.garrevan.bean;

/**
 * Where the mall's home page is, and the client id the mall knows the app by.
 */
public class YouZanMallHomeInfo {
    private final String url;
    private final String clientId;

    public YouZanMallHomeInfo(String url, String clientId) {
        this.url = url;
        this.clientId = clientId;
    }

    public String getUrl() {
        return url;
    }

    public String getClientId() {
        return clientId;
    }
}
