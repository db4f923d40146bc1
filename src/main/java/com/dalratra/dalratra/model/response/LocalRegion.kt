/*
 * Pairs a region code with its display name; both are required.
 */
package com.dalratra.dalratra.model.response

data class LocalRegion(
    val code: String,
    val name: String
)
