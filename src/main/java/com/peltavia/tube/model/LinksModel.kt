package com.peltavia.tube.model

/**
 * An episode's stream links for one language (EpisodeBaseModel.subLinksJson / dubLinksJson): the
 * HLS link of the crunch source, and per quality (fhd 1080, hd 720, sd 480, ld 360) the 9anime
 * rapid link. A link may be marked no longer valid.
 */
class LinksModel {
    var hlsLinks: HlsLinks? = null
    var fhdLinks: QualityLinks? = null
    var hdLinks: QualityLinks? = null
    var sdLinks: QualityLinks? = null
    var ldLinks: QualityLinks? = null

    class HlsLinks {
        var crunch: LinkModel? = null

        val isCrunchLinkExists: Boolean
            get() = !crunch?.link.isNullOrBlank()

        val isCrunchValid: Boolean
            get() = crunch?.isValidLink == true
    }

    class QualityLinks {
        var anime9Rapid: LinkModel? = null

        fun canUseAnime9Link(): Boolean = !anime9Rapid?.link.isNullOrBlank()
    }

    class LinkModel(var link: String? = null, var isValidLink: Boolean = false)
}
