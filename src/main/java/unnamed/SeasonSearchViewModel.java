/*
 * Builds a paged LiveData list of seasons from the database's season DAO, either all rows or those
 * matching a search text, in pages of 30.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.peltavia.tube.model.SeasonModel;
import com.peltavia.tube.room.AppDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SeasonSearchViewModel extends ViewModel {
   public static final SeasonSearchViewModel.Companion companion = new SeasonSearchViewModel.Companion((DefaultConstructorMarker)null);

   public final LiveData<PagedList<SeasonModel>> searchSeasons(String query) {
      // A prefetch distance of 5 starts loading more once an access comes within 5 items of the
      // edge of the loaded data.
      PagedList.Config config = (new PagedList.Config.Builder()).setPageSize(30).setPrefetchDistance(5).build();
      Intrinsics.checkNotNullExpressionValue(config, "PagedList.Config.Builder\u2026\n                .build()");
      // A null or blank query lists every season; otherwise match it anywhere.
      DataSource.Factory factory = query == null || StringsKt.isBlank(query) ? AppDatabase.companion.getInstance().getSeasonDao().getMovieFactory() : AppDatabase.companion.getInstance().getSeasonDao().getSeasonFactoryByQuery("%" + query + '%');
      LiveData data = (new LivePagedListBuilder(factory, config)).build();
      Intrinsics.checkNotNullExpressionValue(data, "LivePagedListBuilder(\n  \u2026 config\n        ).build()");
      return data;
   }

   /**
    * Companion declares no members besides its two constructors.
    */
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
