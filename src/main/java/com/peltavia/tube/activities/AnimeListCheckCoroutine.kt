/*
 * Triggers an anime list refresh through the repository when fewer than 300 anime are stored or
 * the user is logged in.
 */
package com.peltavia.tube.activities

import com.peltavia.tube.helper.PlaybackPreferences
import com.peltavia.tube.room.AppDatabase
import unnamed.AnimeRepository

suspend fun AnimeListCheckCoroutine() {
    val animeDao = AppDatabase.companion.instance.getAnimeDao()
    val count = animeDao.countAnimes()
    if (count < 300 || PlaybackPreferences.getInstance().isLoggedIn())
        AnimeRepository.refreshAnimeListAsync()
}
