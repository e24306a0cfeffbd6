/*
 * Server reply carrying a list of genre entries beside BaseResponse's status.
 */
package com.peltavia.tube.response

import com.peltavia.tube.model.GenreListModel

class GenreListResponse : BaseResponse() {
    val list: List<GenreListModel> = emptyList()
}
