/*
 * Carries a chart entry parsed from JSON, with the "image_url" key mapped to imageUrl, and passes
 * it between Android components as a Parcel.
 */
package org.dorronix.cloudmusic.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Chart implements Parcelable {

    public int id;
    public int style;
    public int type;
    public String title;
    public String genre;
    public String imageUrl;
    public String router;

    public Chart() {

    }

    /**
     * The opt getters never throw, so an incomplete entry still builds a Chart with 0 or "" in the
     * missing fields.
     */
    public Chart(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        style = jsonObject.optInt("style");
        type = jsonObject.optInt("type");
        title = jsonObject.optString("title");
        genre = jsonObject.optString("genre");
        imageUrl = jsonObject.optString("image_url");
        router = jsonObject.optString("router");
    }

    /**
     * Reads id, style and type, then the four strings, in the same order writeToParcel writes
     * them; any new field must be written and read at the same position.
     */
    public static final Creator<Chart> CREATOR = new Creator<Chart>() {
        public Chart createFromParcel(Parcel source) {
            Chart chart = new Chart();
            chart.id = source.readInt();
            chart.style = source.readInt();
            chart.type = source.readInt();
            chart.title = source.readString();
            chart.genre = source.readString();
            chart.imageUrl = source.readString();
            chart.router = source.readString();
            return chart;
        }

        public Chart[] newArray(int size) {
            return new Chart[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match CREATOR.
        dest.writeInt(id);
        dest.writeInt(style);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(genre);
        dest.writeString(imageUrl);
        dest.writeString(router);
    }
}
