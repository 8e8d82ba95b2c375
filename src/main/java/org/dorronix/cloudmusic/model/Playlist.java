/*
 * Maps a playlist between a database row, ContentValues and a Parcel, carrying id, name, song
 * count and order.
 */
package org.dorronix.cloudmusic.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class Playlist implements Parcelable {

    public int id;
    public String name;
    public int songNum;
    public int plOrder;

    public Playlist() {

    }

    /**
     * The cursor must be positioned on a row containing all four columns.
     */
    public Playlist(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("id"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        songNum = cursor.getInt(cursor.getColumnIndex("song_num"));
        plOrder = cursor.getInt(cursor.getColumnIndex("pl_order"));
    }

    /**
     * Reads in the exact order writeToParcel writes: id, name, songNum, plOrder.
     */
    public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {
        public Playlist createFromParcel(Parcel source) {
            Playlist pl = new Playlist();
            pl.id = source.readInt();
            pl.name = source.readString();
            pl.songNum = source.readInt();
            pl.plOrder = source.readInt();
            return pl;
        }

        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };

    /**
     * id is left out, so these values carry only name, song_num and pl_order and never set the row
     * id.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("song_num", songNum);
        values.put("pl_order", plOrder);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(songNum);
        dest.writeInt(plOrder);
    }
}
