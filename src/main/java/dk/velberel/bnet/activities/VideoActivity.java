package dk.velberel.bnet.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.feed.model.MediaItem;

/**
 * Plays the video of the "item" extra from the backend, with the platform's controls.
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        MediaItem item = (MediaItem) getIntent().getSerializableExtra("item");
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(item.getImageUrl()), VolleyFeedHandles.headers());
        videoView.start();
    }
}
