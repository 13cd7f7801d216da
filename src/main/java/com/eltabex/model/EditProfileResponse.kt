/*
 * The answer to editAgentInfo; it maps no fields, so the body is not read.
 */
package com.eltabex.model

class EditProfileResponse
