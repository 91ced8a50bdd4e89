// Stand-in for the video-monitoring player's login screen (h264.com.LoginActivity), an outside app
// on the phone that video.WatchActvity opens; a device program, not rebuilt. It shows what it was
// handed (the intent's component and extras) and, going back, ends as its caller expects.
package h264.com;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView shown = new TextView(this);
        Bundle extras = getIntent().getExtras();
        shown.setText(getIntent().getComponent().flattenToShortString() + (extras == null ? "" : " " + extras.keySet()));
        setContentView(shown);
    }
}
