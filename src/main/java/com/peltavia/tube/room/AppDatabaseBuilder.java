/*
 * Supplies the Lazy initializer for AppDatabase: invoke builds a Room database named animetube
 * from the application context. App's instance must exist before the first AppDatabase.getInstance
 * call.
 */
package com.peltavia.tube.room;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.peltavia.tube.App;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AppDatabaseBuilder extends Lambda implements Function0 {

    public static final AppDatabaseBuilder INSTANCE = new AppDatabaseBuilder();

    @Override
    public Object invoke() {
        return createDatabase();
    }

    public final AppDatabase createDatabase() {
        // If the schema version changes and no migration is provided, Room drops and recreates the
        // tables, so stored rows are lost.
        RoomDatabase database = Room.databaseBuilder(App.companion.getInstance().getApplicationContext(), AppDatabase.class, "animetube")
                .fallbackToDestructiveMigration()
                .build();

        return (AppDatabase)database;
    }


    AppDatabaseBuilder() {
        // Arity 0 matches Function0.
        super(0);
    }

}
