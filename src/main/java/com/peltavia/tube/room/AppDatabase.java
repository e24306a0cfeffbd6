/*
 * Declares the Room database with one abstract accessor per DAO and exposes a single lazily built
 * instance through the static companion. The first call to Companion.getInstance forces the Lazy,
 * which runs AppDatabaseBuilder to create the database. Later calls return that same object. The
 * DAO getters have no body here, which is why the class is abstract.
 */
package com.peltavia.tube.room;

import androidx.room.RoomDatabase;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public abstract class AppDatabase extends androidx.room.l {

    public abstract AnimeDao getAnimeDao();

    public abstract SeasonDao getSeasonDao();

    public abstract EpisodeDao getEpisodeDao();

    public abstract EpisodeWallDao getEpisodeWallDao();

    public abstract GenreDao getGenreDao();

    public abstract UpcomingDao getUpcomingDao();

    public abstract TimerDao getTimerDao();

    public abstract LeaderBoardDao getLeaderBoardDao();

    public abstract DownloaderDao getDownloaderDao();

    public static final Companion companion = new Companion(null);

    // Database singleton, built on first access.
    private static final Lazy instance$delegate = LazyKt.lazy((Function0) AppDatabaseBuilder.INSTANCE);

    public static final class Companion {
        static final KProperty[] $$delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(Companion.class), "instance",
                "getInstance()Lcom/peltavia/tube/room/AppDatabase;"))};

        private Companion() {
        }

        /**
         * Public entry point used by the static field initializer, which passes null; the marker
         * argument is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Kotlin's lazy without a mode is synchronized, so concurrent first calls still build only
         * one database.
         */
        public final AppDatabase getInstance() {
            AppDatabase database = (AppDatabase) AppDatabase.instance$delegate.getValue();
            return database;
        }
    }
}
