/*
 * Declares no fields, so Gson maps nothing into it.
 */
package com.eltabex.model.onBoard

class CustomField
