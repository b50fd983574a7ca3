package com.galvelia.hindiradiohd.Favorite;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Access to the favourites table. delete matches by primary key, so a new object carrying the
 * station's id removes the stored row.
 */
@Dao
public interface FavoriteDao {
    @Insert
    void addData(FavoriteList favoriteList);

    @Query("SELECT * FROM favoritelist")
    List<FavoriteList> getFavoriteData();

    /**
     * Returns 1 when the id is stored, 0 otherwise.
     */
    @Query("SELECT EXISTS (SELECT 1 FROM favoritelist WHERE id = :id)")
    int isFavorite(int id);

    @Delete
    void delete(FavoriteList favoriteList);
}
