/*
 * Hosts the playlist picker for one song. It reads the song from the launching intent, shows a
 * titled screen and places an AddToPlaylistFragment in add-song mode into the content area; the
 * screen closes from the title icon or from the fragment.
 */
package org.dorronix.cloudmusic.ui.playlist;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.ui.base.BaseActivity;
import org.dorronix.cloudmusic.view.TitleView;

public class AddToPlaylistActivity extends BaseActivity implements View.OnClickListener {
    TitleView titleView;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_out_to_bottom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_icon:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseSong song = getIntent().getParcelableExtra("extra_song");
        // Without a song there is nothing to add, so the activity closes before any layout is set.
        if (song == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_fragment_content_title);
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setOnIconClickListener(this);
        titleView.setTitle("Add to Playlist");
        FragmentManager fm = getSupportFragmentManager();
        AddToPlaylistFragment fragment = new AddToPlaylistFragment();
        Bundle data = new Bundle();
        // Type 1 makes the fragment add this song when a playlist row is clicked, instead of
        // opening that playlist.
        data.putInt("extra_type", 1);
        data.putParcelable("extra_song", song);
        fragment.setArguments(data);
        fm.beginTransaction().replace(R.id.fragment_content, fragment).commit();
    }
}
