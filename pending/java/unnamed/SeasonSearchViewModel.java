package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.peltavia.tube.model.SeasonModel;
import com.peltavia.tube.room.AppDatabase;

public final class SeasonSearchViewModel extends ViewModel {
   public static final SeasonSearchViewModel.Companion companion = new SeasonSearchViewModel.Companion((DefaultConstructorMarker)null);

   /**
    * Each call builds a new LiveData and data source. Keep the returned value rather than calling
    * again for each observer.
    */
   public final LiveData<PagedList<SeasonModel>> searchSeasons(String query) {
      PagedList.Config config = (new PagedList.Config.Builder()).a(30).b(5).a();
      Intrinsics.a(config, "PagedList.Config.Builder\u2026\n                .build()");
      // A null or blank query lists every season; otherwise match it anywhere.
      DataSource.Factory factory = query == null || StringsKt.a(query) ? AppDatabase.companion.getInstance().getSeasonDao().getAll() : AppDatabase.companion.getInstance().getSeasonDao().search("%" + query + '%');
      LiveData data = (new LivePagedListBuilder(factory, config)).a();
      Intrinsics.a(data, "LivePagedListBuilder(\n  \u2026 config\n        ).build()");
      return data;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
