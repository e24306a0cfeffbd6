/*
 * Builds a paged LiveData list of AnimeModel rows from the app database's anime DAO. It picks one
 * DAO factory by a fixed priority: a non-empty search text first, then a non-empty genre, then the
 * year, rating, hot and popularity flags in that order, then the default factory. Every branch
 * uses a page size of 30.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.peltavia.tube.App;
import com.peltavia.tube.model.AnimeModel;

import kotlin.jvm.internal.Intrinsics;

public final class AnimeQueryViewModel extends ViewModel {
   public final LiveData<PagedList<AnimeModel>> queryAnime(String query, String genreQuery, boolean year, boolean rating, boolean popularity, boolean hot) {
      LiveData data;
      boolean emptyQuery;
      // Null and empty strings both count as empty. A query of only spaces is not empty, so it
      // goes to the query factory.
      if (query != null && query.length() != 0) {
         emptyQuery = false;
      } else {
         emptyQuery = true;
      }

      if (!emptyQuery) {
         // A non-empty query wins over genreQuery and every flag. The text is handed to the DAO
         // unchanged.
         data = (new LivePagedListBuilder(App.companion.getDatabase().getAnimeDao().getAnimeFactoryByQuery(query), 30)).build();
         Intrinsics.checkNotNullExpressionValue(data, "LivePagedListBuilder(App\u2026earch(query), 30).build()");
      } else {
         // Without a search text: genre first, then the first sort flag that is set.
         if (genreQuery != null && genreQuery.length() != 0) {
            data = (new LivePagedListBuilder(App.companion.getDatabase().getAnimeDao().getAnimeFactoryByGenre(genreQuery), 30)).build();
         } else if (year) {
            data = (new LivePagedListBuilder(App.companion.getDatabase().getAnimeDao().getAnimeFactoryByReleaseDate(), 30)).build();
         } else if (rating) {
            // Example: empty query, null genre, year false, rating true and hot true selects the
            // dub factory, because rating is tested before hot.
            data = (new LivePagedListBuilder(App.companion.getDatabase().getAnimeDao().getDubAnimeFactory(), 30)).build();
         } else if (hot) {
            data = (new LivePagedListBuilder(App.companion.getDatabase().getAnimeDao().getAnimeFactoryByTimestamp(), 30)).build();
         } else if (popularity) {
            data = (new LivePagedListBuilder(App.companion.getDatabase().getAnimeDao().getAnimeFactoryByTitle(), 30)).build();
         } else {
            data = (new LivePagedListBuilder(App.companion.getDatabase().getAnimeDao().getAnimeFactory(), 30)).build();
         }

         Intrinsics.checkNotNullExpressionValue(data, "if (!genreQuery.isNullOr\u2026(), 30).build()\n        }");
      }

      return data;
   }
}
