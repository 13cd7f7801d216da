/*
 * Data holder for a token, a channel id, a list of tags and an optional lang that defaults to
 * null.
 */
package com.eltabex.model

import com.eltabex.model.LoginResponse.Tag

import java.util.ArrayList

data class TagsToChannel(

		var access_token: String,
		var channel_id: Int,
		var tagIds: ArrayList<Tag>,
		var lang: String? = null)
