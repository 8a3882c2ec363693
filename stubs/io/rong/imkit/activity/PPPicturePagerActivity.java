// Stand-in for the app's IMKit picture viewer io.rong.imkit.activity.PPPicturePagerActivity (not served):
// shows the image message passed in the "message" extra full screen.
package io.rong.imkit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class PPPicturePagerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        Message message = getIntent().getParcelableExtra("message");
        if (message != null && message.getContent() instanceof ImageMessage) {
            ImageMessage content = (ImageMessage) message.getContent();
            if (content.getLocalUri() != null) image.setImageURI(content.getLocalUri());
        }
        image.setOnClickListener(v -> finish());
    }
}
