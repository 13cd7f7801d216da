/*
 * Builds login attributes from string and boolean resources and stores them, with this activity,
 * in HippoConfig. It then starts the login and receives the outcome through the three
 * LoginApiCallBack methods. On success the home pager replaces the content view. A failed call or
 * a server error message shows as a long toast.
 */
package com.eltabex.activities

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.eltabex.HippoConfig
import com.eltabex.HippoConfigAttributes
import com.eltabex.R
import com.eltabex.callback.LoginApiCallBack
import com.eltabex.fragments.HomePagerFragment
import com.eltabex.model.LoginResponse.LoginResponse
import com.eltabex.retrofit.APIError

/**
 * The launcher: logs in with the agent of the settings and then shows the home screen.
 */
class MainActivity : AppCompatActivity(), LoginApiCallBack {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val attributes = HippoConfigAttributes(
                getString(R.string.agent_token),
                resources.getBoolean(R.bool.agent_token_is_access_token),
                getString(R.string.device_token),
                getString(R.string.app_key),
                null,
                false,
                HashMap(),
                getString(R.string.agent_lang),
                HippoConfigAttributes.AdditionalInfo(resources.getBoolean(R.bool.show_business_plan)))
        // Runs on every creation, including recreation after rotation, so HippoConfig always holds
        // the newest activity instance.
        HippoConfig.getInstance().init(this, attributes)
        // A login starts only on first creation; a recreated activity relies on whatever the
        // fragment manager restores.
        if (savedInstanceState == null) {
            LoginApi.login(this, attributes, this, true, true)
        }
    }

    override fun onApiSuccess(loginResponse: LoginResponse) {
        supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, HomePagerFragment.newInstance())
                .commitAllowingStateLoss()
    }

    override fun onApiFailed(error: APIError?) {
        Toast.makeText(this, error?.message, Toast.LENGTH_LONG).show()
    }

    override fun onErrorMessage(loginResponse: LoginResponse) {
        Toast.makeText(this, loginResponse.message, Toast.LENGTH_LONG).show()
    }
}
