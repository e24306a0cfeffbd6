/*
 * Shows one anime's title, description, genres and a release-date line, taking the anime as JSON
 * from the fragment arguments. onCreateView inflates and binds the layout, decodes the model with
 * Gson and fills the detail line. It then recolors the four text views in dark theme, sets the
 * other three texts, and fills the detail line a second time. Date parsing sits inside try blocks,
 * so any failure there leaves the detail text as inflated. A missing anime makes the three
 * required text assignments throw.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.peltavia.tube.App;
import com.peltavia.tube.helper.AppUtils;
import com.peltavia.tube.model.AnimeModel;
import com.google.gson.Gson;

import java.util.HashMap;
import kotlin.jvm.internal.Intrinsics;

public final class OverviewFragment extends BaseFragment {
   private FragmentAnimeDetailBinding binding;
   /**
    * Decoded from the "anime_id" argument. It stays null without arguments, and also when that
    * string is null, because Gson returns null for null input.
    */
   private AnimeModel anime;
   private HashMap cache3;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Starts empty so parseDate always receives a non-null string, even when the model or its
      // date is null.
      String releaseDate = "";
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      View view = inflater.inflate(2131493000, container, false);
      this.binding = FragmentAnimeDetailBinding.bind(view);
      Bundle arguments = getArguments();
      if (arguments != null) {
         this.anime = (new Gson()).fromJson(arguments.getString("anime_id"), AnimeModel.class);
      }

      try {
         FragmentAnimeDetailBinding detailBinding = this.binding;
         if (detailBinding == null) {
            Intrinsics.throwNpe();
         }

         TextView detail = detailBinding.detail;
         Intrinsics.checkNotNullExpressionValue(detail, "binding!!.detail");
         AppUtils utils = AppUtils.INSTANCE;
         AnimeModel model = this.anime;
         String date;
         if (model == null || (date = model.getReleaseDate()) == null) {
            date = "";
         }

         // Uses the first element of parseDate's result. Any exception, including one from an
         // empty result, is swallowed and the detail text is left as it was.
         detail.setText((CharSequence)utils.parseDate(date).get(0));
      } catch (Exception ignored) {
      }

      // Recoloring runs only when getActivity() is non-null. Otherwise dark theme keeps the layout colors.
      if (App.companion.getInstance().getHelper().isDarkTheme()) {
         // All four text views get the same color resource. The null checks on the binding and on
         // each view skip any that are missing.
         FragmentActivity activity = this.getActivity();
         if (activity != null) {
            FragmentAnimeDetailBinding colored = this.binding;
            if (colored != null) {
               TextView description = colored.description;
               if (description != null) {
                  description.setTextColor(ContextCompat.getColor((Context)activity, 2131099972));
               }
            }

            colored = this.binding;
            if (colored != null) {
               TextView title = colored.title;
               if (title != null) {
                  title.setTextColor(ContextCompat.getColor((Context)activity, 2131099972));
               }
            }

            colored = this.binding;
            if (colored != null) {
               TextView genres = colored.genres;
               if (genres != null) {
                  genres.setTextColor(ContextCompat.getColor((Context)activity, 2131099972));
               }
            }

            colored = this.binding;
            if (colored != null) {
               TextView detail = colored.detail;
               if (detail != null) {
                  detail.setTextColor(ContextCompat.getColor((Context)activity, 2131099972));
               }
            }
         }
      }

      FragmentAnimeDetailBinding current = this.binding;
      if (current == null) {
         Intrinsics.throwNpe();
      }

      // Unlike the guarded blocks above, these three texts need a decoded anime. A null model
      // throws here, and no view is returned.
      TextView field = current.description;
      Intrinsics.checkNotNullExpressionValue(field, "binding!!.description");
      AnimeModel shown = this.anime;
      if (shown == null) {
         Intrinsics.throwNpe();
      }

      field.setText((CharSequence)shown.getDescription());
      current = this.binding;
      if (current == null) {
         Intrinsics.throwNpe();
      }

      field = current.title;
      Intrinsics.checkNotNullExpressionValue(field, "binding!!.title");
      shown = this.anime;
      if (shown == null) {
         Intrinsics.throwNpe();
      }

      field.setText((CharSequence)shown.getTitle());
      current = this.binding;
      if (current == null) {
         Intrinsics.throwNpe();
      }

      field = current.genres;
      Intrinsics.checkNotNullExpressionValue(field, "binding!!.genres");
      shown = this.anime;
      if (shown == null) {
         Intrinsics.throwNpe();
      }

      field.setText((CharSequence)shown.getGenres());

      try {
         FragmentAnimeDetailBinding detailBinding = this.binding;
         if (detailBinding == null) {
            Intrinsics.throwNpe();
         }

         TextView detail = detailBinding.detail;
         Intrinsics.checkNotNullExpressionValue(detail, "binding!!.detail");
         AppUtils utils = AppUtils.INSTANCE;
         AnimeModel model = this.anime;
         if (model != null) {
            String date = model.getReleaseDate();
            if (date != null) {
               releaseDate = date;
            }
         }

         // Computes the detail line from the same release-date input as the first try block, so
         // the text ends the same as after that block.
         detail.setText((CharSequence)utils.parseDate(releaseDate).get(0));
      } catch (Exception ignored) {
      }

      return view;
   }

   @Override
   public void clearCache() {
      HashMap views = this.cache3;
      if (views != null) {
         views.clear();
      }

   }
}
