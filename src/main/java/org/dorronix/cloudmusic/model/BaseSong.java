/*
 * Models a playable track that can be loaded from a database cursor or a JSON object and written
 * back to ContentValues, JSON or a Parcel. The cursor, JSON and ContentValues paths carry the same
 * seven fields under the same snake_case keys. Subclasses set sourceType to mark where a song came
 * from (3 in SCSong, 4 in ItuneSong), and getPlayUrl changes the returned address only for 3.
 */
package org.dorronix.cloudmusic.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;
import org.dorronix.cloudmusic.promotion.ClientConfig;

/**
 * A song is identified by the pair (sourceId, sourceType). equals, hashCode and
 * toSourceContentValues use only that pair. songId and the counters travel only through a Parcel.
 */
public class BaseSong implements Parcelable {

    public long songId;
    /**
     * Stays 0 unless a constructor or subclass sets it; together with sourceId it drives equality
     * and hashing.
     */
    public int sourceType = 0;
    public long sourceId;
    public String name;
    public String artist;
    public String url;
    public String cover;
    public long duration;
    // statistics
    public int playCount;
    public int favorCount;
    public int playlistId;
    public int songOrder;

    public BaseSong() {

    }

    /**
     * Expects the cursor to be positioned on a row that has all seven columns; songId, the
     * counters, playlistId and songOrder are not read and stay 0.
     */
    public BaseSong(Cursor cursor) {
        sourceId = cursor.getLong(cursor.getColumnIndex("source_id"));
        sourceType = cursor.getInt(cursor.getColumnIndex("source_type"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        artist = cursor.getString(cursor.getColumnIndex("artist"));
        url = cursor.getString(cursor.getColumnIndex("url"));
        cover = cursor.getString(cursor.getColumnIndex("cover"));
        duration = cursor.getLong(cursor.getColumnIndex("duration"));
    }

    /**
     * Missing keys give 0 for numbers and "" for strings rather than failing, so a malformed entry
     * yields a song with sourceId 0.
     */
    public BaseSong(JSONObject jsonObject) {
        sourceId = jsonObject.optLong("source_id");
        sourceType = jsonObject.optInt("source_type");
        name = jsonObject.optString("name");
        artist = jsonObject.optString("artist");
        url = jsonObject.optString("url");
        cover = jsonObject.optString("cover");
        duration = jsonObject.optLong("duration");
    }

    /**
     * For sourceType 3 the result is url, then "?client_id=", then the value from ClientConfig;
     * url "u" and value "c" give "u?client_id=c". Any other type returns url unchanged.
     */
    public String getPlayUrl() {
        // SoundCloud streams need the client id appended
        return sourceType == 3 ? String.format("%s?client_id=%s", url, ClientConfig.getInstance().pickClientHost()) : url;
    }

    /**
     * Uses the same seven keys the cursor constructor reads, so a row written from these values
     * reads back as an equal song.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("source_id", sourceId);
        values.put("source_type", sourceType);
        values.put("name", name);
        values.put("artist", artist);
        values.put("url", url);
        values.put("cover", cover);
        values.put("duration", duration);
        return values;
    }

    /**
     * Only the identifying pair, so it can match an existing row by source.
     */
    public ContentValues toSourceContentValues() {
        ContentValues values = new ContentValues();
        values.put("source_id", sourceId);
        values.put("source_type", sourceType);
        return values;
    }

    /**
     * JSONObject.put with a null value drops that key instead of storing it; a JSONException is
     * printed and the object built so far is returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("source_id", sourceId);
            jsonObject.put("source_type", sourceType);
            jsonObject.put("name", name);
            jsonObject.put("artist", artist);
            jsonObject.put("url", url);
            jsonObject.put("cover", cover);
            jsonObject.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field
     * means changing both. It always builds a plain BaseSong, so a subclass instance comes back
     * with its fields but not its type.
     */
    public static final Creator<BaseSong> CREATOR = new Creator<BaseSong>() {
        public BaseSong createFromParcel(Parcel source) {
            BaseSong song = new BaseSong();
            song.songId = source.readLong();
            song.sourceType = source.readInt();
            song.sourceId = source.readLong();
            song.name = source.readString();
            song.artist = source.readString();
            song.url = source.readString();
            song.cover = source.readString();
            song.duration = source.readLong();
            song.playCount = source.readInt();
            song.favorCount = source.readInt();
            song.playlistId = source.readInt();
            song.songOrder = source.readInt();
            return song;
        }

        public BaseSong[] newArray(int size) {
            return new BaseSong[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Any BaseSong subclass with the same pair counts as equal, so an SCSong can match a
        // BaseSong read from the database.
        return o != null
                && o instanceof BaseSong
                && sourceId == ((BaseSong) o).sourceId
                && sourceType == ((BaseSong) o).sourceType;
    }

    /**
     * From the same source pair as equals, so equal songs share a hash code.
     */
    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int as Long.hashCode does, then adds the type; sourceId 5
        // with sourceType 3 gives 31 * 5 + 3 = 158.
        return 31 * (int) (sourceId ^ (sourceId >>> 32)) + sourceType;
    }

    @Override
    public String toString() {
        // playlistId and songOrder are left out.
        return "BaseSong{" +
                "id=" + songId +
                ", sourceType=" + sourceType +
                ", sourceId=" + sourceId +
                ", name='" + name + '\'' +
                ", artist='" + artist + '\'' +
                ", url='" + url + '\'' +
                ", cover='" + cover + '\'' +
                ", duration=" + duration +
                ", playCount=" + playCount +
                ", favorCount=" + favorCount +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is fixed and must mirror CREATOR.createFromParcel.
        dest.writeLong(songId);
        dest.writeInt(sourceType);
        dest.writeLong(sourceId);
        dest.writeString(name);
        dest.writeString(artist);
        dest.writeString(url);
        dest.writeString(cover);
        dest.writeLong(duration);
        dest.writeInt(playCount);
        dest.writeInt(favorCount);
        dest.writeInt(playlistId);
        dest.writeInt(songOrder);
    }
}
