package com.eltabex.database

import android.graphics.Color
import io.paperdb.Paper

/**
 * The app's Paper book and what is kept in it beside the login's user data.
 */
object CommonData {
    const val name = "hippo_agent"
    private const val CURRENT_LANG = "current_lang"

    fun saveCurrentLang(lang: String) {
        Paper.book(name).write(CURRENT_LANG, lang)
    }

    @JvmStatic
    fun getCurrentLang(): String? = Paper.book(name).read<String>(CURRENT_LANG)

    fun getColorConfig() = ColorConfig()

    class ColorConfig(
        val hippoSelectedTabIndicatorColor: Int = Color.parseColor("#1E7DF0"),
        val hippoTabTextColor: Int = Color.parseColor("#8A8F9C"),
        val hippoTabSelectedTextColor: Int = Color.parseColor("#1E7DF0")
    )
}
