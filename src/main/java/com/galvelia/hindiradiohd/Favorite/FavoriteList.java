package com.galvelia.hindiradiohd.Favorite;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored favourite station. The id is the station's own id (0..144), which FavoriteAdapter
 * maps back to the station's fragment, so a station can be stored only once.
 */
@Entity(tableName = "favoritelist")
public class FavoriteList {
    @PrimaryKey
    private int id;
    private String name;
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
