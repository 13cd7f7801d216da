/*
 * The signed-in agent as the login answer describes it, filled by Gson from snake_case keys and
 * read back from Paper by HippoApplication. Only onlineStatus has a setter, which
 * ConversationApiHelper uses to update the held copy. Tags start as an empty list, and the numeric
 * fields are boxed, so they are null when absent.
 */
package com.eltabex.model.LoginResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserData {

    @SerializedName("access_token")
    private String accessToken;
    private String email;
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("en_user_id")
    private String enUserId;
    /**
     * Holds the numbers of AgentType: 0 for AGENT and 1 for ADMIN.
     */
    @SerializedName("agent_type")
    private Integer agentType;
    @SerializedName("business_id")
    private Integer businessId;
    @SerializedName("online_status")
    private String onlineStatus;
    private ArrayList<Tag> tags = new ArrayList<>();
    @SerializedName("business_property")
    private BusinessProperty businessProperty;

    public String getAccessToken() {
        return accessToken;
    }

    public String getEmail() {
        return email;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getEnUserId() {
        return enUserId;
    }

    public Integer getAgentType() {
        return agentType;
    }

    public Integer getBusinessId() {
        return businessId;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public BusinessProperty getBusinessProperty() {
        return businessProperty;
    }
}
