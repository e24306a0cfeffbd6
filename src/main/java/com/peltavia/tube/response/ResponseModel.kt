package com.peltavia.tube.response

import com.peltavia.tube.model.CommentModel
import com.peltavia.tube.model.EpisodeModel

/**
 * The reply of the video-detail, comment and impression calls. Each call fills only the fields it
 * has: the video detail carries `episode`, `comments` and `episodes` (its season's episode list),
 * the impression call carries the updated episode in `data`, the comment call the new `comments`.
 */
class ResponseModel : BaseResponse() {
    val episode: EpisodeModel? = null
    val data: EpisodeModel? = null
    val comments: List<CommentModel> = emptyList()
    // Mutable, as it becomes the current season's list (SeasonModel.episodes).
    val episodes: MutableList<EpisodeModel> = ArrayList()
}
