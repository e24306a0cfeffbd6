package com.peltavia.tube.activities

import com.peltavia.tube.App
import unnamed.GenreAdapter

/**
 * Loads every stored genre from the database into the adapter's items.
 */
suspend fun LoadGenresCoroutine(genreAdapter: GenreAdapter) {
    val list = App.getDatabase().getGenreDao().getAllGenres()
    genreAdapter.items = list

}
