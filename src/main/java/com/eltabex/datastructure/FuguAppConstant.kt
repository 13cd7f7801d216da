package com.eltabex.datastructure

/**
 * The app's shared constants.
 */
interface FuguAppConstant
