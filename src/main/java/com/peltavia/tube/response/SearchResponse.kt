package com.peltavia.tube.response

import com.peltavia.tube.model.SearchResultModel

/**
 * A page of the movie database's multi search (AppApi.searchMulti), read by the anime request
 * screen: the matching movies, series and people.
 */
class SearchResponse : BaseResponse() {
    val results: List<SearchResultModel>? = null
}
