package dk.velberel.bnet.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import dk.velberel.bnet.api.ApplicationContext;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.api.requests.AppMetaManager;
import dk.velberel.bnet.feed.model.MediaItem;

import java.util.Collections;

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
        videoView.setVideoURI(Uri.parse(item.getImageUrl()), Collections.singletonMap("Assemble-Metadata",
                new AppMetaManager(VolleySingleton.getInstance().getToken(), ApplicationContext.getInstance()).getAppMetaDataModelAsJsonString()));
        videoView.start();
    }
}
