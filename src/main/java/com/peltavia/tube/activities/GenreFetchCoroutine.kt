/*
 * Fetches the genre list from the API and, on success, replaces every stored genre with the
 * fetched list.
 */
package com.peltavia.tube.activities

import com.peltavia.tube.App
import com.peltavia.tube.model.GenreListModel
import com.peltavia.tube.response.GenreListResponse as GenreResponse
import com.peltavia.tube.response.isSuccessful
import unnamed.AppApi
import unnamed.ErrorLogger

suspend fun GenreFetchCoroutine() {
    var resultAny: GenreResponse;
    try {
        val service = AppApi.companion.instance;
        resultAny = service.getGenreList();

    } catch (e: Exception) {
        ErrorLogger.log(e, "Extensions#safeApi");
        // Exceptions become a 503 response object so one success check covers both outcomes.
        resultAny = GenreResponse().apply {
            code = 503;
            message = "Some thing went wrong please try again later!";
        }
    }

    if (resultAny.isSuccessful()) {
        val database = App.getDatabase();
        val dao = database.getGenreDao();
        // Deleting before inserting keeps genres the server no longer returns from lingering.
        dao.deleteAllGenres();
        val localList: List<GenreListModel> = resultAny.list;
        dao.insertAll(localList);
    }
}
