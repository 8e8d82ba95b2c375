/*
 * Tests the song models' JSON parsing: SCSong from a search track, BaseSong from and back to its
 * own JSON, and ItuneSong from a feed entry made of label objects. They also check play URLs, and
 * that BaseSong equality and hashing depend on source id and source type, not on the name.
 */
package org.dorronix.cloudmusic.model;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.config.ApiKeys;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SongModelsTest extends AppTest {

    @Test
    public void searchTrackBecomesAStreamWithAClientId() throws Exception {
        SCSong song = new SCSong(new JSONObject("{\"id\":100003,\"title\":\"Copper Rain\",\"duration\":174000,"
                + "\"playback_count\":48931,\"likes_count\":2437,\"artwork_url\":\"http://h/c.png\","
                + "\"stream_url\":\"http://h/stream/100003\",\"user\":{\"username\":\"Blue Harbor\"}}"));
        // SCSong sets source type 3; the track id becomes sourceId and the user's username becomes
        // the artist.
        assertEquals(3, song.sourceType);
        assertEquals(100003, song.sourceId);
        assertEquals("Copper Rain", song.name);
        assertEquals("Blue Harbor", song.artist);
        assertEquals("http://h/c.png", song.cover);
        assertEquals(174000, song.duration);
        assertEquals(48931, song.playCount);
        assertEquals(2437, song.favorCount);
        String url = song.getPlayUrl();
        // The play URL appends client_id to stream_url, and the value must be one of the keys in
        // ApiKeys.keys.
        assertTrue(url.startsWith("http://h/stream/100003?client_id="));
        assertTrue(Arrays.asList(ApiKeys.keys).contains(url.substring(url.indexOf('=') + 1)));
        // A track without a user leaves artist null instead of throwing.
        assertNull(new SCSong(new JSONObject("{\"id\":1}")).artist);

        // Songs of other sources play their url as it is.
        BaseSong chartSong = new BaseSong(new JSONObject("{\"source_id\":5,\"source_type\":6,\"url\":\"http://h/s\"}"));
        assertEquals("http://h/s", chartSong.getPlayUrl());
    }

    @Test
    public void songsKeepTheirSourceThroughJsonAndCompareByIt() throws Exception {
        BaseSong song = new BaseSong(new JSONObject("{\"source_id\":42,\"source_type\":3,\"name\":\"A\","
                + "\"artist\":\"B\",\"url\":\"http://h/a\",\"cover\":\"http://h/a.png\",\"duration\":9000}"));
        BaseSong back = new BaseSong(song.toJson());
        // Round-tripping through toJson loses nothing, since both objects serialise to the same
        // string.
        assertEquals(song.toJson().toString(), back.toJson().toString());
        assertEquals(song, back);
        // Changing the name keeps equality and leaves the HashSet with one element; changing
        // sourceType from 3 to 5 breaks equality.
        back.name = "other";
        assertEquals(song, back);
        assertEquals(1, new HashSet<>(Arrays.asList(song, back)).size());
        back.sourceType = 5;
        assertNotEquals(song, back);
    }

    @Test
    public void itunesEntryReadsLabelsAndTheFirstImage() throws Exception {
        ItuneSong song = new ItuneSong(new JSONObject("{\"im:name\":{\"label\":\"Orchard Lane\"},"
                + "\"im:image\":[{\"label\":\"http://h/55.png\"},{\"label\":\"http://h/170.png\"}],"
                + "\"im:artist\":{\"label\":\"Northfield\"}}"));
        // ItuneSong uses source type 4 and reads each field from a label; the cover is the first
        // of the two images.
        assertEquals(4, song.sourceType);
        assertEquals("Orchard Lane", song.name);
        assertEquals("Northfield", song.artist);
        assertEquals("http://h/55.png", song.cover);
        // An empty image array and missing keys leave name, cover and artist null.
        ItuneSong bare = new ItuneSong(new JSONObject("{\"im:image\":[]}"));
        assertNull(bare.name);
        assertNull(bare.cover);
        assertNull(bare.artist);
    }
}
