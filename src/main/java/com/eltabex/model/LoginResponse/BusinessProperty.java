/*
 * Holds the business settings that Gson fills from the login data. The currency list starts empty,
 * so an answer without business_currency yields an empty list rather than null. hideAllChatTab is
 * true only for the value 1; a missing value, 0 or 2 all give false.
 */
package com.eltabex.model.LoginResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BusinessProperty {

    @SerializedName("business_currency")
    private ArrayList<BusinessCurrency> businessCurrency = new ArrayList<>();
    @SerializedName("hide_all_chat_tab")
    private Integer hideAllChatTab;
    @SerializedName("p2p_enabled")
    private Integer p2pEnabled;

    public ArrayList<BusinessCurrency> getBusinessCurrency() {
        return businessCurrency;
    }

    public boolean hideAllChatTab() {
        return hideAllChatTab != null && hideAllChatTab == 1;
    }

    public Integer getP2pEnabled() {
        return p2pEnabled;
    }
}
