package com.eltabex

/**
 * What SessionHandler.createSession sends for a call session.
 */
class SessionAttributes(
    var message: String = "",
    var userUniqueKeys: ArrayList<String> = ArrayList(),
    var sessionTitle: String = "",
    var sessionStartTime: String = "",
    var sessionEndTime: String = "",
    var transactionId: String = ""
)
