/*
 * Turns a list of EpisodeModel into a JSON string with Gson and back again; the static methods
 * only delegate to the Companion, which builds a new Gson on each call.
 */
package com.peltavia.tube.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.reflect.TypeToken;

public final class Converters {
   public static final Converters.Companion Companion = new Converters.Companion((DefaultConstructorMarker)null);

   public static final String fromInstant(List<EpisodeModel> list) {
      return Companion.fromInstant(list);
   }

   public static final List<EpisodeModel> toInstant(String value) {
      return Companion.toInstant(value);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final String fromInstant(List<EpisodeModel> value) {
         String json = (new Gson()).toJson(value);
         return json;
      }

      /**
       * Null, empty or malformed input yields a new empty ArrayList instead of null or an
       * exception; a string made by fromInstant from two episodes reads back as two, while "abc"
       * reads back as none.
       */
      public final List<EpisodeModel> toInstant(String value) {
         List<EpisodeModel> result;
         try {
            result = (new Gson()).fromJson(value, (new TypeToken<List<? extends EpisodeModel>>() {
            }).getType());
            if (result == null) {
               result = new ArrayList<>();
            }
         } catch (Exception e) {
            result = new ArrayList<>();
         }

         return result;
      }
   }
}
