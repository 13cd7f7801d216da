/*
 * A tag attached to the user, by id and name.
 */
package com.eltabex.model.LoginResponse

import com.google.gson.annotations.SerializedName

class Tag(
    @SerializedName("tag_id") var tagId: Int? = null,
    @SerializedName("tag_name") var tagName: String? = null
)
