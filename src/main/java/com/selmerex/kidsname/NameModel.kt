package com.selmerex.kidsname

/**
 * One row of the List table in NameDb.
 */
data class NameModel(
    val dataid: Int,
    val name: String,
    val meaning: String,
    val religion: String,
    val sex: String,
    val fav: String
)
