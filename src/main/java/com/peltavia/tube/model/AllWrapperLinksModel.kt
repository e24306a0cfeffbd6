/*
 * A mutable holder of nullable strings, one per source, plus the integer anime9Episode and ip;
 * every property has a default, so it can be built with no arguments.
 */
package com.peltavia.tube.model

data class AllWrapperLinksModel(
    var gogo: String? = null,
    var watchanime: String? = null,
    var animekisa: String? = null,
    var animepill: String? = null,
    var anime9: String? = null,
    var animeplus: String? = null,
    var anime1: String? = null,
    var animeplanet: String? = null,
    var anime9Episode: Int? = null,
    var animeheavenes: String? = null,
    var otaku: String? = null,
    var kawaiifu: String? = null,
    var ip: String? = null
)
