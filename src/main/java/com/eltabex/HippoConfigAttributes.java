/*
 * Carries the login settings in final fields that the constructor sets once and the getters
 * return. Nothing is checked or copied, so nulls pass straight through. The customAttributes map
 * is kept by reference, so changes the caller makes to it show through getCustomAttributes.
 */
package com.eltabex;

import java.util.HashMap;

/**
 * What the launcher logs in with. The token is an access token when isAccessToken, else an auth
 * token that the server first exchanges for one.
 */
public class HippoConfigAttributes {

    private final String authToken;
    private final boolean isAccessToken;
    private final String deviceToken;
    private final String appKey;
    /**
     * The launcher passes null here, so readers must allow for a missing app type.
     */
    private final String appType;
    private final boolean whitelabel;
    private final HashMap<String, Object> customAttributes;
    private final String lang;
    private final AdditionalInfo additionalInfo;

    public HippoConfigAttributes(String authToken, boolean isAccessToken, String deviceToken, String appKey,
                                 String appType, boolean whitelabel, HashMap<String, Object> customAttributes,
                                 String lang, AdditionalInfo additionalInfo) {
        this.authToken = authToken;
        this.isAccessToken = isAccessToken;
        this.deviceToken = deviceToken;
        this.appKey = appKey;
        this.appType = appType;
        this.whitelabel = whitelabel;
        this.customAttributes = customAttributes;
        this.lang = lang;
        this.additionalInfo = additionalInfo;
    }

    public String getAuthToken() {
        return authToken;
    }

    /**
     * Returns the isAccessToken flag as given, not whether a token is present; it can be true
     * while authToken is null.
     */
    public boolean hasAccessToken() {
        return isAccessToken;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppType() {
        return appType;
    }

    public boolean isWhitelabel() {
        return whitelabel;
    }

    public HashMap<String, Object> getCustomAttributes() {
        return customAttributes;
    }

    public String getLang() {
        return lang;
    }

    public AdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }

    /**
     * Extra display options; the launcher fills its one flag from the show_business_plan boolean
     * resource.
     */
    public static class AdditionalInfo {

        private final boolean showBusinessPlan;

        public AdditionalInfo(boolean showBusinessPlan) {
            this.showBusinessPlan = showBusinessPlan;
        }

        public boolean showBusinessPlan() {
            return showBusinessPlan;
        }
    }
}
