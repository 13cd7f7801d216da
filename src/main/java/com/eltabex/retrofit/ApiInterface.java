/*
 * Declares the Retrofit calls, each returning a Call that the caller runs, for example with
 * enqueue and a ResponseResolver. Most of them take a free-form Map as the JSON body, so keys are
 * not checked at compile time. editAgentInfo is the one form-encoded call, and the payment and
 * language calls take typed request objects.
 */
package com.eltabex.retrofit;

import com.eltabex.model.AgentsResponse;
import com.eltabex.model.EditProfileResponse;
import com.eltabex.model.LoginResponse.LoginResponse;
import com.eltabex.model.groupCall.GroupCallResponse;
import com.eltabex.model.lang.LangRequest;
import com.eltabex.model.lang.MultilangualResponse;
import com.eltabex.model.payment.EditPaymentRequest;
import com.eltabex.model.payment.GetPaymentLinks;
import com.eltabex.model.payment.SavedPlanResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The agent server's API. Requests built with CommonParams or CommonParamsObj go as JSON bodies,
 * those built with MultipartParams as form fields.
 */
public interface ApiInterface {

    @POST("api/agent/verifyAuthToken")
    Call<LoginResponse> verifyAuthToken(@Body Map<String, Object> map);

    @POST("api/agent/agentLogin")
    Call<LoginResponse> login(@Body Map<String, Object> map);

    /**
     * ConversationApiHelper sends only access_token here and reads online_status from the answer's
     * data.
     */
    @POST("api/agent/getInfo")
    Call<LoginResponse> getAgentInfo(@Body Map<String, Object> map);

    @POST("api/agent/getAllAgents")
    Call<AgentsResponse> getAllAgents(@Body Map<String, Object> map);

    /**
     * The answer is typed as a plain Object, so Gson hands back generic maps and lists rather than
     * a model class.
     */
    @POST("api/agent/getAgentTotalUnreadCount")
    Call<Object> getAgentTotalUnreadCount(@Body Map<String, Object> map);

    /**
     * Form fields take only String values, unlike the Object values of the JSON body maps.
     */
    @FormUrlEncoded
    @POST("api/agent/editInfo")
    Call<EditProfileResponse> editAgentInfo(@FieldMap Map<String, String> map);

    /**
     * This one endpoint creates, updates and deletes plans, chosen by the request's
     * operation_type.
     */
    @POST("api/payment/editPaymentLinks")
    Call<SavedPlanResponse> editPaymentLinks(@Body EditPaymentRequest request);

    @POST("api/payment/getPaymentLinks")
    Call<SavedPlanResponse> getPaymentLinks(@Body GetPaymentLinks request);

    @POST("api/agent/createSession")
    Call<CommonResponse> createSession(@Body Map<String, Object> map);

    @POST("api/agent/groupCallChannelDetails")
    Call<GroupCallResponse> groupCallChannelDetails(@Body Map<String, Object> map);

    @POST("api/business/getLanguageData")
    Call<MultilangualResponse> getLanguageData(@Body LangRequest request);
}
