/*
 * Fetches translated strings for a language code, then saves them locally and reports the chosen
 * language to the server. Work runs only on success: fetchLanguage stores the strings, records the
 * language, and only then calls updateUserLanguage. Neither request does anything on failure.
 */
package com.eltabex.langs

import com.google.gson.Gson
import com.eltabex.HippoApplication
import com.eltabex.HippoConfig
import com.eltabex.model.EditProfileResponse
import com.eltabex.model.lang.LangRequest
import com.eltabex.model.lang.MultilangualResponse
import com.eltabex.database.CommonData
import com.eltabex.retrofit.APIError
import com.eltabex.retrofit.MultipartParams
import com.eltabex.retrofit.ResponseResolver
import com.eltabex.retrofit.RestClient
import com.eltabex.utils.UniqueIMEIID
import com.eltabex.utils.filelogger.Logger

object FetchLanguageData {

    fun fetchLanguage(lang: String) {

        // The request carries the current access token, the configured app key, the fixed value 1
        // and the requested language code.
        val langRequest = LangRequest(
            HippoApplication.getInstance().getUserData().getAccessToken(),
            HippoConfig.getInstance().attributes.appKey,
            1,
            lang
        )

        RestClient.getApiInterface().getLanguageData(langRequest).enqueue(object : ResponseResolver<MultilangualResponse>() {

            override fun success(response: MultilangualResponse?) {
                // A null response passes null on to saveStrings.
                Restring.saveStrings(response?.getData())
                CommonData.saveCurrentLang(lang)
                // The agent's profile is updated only after the strings and the current language
                // have been stored locally.
                updateUserLanguage(lang)
            }

            override fun failure(error: APIError?) {}

        })
    }

    private fun updateUserLanguage(lang: String) {
        // Agent type and business id are turned into whole-number text with toInt before sending.
        val params = MultipartParams.Builder()
            .add(
                "access_token",
                HippoApplication.getInstance().getUserData().getAccessToken()
            )
            .add(
                "en_user_id",
                HippoApplication.getInstance().getUserData().getEnUserId()
            )
            .add(
                "agent_type",
                HippoApplication.getInstance().getUserData().getAgentType().toInt().toString()
            )
            .add(
                "business_id",
                HippoApplication.getInstance().getUserData().getBusinessId().toInt().toString()
            )
            .add("device_type", "1")
            .add("lang_code", lang)
            .add("device_id", UniqueIMEIID.getUniqueIMEIId(HippoConfig.getInstance().getActivity()))
            .build()

        // The endpoint path and parameter map are logged as JSON before the request is queued.
        Logger.apiRequest(
            "/api/agent/editInfo", Gson().toJson(params.getMap()))
        RestClient.getApiInterface().editAgentInfo(params.getMap()).enqueue(object : ResponseResolver<EditProfileResponse>() {

            // The edit response is not read.
            override fun success(editProfileResponse: EditProfileResponse) {}

            override fun failure(error: APIError) {}
        })
    }


}
