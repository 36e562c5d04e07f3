/*
 * Parsed from the platform's version JSON in the constructor; findNewVersion is not in that JSON
 * and is set afterwards.
 */
package com.garrevan.base.domain;

import org.json.JSONObject;

/**
 * The newest app version the platform offers.
 */
public class VersionInfo {
    private final int versionCode;
    private final String versionName;
    private final int force;
    private final String url;
    private final String description;
    /**
     * Starts as false until setFindNewVersion is called.
     */
    private boolean findNewVersion;

    public VersionInfo(JSONObject json) {
        // Missing numbers read as 0 and missing strings as empty, so a bare {} gives versionCode 0
        // and force 0, which is not forced.
        versionCode = json.optInt("versionCode");
        versionName = json.optString("versionName");
        force = json.optInt("force");
        url = json.optString("url");
        description = json.optString("description");
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * 1 when the update is forced.
     */
    public int getForce() {
        return force;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public boolean isFindNewVersion() {
        return findNewVersion;
    }

    public void setFindNewVersion(boolean findNewVersion) {
        this.findNewVersion = findNewVersion;
    }
}
