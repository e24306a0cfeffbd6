package com.peltavia.tube.model

/**
 * The wrapper ids LinkHelper scraped for one episode and language (gogo, 9anime, animeplus, anime1,
 * animepill), as it saves them to the server and then extracts from them. It is built with the
 * short names and read with the long ones; each long name reads the short field beside it.
 */
data class LocalLinkIds(
    val rapid: String? = null,
    val anime9Rapid: String? = null,
    val anime9Streammango: String? = null,
    val streammango: String? = null,
    val vidStream: String? = null,
    val animeplus: String? = null,
    val anime9Mp4upload: String? = null,
    val anime1: String? = null,
    val animepill: String? = null
) {
    val gogoRapidId: String? get() = rapid
    val anime9RapidId: String? get() = anime9Rapid
    val anime9StreamMangoId: String? get() = anime9Streammango
    val gogoStreamMangoId: String? get() = streammango
    val gogoVidStreamingId: String? get() = vidStream
    val animeplusLink: String? get() = animeplus
    val anime1Id: String? get() = anime1
}
