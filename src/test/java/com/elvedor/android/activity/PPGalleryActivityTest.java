package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;
import com.elvedor.android.PPConstant;
import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.Photo;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Photo viewer (job 4): PPGalleryActivity opens on the tapped photo of a post's list and counts the pages as they turn. */
@RunWith(RobolectricTestRunner.class)
public class PPGalleryActivityTest {

    @Test
    public void opensOnTheTappedPhotoAndFollowsThePager() {
        ArrayList<Photo> photos = new ArrayList<>();
        for (String url : new String[]{"http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg", "http://127.0.0.1/c.jpg"}) {
            Photo photo = new Photo();
            photo.setUrl(url);
            photos.add(photo);
        }
        // as PPPicDynamicProvider starts it for the second photo of a post
        PPConstant.photos = photos;
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PPGalleryActivity.class);
        intent.putExtra(PPGalleryActivity.INTENT_PAGE_INDEX, 1);
        PPGalleryActivity screen = Robolectric.buildActivity(PPGalleryActivity.class, intent).setup().get();

        TextView index = screen.findViewById(R.id.id_gallery_top_right_btn);
        assertEquals("2/3", index.getText().toString());
        ((ViewPager) screen.findViewById(R.id.id_gallery_pager)).setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
    }
}
