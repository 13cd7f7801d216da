package com.eltabex.utils

import android.content.Context
import android.provider.Settings
import com.eltabex.HippoApplication
import com.eltabex.database.CommonData
import io.paperdb.Paper
import java.util.UUID

object UniqueIMEIID {

    /**
     * The device's ANDROID_ID, or where it has none an id made once and kept in Paper.
     */
    fun getUniqueIMEIId(context: Context?): String {
        val appContext = context ?: HippoApplication.getInstance()
        val androidId = Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) return androidId
        val book = Paper.book(CommonData.name)
        return book.read<String>("device_id") ?: UUID.randomUUID().toString().also { book.write("device_id", it) }
    }
}
