/*
 * Defines the SQLite schema for nine tables, checks an opened database against that schema, and
 * hands out one lazily built DAO object per getter. createOpenHelper puts an anonymous callback
 * inside an androidx.room.o, then passes that to the open helper made by the configuration's
 * factory, so all table SQL and the column-by-column check sit inside that callback. The nine
 * table names are typed by hand in the CREATE and DROP statements, the expected-schema check,
 * createInvalidationTracker and clearAllTables, so they only match while all five are edited
 * together. Each DAO getter pairs a volatile field with a lock on this instance, and
 * clearAllTables deletes every row in one transaction before it checkpoints and vacuums.
 */
package com.peltavia.tube.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import unnamed.hf;
import unnamed.hh;
import unnamed.hj;

/**
 * The class's own state is only the nine DAO fields below; the field a and the list c_3 that the
 * callback reads through AppDatabase_Impl.this belong to the superclass, since neither is declared
 * here.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // volatile lets getAnimeDao read this field without taking the lock and still see a fully
    // constructed AnimeDaoImpl once another thread has stored it; without it, the unsynchronized
    // first check could see a reference to a half-built object. The eight fields below follow the
    // same rule for their getters.
    private volatile AnimeDao _animeDao;

    private volatile SeasonDao _seasonDao;

    private volatile EpisodeDao _episodeDao;

    private volatile EpisodeWallDao _episodeWallDao;

    private volatile GenreDao _genreDao;

    private volatile UpcomingDao _upcomingDao;

    private volatile TimerDao _timerDao;

    private volatile LeaderBoardDao _leaderBoardDao;

    private volatile DownloaderDao _downloaderDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The anonymous subclass supplies the seven overrides below; it is passed to the
        // androidx.room.o constructor together with the configuration and the two string literals
        // that follow the closing brace.
        final androidx.room.o _openCallback = new androidx.room.o(configuration, new androidx.room.o.a(25) {
            @Override
            public void b(hj _db) {
                // animeId is a plain INTEGER primary key with no AUTOINCREMENT, so the caller
                // supplies it, and a second row with the same animeId breaks the key.
                // subscribedUserId and tmdbAnimeId have no NOT NULL, so they may hold NULL.
                _db.c("CREATE TABLE IF NOT EXISTS `anime` (`animeId` INTEGER NOT NULL, `subscribedUserId` INTEGER, `animeDub` INTEGER NOT NULL, `tmdbAnimeId` INTEGER, `title` TEXT, `alternativeTitles` TEXT, `image` TEXT, `imageTall` TEXT, `description` TEXT, `releaseDate` TEXT, `genres` TEXT, `animeTimestamp` TEXT, `animePopularity` INTEGER NOT NULL, PRIMARY KEY(`animeId`))");
                // episodes is the only TEXT column here declared NOT NULL, so inserting a season
                // whose episodes value is null fails the constraint, while title, image and
                // description may be NULL.
                _db.c("CREATE TABLE IF NOT EXISTS `season` (`seasonId` INTEGER NOT NULL, `animeId` INTEGER NOT NULL, `seasonDub` INTEGER NOT NULL, `title` TEXT, `seasonNumber` INTEGER NOT NULL, `type` INTEGER, `image` TEXT, `description` TEXT, `seasonTimestamp` TEXT, `seasonReleaseDate` TEXT, `episodes` TEXT NOT NULL, PRIMARY KEY(`seasonId`))");
                // _id is AUTOINCREMENT, so SQLite hands out ever-increasing ids and does not reuse
                // those of deleted rows. The externally supplied videoId is a separate column made
                // unique by the next statement.
                _db.c("CREATE TABLE IF NOT EXISTS `episodes` (`watched` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `videoId` INTEGER NOT NULL, `animeId` INTEGER NOT NULL, `videoDub` INTEGER NOT NULL, `title` TEXT, `shareLink` TEXT, `description` TEXT, `subUrl` TEXT, `image` TEXT, `duration` INTEGER NOT NULL, `dubUrl` TEXT, `releaseDate` TEXT, `videoTimestamp` TEXT, `viewers` INTEGER NOT NULL, `episode` INTEGER NOT NULL, `seasonId` INTEGER NOT NULL, `likeCounter` INTEGER NOT NULL, `seasonNumber` INTEGER NOT NULL, `seasonType` INTEGER NOT NULL, `subAltWrapperLinks` TEXT, `dubAltWrapperLinks` TEXT, `subLinksJson` TEXT, `dubLinksJson` TEXT, `cMediaId` INTEGER NOT NULL, `cMediaHDId` INTEGER NOT NULL, `cDubMediaId` INTEGER NOT NULL, `cDubMediaHDId` INTEGER NOT NULL, `fSubUrl` TEXT, `fDubUrl` TEXT, `apId` TEXT, `kaSubId` TEXT, `kaDubId` TEXT, `ultimaInfo` TEXT, `kwikId` TEXT, `hydraxSubId` TEXT, `hydraxDubId` TEXT)");
                // Each videoId may appear in episodes only once: with a row for videoId 500
                // present, a second insert with videoId 500 breaks this index, even though its _id
                // would differ.
                _db.c("CREATE UNIQUE INDEX `index_episodes_videoId` ON `episodes` (`videoId`)");
                // Holds every column of episodes except watched, plus animeImage, animeTitle and
                // the NOT NULL type, and has its own AUTOINCREMENT _id.
                _db.c("CREATE TABLE IF NOT EXISTS `episodeswall` (`animeImage` TEXT, `animeTitle` TEXT, `type` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `videoId` INTEGER NOT NULL, `animeId` INTEGER NOT NULL, `videoDub` INTEGER NOT NULL, `title` TEXT, `shareLink` TEXT, `description` TEXT, `subUrl` TEXT, `image` TEXT, `duration` INTEGER NOT NULL, `dubUrl` TEXT, `releaseDate` TEXT, `videoTimestamp` TEXT, `viewers` INTEGER NOT NULL, `episode` INTEGER NOT NULL, `seasonId` INTEGER NOT NULL, `likeCounter` INTEGER NOT NULL, `seasonNumber` INTEGER NOT NULL, `seasonType` INTEGER NOT NULL, `subAltWrapperLinks` TEXT, `dubAltWrapperLinks` TEXT, `subLinksJson` TEXT, `dubLinksJson` TEXT, `cMediaId` INTEGER NOT NULL, `cMediaHDId` INTEGER NOT NULL, `cDubMediaId` INTEGER NOT NULL, `cDubMediaHDId` INTEGER NOT NULL, `fSubUrl` TEXT, `fDubUrl` TEXT, `apId` TEXT, `kaSubId` TEXT, `kaDubId` TEXT, `ultimaInfo` TEXT, `kwikId` TEXT, `hydraxSubId` TEXT, `hydraxDubId` TEXT)");
                // Uniqueness covers the pair, not videoId alone: rows (videoId 7, type 0) and
                // (videoId 7, type 1) can coexist, but a second (videoId 7, type 0) breaks the
                // index.
                _db.c("CREATE UNIQUE INDEX `index_episodeswall_videoId_type` ON `episodeswall` (`videoId`, `type`)");
                _db.c("CREATE TABLE IF NOT EXISTS `genre` (`genreId` INTEGER NOT NULL, `genreTitle` TEXT, PRIMARY KEY(`genreId`))");
                // upcomingVideoId is the caller-supplied key; isHighlight and currentHeaderItem
                // are NOT NULL INTEGER columns, so each row needs a value for both.
                _db.c("CREATE TABLE IF NOT EXISTS `upcoming` (`upcomingVideoId` INTEGER NOT NULL, `isHighlight` INTEGER NOT NULL, `animeId` INTEGER NOT NULL, `upcomingVideoTitle` TEXT, `upcomingVideoDescription` TEXT, `episodeNumber` INTEGER NOT NULL, `animeImageTall` TEXT, `upcomingVideoType` INTEGER NOT NULL, `seasonNumber` INTEGER NOT NULL, `seasonType` INTEGER NOT NULL, `releaseDate` TEXT, `upcomingVideoTimestamp` TEXT, `upcomingVideoImage` TEXT, `upcomingVideoLink` TEXT, `animeTitle` TEXT, `animeImage` TEXT, `headerText` TEXT, `currentHeaderItem` INTEGER NOT NULL, PRIMARY KEY(`upcomingVideoId`))");
                // The key is an AUTOINCREMENT id, not videoId, so several timer rows may exist for
                // the same videoId; secs is stored as TEXT, not INTEGER.
                _db.c("CREATE TABLE IF NOT EXISTS `timer` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sent` INTEGER NOT NULL, `videoId` INTEGER NOT NULL, `secs` TEXT, `video_type` TEXT)");
                // userId is the caller-supplied key; totalSeconds and totalVideos are TEXT
                // columns, so SQLite compares and sorts them as text unless a query casts them.
                _db.c("CREATE TABLE IF NOT EXISTS `leaderboard` (`userId` INTEGER NOT NULL, `name` TEXT, `image` TEXT, `coverImage` TEXT, `userType` INTEGER NOT NULL, `totalSeconds` TEXT, `totalVideos` TEXT, `userTimestamp` TEXT, PRIMARY KEY(`userId`))");
                // The primary key is id, not downloadId. downloadId is NOT NULL but has no unique
                // constraint, so two rows may share one downloadId as long as their id differs.
                _db.c("CREATE TABLE IF NOT EXISTS `downloader` (`downloadId` INTEGER NOT NULL, `id` INTEGER NOT NULL, `video_type` TEXT, `url` TEXT, `path` TEXT, `title` TEXT, `episode` TEXT, `fileName` TEXT, `quality` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Created after the nine entity tables; it has no backticks and no IF NOT EXISTS
                // on its row, which the next statement handles.
                _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id keeps this table at one row: running it again
                // overwrites identity_hash instead of adding a row. The literal written here is
                // the same text as the first of the two strings passed after the callback body.
                _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3a7d184c6dafcf95e246735bd4771778')");
            }

            @Override
            public void a(hj _db) {
                _db.c("DROP TABLE IF EXISTS `anime`");
                _db.c("DROP TABLE IF EXISTS `season`");
                _db.c("DROP TABLE IF EXISTS `episodes`");
                _db.c("DROP TABLE IF EXISTS `episodeswall`");
                _db.c("DROP TABLE IF EXISTS `genre`");
                _db.c("DROP TABLE IF EXISTS `upcoming`");
                _db.c("DROP TABLE IF EXISTS `timer`");
                _db.c("DROP TABLE IF EXISTS `leaderboard`");
                _db.c("DROP TABLE IF EXISTS `downloader`");
            }

            @Override
            protected void d(hj _db) {
                if (AppDatabase_Impl.this.c_3 != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.c_3.size(); _i < _size; _i++) {
                        ((androidx.room.l.b) AppDatabase_Impl.this.c_3.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void c(hj _db) {
                AppDatabase_Impl.this.a = _db;
                AppDatabase_Impl.this.a(_db);
                if (AppDatabase_Impl.this.c_3 != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.c_3.size(); _i < _size; _i++) {
                        ((androidx.room.l.b) AppDatabase_Impl.this.c_3.get(_i)).b(_db);
                    }
                }
            }

            @Override
            public void f(hj _db) {
                hf.a(_db);
            }

            @Override
            protected void e(hj _db) {
                // The initial capacity 13 matches the number of anime columns in the CREATE
                // statement; it only sizes the map, so a wrong number would change nothing but
                // allocation.
                final HashMap<String, hh.a> _columnsAnime = new HashMap<String, hh.a>(13);
                // The flags follow the CREATE statement: the third argument is true exactly where
                // the column is NOT NULL, and the fourth is 1 only for the primary key. So animeId
                // (INTEGER NOT NULL, PRIMARY KEY) gets true and 1, while subscribedUserId (plain
                // INTEGER) gets false and 0.
                _columnsAnime.put("animeId", new hh.a("animeId", "INTEGER", true, 1));
                _columnsAnime.put("subscribedUserId", new hh.a("subscribedUserId", "INTEGER", false, 0));
                _columnsAnime.put("animeDub", new hh.a("animeDub", "INTEGER", true, 0));
                _columnsAnime.put("tmdbAnimeId", new hh.a("tmdbAnimeId", "INTEGER", false, 0));
                _columnsAnime.put("title", new hh.a("title", "TEXT", false, 0));
                _columnsAnime.put("alternativeTitles", new hh.a("alternativeTitles", "TEXT", false, 0));
                _columnsAnime.put("image", new hh.a("image", "TEXT", false, 0));
                _columnsAnime.put("imageTall", new hh.a("imageTall", "TEXT", false, 0));
                _columnsAnime.put("description", new hh.a("description", "TEXT", false, 0));
                _columnsAnime.put("releaseDate", new hh.a("releaseDate", "TEXT", false, 0));
                _columnsAnime.put("genres", new hh.a("genres", "TEXT", false, 0));
                _columnsAnime.put("animeTimestamp", new hh.a("animeTimestamp", "TEXT", false, 0));
                _columnsAnime.put("animePopularity", new hh.a("animePopularity", "INTEGER", true, 0));
                // anime declares no foreign keys and no index, so both sets stay empty, and their
                // capacity is 0.
                final HashSet<hh.b> _foreignKeysAnime = new HashSet<hh.b>(0);
                final HashSet<hh.d> _indicesAnime = new HashSet<hh.d>(0);
                final hh _infoAnime = new hh("anime", _columnsAnime, _foreignKeysAnime, _indicesAnime);
                // The expected description is built first, then the one obtained from _db; equals
                // is called on the expected side, so the result from hh.a is only ever the
                // argument.
                final hh _existingAnime = hh.a(_db, "anime");
                if (!_infoAnime.equals(_existingAnime)) {
                    throw new IllegalStateException("Migration didn't properly handle anime(com.peltavia.tube.model.AnimeModel).\n"
                            + " Expected:\n" + _infoAnime + "\n"
                            + " Found:\n" + _existingAnime);
                }
                // 11 entries, one per season column; seasonId is the only column with primary-key
                // position 1.
                final HashMap<String, hh.a> _columnsSeason = new HashMap<String, hh.a>(11);
                _columnsSeason.put("seasonId", new hh.a("seasonId", "INTEGER", true, 1));
                _columnsSeason.put("animeId", new hh.a("animeId", "INTEGER", true, 0));
                _columnsSeason.put("seasonDub", new hh.a("seasonDub", "INTEGER", true, 0));
                _columnsSeason.put("title", new hh.a("title", "TEXT", false, 0));
                _columnsSeason.put("seasonNumber", new hh.a("seasonNumber", "INTEGER", true, 0));
                _columnsSeason.put("type", new hh.a("type", "INTEGER", false, 0));
                _columnsSeason.put("image", new hh.a("image", "TEXT", false, 0));
                _columnsSeason.put("description", new hh.a("description", "TEXT", false, 0));
                _columnsSeason.put("seasonTimestamp", new hh.a("seasonTimestamp", "TEXT", false, 0));
                _columnsSeason.put("seasonReleaseDate", new hh.a("seasonReleaseDate", "TEXT", false, 0));
                // true here mirrors episodes TEXT NOT NULL; it is the only TEXT entry in this
                // table with that flag.
                _columnsSeason.put("episodes", new hh.a("episodes", "TEXT", true, 0));
                final HashSet<hh.b> _foreignKeysSeason = new HashSet<hh.b>(0);
                final HashSet<hh.d> _indicesSeason = new HashSet<hh.d>(0);
                final hh _infoSeason = new hh("season", _columnsSeason, _foreignKeysSeason, _indicesSeason);
                final hh _existingSeason = hh.a(_db, "season");
                if (!_infoSeason.equals(_existingSeason)) {
                    throw new IllegalStateException("Migration didn't properly handle season(com.peltavia.tube.model.SeasonModel).\n"
                            + " Expected:\n" + _infoSeason + "\n"
                            + " Found:\n" + _existingSeason);
                }
                // 37 entries, matching the 37 columns in the episodes CREATE statement; because
                // the map is keyed by name, the order of the put calls does not affect its
                // contents.
                final HashMap<String, hh.a> _columnsEpisodes = new HashMap<String, hh.a>(37);
                _columnsEpisodes.put("watched", new hh.a("watched", "INTEGER", true, 0));
                // _id is the key column, so it gets position 1 even though it is the second column
                // in the CREATE statement.
                _columnsEpisodes.put("_id", new hh.a("_id", "INTEGER", true, 1));
                _columnsEpisodes.put("videoId", new hh.a("videoId", "INTEGER", true, 0));
                _columnsEpisodes.put("animeId", new hh.a("animeId", "INTEGER", true, 0));
                _columnsEpisodes.put("videoDub", new hh.a("videoDub", "INTEGER", true, 0));
                _columnsEpisodes.put("title", new hh.a("title", "TEXT", false, 0));
                _columnsEpisodes.put("shareLink", new hh.a("shareLink", "TEXT", false, 0));
                _columnsEpisodes.put("description", new hh.a("description", "TEXT", false, 0));
                _columnsEpisodes.put("subUrl", new hh.a("subUrl", "TEXT", false, 0));
                _columnsEpisodes.put("image", new hh.a("image", "TEXT", false, 0));
                _columnsEpisodes.put("duration", new hh.a("duration", "INTEGER", true, 0));
                _columnsEpisodes.put("dubUrl", new hh.a("dubUrl", "TEXT", false, 0));
                _columnsEpisodes.put("releaseDate", new hh.a("releaseDate", "TEXT", false, 0));
                _columnsEpisodes.put("videoTimestamp", new hh.a("videoTimestamp", "TEXT", false, 0));
                _columnsEpisodes.put("viewers", new hh.a("viewers", "INTEGER", true, 0));
                _columnsEpisodes.put("episode", new hh.a("episode", "INTEGER", true, 0));
                _columnsEpisodes.put("seasonId", new hh.a("seasonId", "INTEGER", true, 0));
                _columnsEpisodes.put("likeCounter", new hh.a("likeCounter", "INTEGER", true, 0));
                _columnsEpisodes.put("seasonNumber", new hh.a("seasonNumber", "INTEGER", true, 0));
                _columnsEpisodes.put("seasonType", new hh.a("seasonType", "INTEGER", true, 0));
                _columnsEpisodes.put("subAltWrapperLinks", new hh.a("subAltWrapperLinks", "TEXT", false, 0));
                _columnsEpisodes.put("dubAltWrapperLinks", new hh.a("dubAltWrapperLinks", "TEXT", false, 0));
                _columnsEpisodes.put("subLinksJson", new hh.a("subLinksJson", "TEXT", false, 0));
                _columnsEpisodes.put("dubLinksJson", new hh.a("dubLinksJson", "TEXT", false, 0));
                _columnsEpisodes.put("cMediaId", new hh.a("cMediaId", "INTEGER", true, 0));
                _columnsEpisodes.put("cMediaHDId", new hh.a("cMediaHDId", "INTEGER", true, 0));
                _columnsEpisodes.put("cDubMediaId", new hh.a("cDubMediaId", "INTEGER", true, 0));
                _columnsEpisodes.put("cDubMediaHDId", new hh.a("cDubMediaHDId", "INTEGER", true, 0));
                _columnsEpisodes.put("fSubUrl", new hh.a("fSubUrl", "TEXT", false, 0));
                _columnsEpisodes.put("fDubUrl", new hh.a("fDubUrl", "TEXT", false, 0));
                _columnsEpisodes.put("apId", new hh.a("apId", "TEXT", false, 0));
                _columnsEpisodes.put("kaSubId", new hh.a("kaSubId", "TEXT", false, 0));
                _columnsEpisodes.put("kaDubId", new hh.a("kaDubId", "TEXT", false, 0));
                _columnsEpisodes.put("ultimaInfo", new hh.a("ultimaInfo", "TEXT", false, 0));
                _columnsEpisodes.put("kwikId", new hh.a("kwikId", "TEXT", false, 0));
                _columnsEpisodes.put("hydraxSubId", new hh.a("hydraxSubId", "TEXT", false, 0));
                _columnsEpisodes.put("hydraxDubId", new hh.a("hydraxDubId", "TEXT", false, 0));
                final HashSet<hh.b> _foreignKeysEpisodes = new HashSet<hh.b>(0);
                // Capacity 1 for the single unique index; its name, the true uniqueness flag and
                // the one-column list all repeat the CREATE UNIQUE INDEX statement for episodes.
                final HashSet<hh.d> _indicesEpisodes = new HashSet<hh.d>(1);
                _indicesEpisodes.add(new hh.d("index_episodes_videoId", true, Arrays.asList("videoId")));
                final hh _infoEpisodes = new hh("episodes", _columnsEpisodes, _foreignKeysEpisodes, _indicesEpisodes);
                final hh _existingEpisodes = hh.a(_db, "episodes");
                if (!_infoEpisodes.equals(_existingEpisodes)) {
                    throw new IllegalStateException("Migration didn't properly handle episodes(com.peltavia.tube.model.EpisodeModel).\n"
                            + " Expected:\n" + _infoEpisodes + "\n"
                            + " Found:\n" + _existingEpisodes);
                }
                // 39 entries: the 37 of episodes minus watched, plus animeImage, animeTitle and
                // type.
                final HashMap<String, hh.a> _columnsEpisodeswall = new HashMap<String, hh.a>(39);
                _columnsEpisodeswall.put("animeImage", new hh.a("animeImage", "TEXT", false, 0));
                _columnsEpisodeswall.put("animeTitle", new hh.a("animeTitle", "TEXT", false, 0));
                // type is NOT NULL and also the second column of the composite unique index
                // described below.
                _columnsEpisodeswall.put("type", new hh.a("type", "INTEGER", true, 0));
                _columnsEpisodeswall.put("_id", new hh.a("_id", "INTEGER", true, 1));
                _columnsEpisodeswall.put("videoId", new hh.a("videoId", "INTEGER", true, 0));
                _columnsEpisodeswall.put("animeId", new hh.a("animeId", "INTEGER", true, 0));
                _columnsEpisodeswall.put("videoDub", new hh.a("videoDub", "INTEGER", true, 0));
                _columnsEpisodeswall.put("title", new hh.a("title", "TEXT", false, 0));
                _columnsEpisodeswall.put("shareLink", new hh.a("shareLink", "TEXT", false, 0));
                _columnsEpisodeswall.put("description", new hh.a("description", "TEXT", false, 0));
                _columnsEpisodeswall.put("subUrl", new hh.a("subUrl", "TEXT", false, 0));
                _columnsEpisodeswall.put("image", new hh.a("image", "TEXT", false, 0));
                _columnsEpisodeswall.put("duration", new hh.a("duration", "INTEGER", true, 0));
                _columnsEpisodeswall.put("dubUrl", new hh.a("dubUrl", "TEXT", false, 0));
                _columnsEpisodeswall.put("releaseDate", new hh.a("releaseDate", "TEXT", false, 0));
                _columnsEpisodeswall.put("videoTimestamp", new hh.a("videoTimestamp", "TEXT", false, 0));
                _columnsEpisodeswall.put("viewers", new hh.a("viewers", "INTEGER", true, 0));
                _columnsEpisodeswall.put("episode", new hh.a("episode", "INTEGER", true, 0));
                _columnsEpisodeswall.put("seasonId", new hh.a("seasonId", "INTEGER", true, 0));
                _columnsEpisodeswall.put("likeCounter", new hh.a("likeCounter", "INTEGER", true, 0));
                _columnsEpisodeswall.put("seasonNumber", new hh.a("seasonNumber", "INTEGER", true, 0));
                _columnsEpisodeswall.put("seasonType", new hh.a("seasonType", "INTEGER", true, 0));
                _columnsEpisodeswall.put("subAltWrapperLinks", new hh.a("subAltWrapperLinks", "TEXT", false, 0));
                _columnsEpisodeswall.put("dubAltWrapperLinks", new hh.a("dubAltWrapperLinks", "TEXT", false, 0));
                _columnsEpisodeswall.put("subLinksJson", new hh.a("subLinksJson", "TEXT", false, 0));
                _columnsEpisodeswall.put("dubLinksJson", new hh.a("dubLinksJson", "TEXT", false, 0));
                _columnsEpisodeswall.put("cMediaId", new hh.a("cMediaId", "INTEGER", true, 0));
                _columnsEpisodeswall.put("cMediaHDId", new hh.a("cMediaHDId", "INTEGER", true, 0));
                _columnsEpisodeswall.put("cDubMediaId", new hh.a("cDubMediaId", "INTEGER", true, 0));
                _columnsEpisodeswall.put("cDubMediaHDId", new hh.a("cDubMediaHDId", "INTEGER", true, 0));
                _columnsEpisodeswall.put("fSubUrl", new hh.a("fSubUrl", "TEXT", false, 0));
                _columnsEpisodeswall.put("fDubUrl", new hh.a("fDubUrl", "TEXT", false, 0));
                _columnsEpisodeswall.put("apId", new hh.a("apId", "TEXT", false, 0));
                _columnsEpisodeswall.put("kaSubId", new hh.a("kaSubId", "TEXT", false, 0));
                _columnsEpisodeswall.put("kaDubId", new hh.a("kaDubId", "TEXT", false, 0));
                _columnsEpisodeswall.put("ultimaInfo", new hh.a("ultimaInfo", "TEXT", false, 0));
                _columnsEpisodeswall.put("kwikId", new hh.a("kwikId", "TEXT", false, 0));
                _columnsEpisodeswall.put("hydraxSubId", new hh.a("hydraxSubId", "TEXT", false, 0));
                _columnsEpisodeswall.put("hydraxDubId", new hh.a("hydraxDubId", "TEXT", false, 0));
                final HashSet<hh.b> _foreignKeysEpisodeswall = new HashSet<hh.b>(0);
                final HashSet<hh.d> _indicesEpisodeswall = new HashSet<hh.d>(1);
                // The column list keeps the index order videoId then type, the same order as in
                // the CREATE UNIQUE INDEX statement.
                _indicesEpisodeswall.add(new hh.d("index_episodeswall_videoId_type", true, Arrays.asList("videoId", "type")));
                final hh _infoEpisodeswall = new hh("episodeswall", _columnsEpisodeswall, _foreignKeysEpisodeswall, _indicesEpisodeswall);
                final hh _existingEpisodeswall = hh.a(_db, "episodeswall");
                if (!_infoEpisodeswall.equals(_existingEpisodeswall)) {
                    throw new IllegalStateException("Migration didn't properly handle episodeswall(com.peltavia.tube.model.EpisodeWallModel).\n"
                            + " Expected:\n" + _infoEpisodeswall + "\n"
                            + " Found:\n" + _existingEpisodeswall);
                }
                // Two entries: genreId as the NOT NULL key at position 1 and genreTitle as
                // nullable TEXT.
                final HashMap<String, hh.a> _columnsGenre = new HashMap<String, hh.a>(2);
                _columnsGenre.put("genreId", new hh.a("genreId", "INTEGER", true, 1));
                _columnsGenre.put("genreTitle", new hh.a("genreTitle", "TEXT", false, 0));
                final HashSet<hh.b> _foreignKeysGenre = new HashSet<hh.b>(0);
                final HashSet<hh.d> _indicesGenre = new HashSet<hh.d>(0);
                final hh _infoGenre = new hh("genre", _columnsGenre, _foreignKeysGenre, _indicesGenre);
                final hh _existingGenre = hh.a(_db, "genre");
                if (!_infoGenre.equals(_existingGenre)) {
                    throw new IllegalStateException("Migration didn't properly handle genre(com.peltavia.tube.model.GenreListModel).\n"
                            + " Expected:\n" + _infoGenre + "\n"
                            + " Found:\n" + _existingGenre);
                }
                // 18 entries, one per upcoming column, with upcomingVideoId as the only key
                // column.
                final HashMap<String, hh.a> _columnsUpcoming = new HashMap<String, hh.a>(18);
                _columnsUpcoming.put("upcomingVideoId", new hh.a("upcomingVideoId", "INTEGER", true, 1));
                _columnsUpcoming.put("isHighlight", new hh.a("isHighlight", "INTEGER", true, 0));
                _columnsUpcoming.put("animeId", new hh.a("animeId", "INTEGER", true, 0));
                _columnsUpcoming.put("upcomingVideoTitle", new hh.a("upcomingVideoTitle", "TEXT", false, 0));
                _columnsUpcoming.put("upcomingVideoDescription", new hh.a("upcomingVideoDescription", "TEXT", false, 0));
                _columnsUpcoming.put("episodeNumber", new hh.a("episodeNumber", "INTEGER", true, 0));
                _columnsUpcoming.put("animeImageTall", new hh.a("animeImageTall", "TEXT", false, 0));
                _columnsUpcoming.put("upcomingVideoType", new hh.a("upcomingVideoType", "INTEGER", true, 0));
                _columnsUpcoming.put("seasonNumber", new hh.a("seasonNumber", "INTEGER", true, 0));
                _columnsUpcoming.put("seasonType", new hh.a("seasonType", "INTEGER", true, 0));
                _columnsUpcoming.put("releaseDate", new hh.a("releaseDate", "TEXT", false, 0));
                _columnsUpcoming.put("upcomingVideoTimestamp", new hh.a("upcomingVideoTimestamp", "TEXT", false, 0));
                _columnsUpcoming.put("upcomingVideoImage", new hh.a("upcomingVideoImage", "TEXT", false, 0));
                _columnsUpcoming.put("upcomingVideoLink", new hh.a("upcomingVideoLink", "TEXT", false, 0));
                _columnsUpcoming.put("animeTitle", new hh.a("animeTitle", "TEXT", false, 0));
                _columnsUpcoming.put("animeImage", new hh.a("animeImage", "TEXT", false, 0));
                _columnsUpcoming.put("headerText", new hh.a("headerText", "TEXT", false, 0));
                _columnsUpcoming.put("currentHeaderItem", new hh.a("currentHeaderItem", "INTEGER", true, 0));
                final HashSet<hh.b> _foreignKeysUpcoming = new HashSet<hh.b>(0);
                final HashSet<hh.d> _indicesUpcoming = new HashSet<hh.d>(0);
                final hh _infoUpcoming = new hh("upcoming", _columnsUpcoming, _foreignKeysUpcoming, _indicesUpcoming);
                final hh _existingUpcoming = hh.a(_db, "upcoming");
                if (!_infoUpcoming.equals(_existingUpcoming)) {
                    throw new IllegalStateException("Migration didn't properly handle upcoming(com.peltavia.tube.model.UpcomingModel).\n"
                            + " Expected:\n" + _infoUpcoming + "\n"
                            + " Found:\n" + _existingUpcoming);
                }
                // Five entries; id is the key, and sent and videoId are the only other NOT NULL
                // columns.
                final HashMap<String, hh.a> _columnsTimer = new HashMap<String, hh.a>(5);
                _columnsTimer.put("id", new hh.a("id", "INTEGER", true, 1));
                _columnsTimer.put("sent", new hh.a("sent", "INTEGER", true, 0));
                _columnsTimer.put("videoId", new hh.a("videoId", "INTEGER", true, 0));
                _columnsTimer.put("secs", new hh.a("secs", "TEXT", false, 0));
                _columnsTimer.put("video_type", new hh.a("video_type", "TEXT", false, 0));
                final HashSet<hh.b> _foreignKeysTimer = new HashSet<hh.b>(0);
                final HashSet<hh.d> _indicesTimer = new HashSet<hh.d>(0);
                final hh _infoTimer = new hh("timer", _columnsTimer, _foreignKeysTimer, _indicesTimer);
                final hh _existingTimer = hh.a(_db, "timer");
                if (!_infoTimer.equals(_existingTimer)) {
                    throw new IllegalStateException("Migration didn't properly handle timer(com.peltavia.tube.model.TimerModel).\n"
                            + " Expected:\n" + _infoTimer + "\n"
                            + " Found:\n" + _existingTimer);
                }
                // Eight entries; userId and userType are the only NOT NULL columns, and the two
                // total columns stay TEXT here as in the CREATE statement.
                final HashMap<String, hh.a> _columnsLeaderboard = new HashMap<String, hh.a>(8);
                _columnsLeaderboard.put("userId", new hh.a("userId", "INTEGER", true, 1));
                _columnsLeaderboard.put("name", new hh.a("name", "TEXT", false, 0));
                _columnsLeaderboard.put("image", new hh.a("image", "TEXT", false, 0));
                _columnsLeaderboard.put("coverImage", new hh.a("coverImage", "TEXT", false, 0));
                _columnsLeaderboard.put("userType", new hh.a("userType", "INTEGER", true, 0));
                _columnsLeaderboard.put("totalSeconds", new hh.a("totalSeconds", "TEXT", false, 0));
                _columnsLeaderboard.put("totalVideos", new hh.a("totalVideos", "TEXT", false, 0));
                _columnsLeaderboard.put("userTimestamp", new hh.a("userTimestamp", "TEXT", false, 0));
                final HashSet<hh.b> _foreignKeysLeaderboard = new HashSet<hh.b>(0);
                final HashSet<hh.d> _indicesLeaderboard = new HashSet<hh.d>(0);
                final hh _infoLeaderboard = new hh("leaderboard", _columnsLeaderboard, _foreignKeysLeaderboard, _indicesLeaderboard);
                final hh _existingLeaderboard = hh.a(_db, "leaderboard");
                if (!_infoLeaderboard.equals(_existingLeaderboard)) {
                    throw new IllegalStateException("Migration didn't properly handle leaderboard(com.peltavia.tube.model.LeaderBoardModel).\n"
                            + " Expected:\n" + _infoLeaderboard + "\n"
                            + " Found:\n" + _existingLeaderboard);
                }
                // Nine entries for downloader.
                final HashMap<String, hh.a> _columnsDownloader = new HashMap<String, hh.a>(9);
                // downloadId is NOT NULL but has position 0, because the table's key is id.
                _columnsDownloader.put("downloadId", new hh.a("downloadId", "INTEGER", true, 0));
                _columnsDownloader.put("id", new hh.a("id", "INTEGER", true, 1));
                _columnsDownloader.put("video_type", new hh.a("video_type", "TEXT", false, 0));
                _columnsDownloader.put("url", new hh.a("url", "TEXT", false, 0));
                _columnsDownloader.put("path", new hh.a("path", "TEXT", false, 0));
                _columnsDownloader.put("title", new hh.a("title", "TEXT", false, 0));
                _columnsDownloader.put("episode", new hh.a("episode", "TEXT", false, 0));
                _columnsDownloader.put("fileName", new hh.a("fileName", "TEXT", false, 0));
                _columnsDownloader.put("quality", new hh.a("quality", "INTEGER", true, 0));
                final HashSet<hh.b> _foreignKeysDownloader = new HashSet<hh.b>(0);
                final HashSet<hh.d> _indicesDownloader = new HashSet<hh.d>(0);
                final hh _infoDownloader = new hh("downloader", _columnsDownloader, _foreignKeysDownloader, _indicesDownloader);
                final hh _existingDownloader = hh.a(_db, "downloader");
                if (!_infoDownloader.equals(_existingDownloader)) {
                    throw new IllegalStateException("Migration didn't properly handle downloader(com.peltavia.tube.model.DownloaderModel).\n"
                            + " Expected:\n" + _infoDownloader + "\n"
                            + " Found:\n" + _existingDownloader);
                }
            }

            @Override
            public void g(hj _db) {
            }
        }, "3a7d184c6dafcf95e246735bd4771778", "54cfa8914fe2c32070ec5613e1fed1c2");
        // The configuration's context and name and the callback built above are the only settings
        // copied into the helper configuration.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // The helper comes from the factory carried in the configuration and is returned
        // unchanged.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "anime","season","episodes","episodeswall","genre","upcoming","timer","leaderboard","downloader");
    }

    @Override
    public AnimeDao getAnimeDao() {
        if (_animeDao != null) {
            return _animeDao;
        } else {
            synchronized(this) {
                // Second null check inside the lock: two threads can both miss on the unlocked
                // read, and this check makes the second one reuse the object the first one built
                // instead of replacing it.
                if(_animeDao == null) {
                    _animeDao = new AnimeDaoImpl(this);
                }
                // Returning inside the lock hands back the object this thread either just built or
                // found already stored by another thread.
                return _animeDao;
            }
        }
    }

    @Override
    public SeasonDao getSeasonDao() {
        if (_seasonDao != null) {
            return _seasonDao;
        } else {
            synchronized(this) {
                if(_seasonDao == null) {
                    _seasonDao = new SeasonDaoImpl(this);
                }
                return _seasonDao;
            }
        }
    }

    @Override
    public EpisodeDao getEpisodeDao() {
        if (_episodeDao != null) {
            return _episodeDao;
        } else {
            synchronized(this) {
                if(_episodeDao == null) {
                    _episodeDao = new EpisodeDaoImpl(this);
                }
                return _episodeDao;
            }
        }
    }

    @Override
    public EpisodeWallDao getEpisodeWallDao() {
        if (_episodeWallDao != null) {
            return _episodeWallDao;
        } else {
            synchronized(this) {
                if(_episodeWallDao == null) {
                    _episodeWallDao = new EpisodeWallDaoImpl(this);
                }
                return _episodeWallDao;
            }
        }
    }

    @Override
    public GenreDao getGenreDao() {
        if (_genreDao != null) {
            return _genreDao;
        } else {
            synchronized(this) {
                if(_genreDao == null) {
                    _genreDao = new GenreDaoImpl(this);
                }
                return _genreDao;
            }
        }
    }

    @Override
    public UpcomingDao getUpcomingDao() {
        if (_upcomingDao != null) {
            return _upcomingDao;
        } else {
            synchronized(this) {
                if(_upcomingDao == null) {
                    _upcomingDao = new UpcomingDaoImpl(this);
                }
                return _upcomingDao;
            }
        }
    }

    @Override
    public TimerDao getTimerDao() {
        if (_timerDao != null) {
            return _timerDao;
        } else {
            synchronized(this) {
                if(_timerDao == null) {
                    _timerDao = new TimerDaoImpl(this);
                }
                return _timerDao;
            }
        }
    }

    @Override
    public LeaderBoardDao getLeaderBoardDao() {
        if (_leaderBoardDao != null) {
            return _leaderBoardDao;
        } else {
            synchronized(this) {
                if(_leaderBoardDao == null) {
                    _leaderBoardDao = new LeaderBoardDaoImpl(this);
                }
                return _leaderBoardDao;
            }
        }
    }

    @Override
    public DownloaderDao getDownloaderDao() {
        if (_downloaderDao != null) {
            return _downloaderDao;
        } else {
            synchronized(this) {
                if(_downloaderDao == null) {
                    _downloaderDao = new DownloaderDaoImpl(this);
                }
                return _downloaderDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // The writable database is fetched before the transaction starts, because the finally
        // block needs it for the checkpoint and the VACUUM check.
        final androidx.sqlite.db.SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            // DELETE FROM keeps each table and its indices and removes only the rows; for the
            // AUTOINCREMENT tables SQLite keeps the last used id, so after clearing, new episodes,
            // episodeswall or timer rows continue numbering above the old maximum.
            for (String table : new String[]{"anime", "season", "episodes", "episodeswall", "genre", "upcoming", "timer", "leaderboard", "downloader"}) {
                _db.execSQL("DELETE FROM `" + table + "`");
            }
            // Marking success is what lets endTransaction commit the deletes; if any DELETE
            // throws, this line is skipped and the whole batch is rolled back, leaving every table
            // as it was.
            setTransactionSuccessful();
        } finally {
            // Runs whether the deletes succeeded or failed, so the transaction is always closed
            // before the steps below.
            endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it runs only when none is open here,
            // for example not when clearAllTables was called from within a caller's own
            // transaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
