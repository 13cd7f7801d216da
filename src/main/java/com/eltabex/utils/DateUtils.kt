package com.eltabex.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class DateUtils private constructor() {

    companion object {
        private val instance = DateUtils()

        fun getInstance() = instance
    }

    /**
     * A UTC time written in inPattern, as local time in outPattern; a time that does not parse is
     * returned as it is.
     */
    fun convertToLocal(date: String?, inPattern: String, outPattern: String): String? {
        if (date.isNullOrEmpty()) return date
        return try {
            val utc = SimpleDateFormat(inPattern, Locale.ENGLISH)
            utc.timeZone = TimeZone.getTimeZone("UTC")
            SimpleDateFormat(outPattern, Locale.ENGLISH).format(utc.parse(date)!!)
        } catch (e: ParseException) {
            date
        }
    }
}
