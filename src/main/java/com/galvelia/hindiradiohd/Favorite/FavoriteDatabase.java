package com.galvelia.hindiradiohd.Favorite;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The "myfavdb" database that every station fragment and the favourites list open.
 */
@Database(entities = {FavoriteList.class}, version = 1, exportSchema = false)
public abstract class FavoriteDatabase extends RoomDatabase {
    public abstract FavoriteDao favoriteDao();
}
