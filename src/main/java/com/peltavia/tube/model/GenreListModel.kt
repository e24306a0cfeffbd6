package com.peltavia.tube.model

/**
 * A row of the `genre` table.
 */
class GenreListModel {
    var genreId: Int = 0
    var genreTitle: String? = null
}
