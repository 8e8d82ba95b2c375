/*
 * Defines the schema of music.db at version 1 and builds it when SQLiteOpenHelper first creates
 * the file. Song rows are shared: favorites and playlist entries point at them by source_id and
 * source_type. Triggers keep a ref_count on each song, so a song with no references left is
 * deleted. The recently-played and now-playing tables keep their own copies of the song fields.
 */
package org.dorronix.cloudmusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MusicDatabaseHelper extends SQLiteOpenHelper {

    public MusicDatabaseHelper(Context context) {
        super(context, "music.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ref_count starts at 0. It is changed only by the favorite and playlist_song triggers
        // below.
        execute(db, "CREATE TABLE IF NOT EXISTS song (id INTEGER PRIMARY KEY AUTOINCREMENT, source_id INTEGER, source_type INTEGER, name TEXT, url TEXT, cover TEXT, duration INTEGER, artist TEXT, ref_count INTEGER DEFAULT 0)");
        execute(db, "CREATE TABLE IF NOT EXISTS favorite (id INTEGER PRIMARY KEY AUTOINCREMENT, source_id INTEGER, source_type INTEGER)");
        execute(db, "CREATE TABLE IF NOT EXISTS playlist (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, pl_order INTEGER, song_num INTEGER)");
        execute(db, "CREATE TABLE IF NOT EXISTS playlist_song (id INTEGER PRIMARY KEY AUTOINCREMENT, source_id INTEGER, source_type INTEGER, pl_id INTEGER, song_order INTEGER)");
        execute(db, "CREATE TABLE IF NOT EXISTS recently (id INTEGER PRIMARY KEY AUTOINCREMENT, source_id INTEGER, source_type INTEGER, name TEXT, url TEXT, cover TEXT, duration INTEGER, artist TEXT)");
        execute(db, "CREATE TABLE IF NOT EXISTS now_playing (id INTEGER PRIMARY KEY AUTOINCREMENT, source_id INTEGER, source_type INTEGER, name TEXT, url TEXT, cover TEXT, song_order INTEGER, duration INTEGER, artist TEXT)");
        // Fires whenever ref_count is updated and deletes every song with that source pair once
        // its count is 0 or below. For example, a song that is a favorite and is in one playlist
        // has a count of 2, and removing both references takes it to 0 and deletes the row.
        execute(db, "CREATE TRIGGER IF NOT EXISTS t_song_update AFTER UPDATE OF ref_count ON song BEGIN DELETE FROM song WHERE source_id = OLD.source_id AND source_type = OLD.source_type AND ref_count <= 0;end;");
        execute(db, "CREATE TRIGGER IF NOT EXISTS t_favorite_insert AFTER INSERT ON favorite BEGIN UPDATE song SET ref_count = ref_count + 1 WHERE source_id = NEW.source_id AND source_type = NEW.source_type; end;");
        execute(db, "CREATE TRIGGER IF NOT EXISTS t_favorite_delete AFTER DELETE ON favorite BEGIN UPDATE song SET ref_count = ref_count - 1 WHERE source_id = OLD.source_id AND source_type = OLD.source_type; end;");
        // Deleting a playlist removes its entries. Each removed entry then fires
        // t_playlist_delete, so its song loses that reference too.
        execute(db, "CREATE TRIGGER IF NOT EXISTS t_playlist AFTER DELETE ON playlist FOR EACH ROW BEGIN DELETE FROM playlist_song WHERE pl_id = OLD.id; end;");
        execute(db, "CREATE TRIGGER IF NOT EXISTS t_playlist_insert AFTER INSERT ON playlist_song FOR EACH ROW BEGIN UPDATE song SET ref_count = ref_count + 1 WHERE source_id = NEW.source_id AND source_type = NEW.source_type; end;");
        execute(db, "CREATE TRIGGER IF NOT EXISTS t_playlist_delete AFTER DELETE ON playlist_song FOR EACH ROW BEGIN UPDATE song SET ref_count = ref_count - 1 WHERE source_id = OLD.source_id AND source_type = OLD.source_type; end;");
        // Keeps only the 200 newest rows by id. LIMIT -1 OFFSET 200 selects every row after the
        // first 200 in descending order, so the 201st insert removes the oldest row.
        execute(db, "CREATE TRIGGER IF NOT EXISTS recently_limit AFTER INSERT ON recently BEGIN DELETE FROM recently WHERE id IN (SELECT id FROM recently ORDER BY id DESC LIMIT -1 OFFSET 200); END;");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Runs one statement and logs any failure, so onCreate goes on with the remaining statements.
     */
    private void execute(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
