package com.eltabex.model

/**
 * A chat list filter, as the filter screen hands it back.
 */
class FilterModel
