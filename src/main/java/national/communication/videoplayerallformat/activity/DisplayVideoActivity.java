/*
 * Plays one video file with standard controls and resumes it through the shared PlayerState
 * fields. onCreate seeks to the stored position and starts playback only when autoPlay is set.
 * onPause writes the current position and playing flag back, so the next creation picks up from
 * there.
 */
package national.communication.videoplayerallformat.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import national.communication.videoplayerallformat.R;
import unnamed.PlayerState;

/** Plays the file named by the extra "videofilename" from PlayerState.position. */
public class DisplayVideoActivity extends AppCompatActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_video);
        videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("videofilename"));
        videoView.seekTo(PlayerState.position);
        if (PlayerState.autoPlay) {
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        PlayerState.position = videoView.getCurrentPosition();
        // Read before pause(), since after it isPlaying would report false.
        PlayerState.autoPlay = videoView.isPlaying();
        videoView.pause();
        super.onPause();
    }
}
