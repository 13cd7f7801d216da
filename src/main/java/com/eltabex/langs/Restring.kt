package com.eltabex.langs

import android.content.Context
import com.eltabex.HippoApplication
import io.paperdb.Paper

/**
 * Strings from the server's language data, by resource name, in place of the app's own.
 */
object Restring {
    private const val BOOK = "restring"
    private const val STRINGS = "strings"

    fun saveStrings(data: Map<String, String>?) {
        Paper.book(BOOK).write(STRINGS, HashMap(data ?: emptyMap()))
    }

    fun getString(context: Context?, id: Int): String {
        val appContext = context ?: HippoApplication.getInstance()
        val strings = Paper.book(BOOK).read<HashMap<String, String>>(STRINGS)
        return strings?.get(appContext.resources.getResourceEntryName(id)) ?: appContext.getString(id)
    }
}
