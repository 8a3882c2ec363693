/*
 * Feeds a ViewPager a practically endless run of avatar pages, each a freshly inflated layout
 * whose ImageView shows a picture from one of two fixed 100-entry URL lists in the companion
 * object. When the pager asks for a page, instantiateItem picks a list from UserUtils.getSex() and
 * wraps the page position into it with a modulo. It then optionally resizes the image view to a
 * square of avatarHeight, starts an asynchronous Glide load and adds the view to the container.
 * The inflated view itself is the page key, so isViewFromObject can compare it by equality and
 * destroyItem can remove it by casting. No per-page state is kept, so every page is rebuilt from
 * its position alone.
 */
package com.elvedor.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.valmenix.yuanquan.R
import com.welnotix.android.GlideApp
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.UserUtils

/**
 * avatarHeight is the unconverted side length applied to both the width and the height of each
 * avatar. It defaults to 30, and null leaves the sizes from the layout untouched. Because it is a
 * var read on every instantiateItem call, changing it affects only pages created afterwards, not
 * ones the pager already holds.
 */
class HomeVideoSpeedAvatarBannerAdapterN(var avatarHeight: Int? = 30) : PagerAdapter() {

    companion object {
        /**
         * One of the two fixed image sources, shared by every instance because it sits in the
         * companion object. Its 100 entries are indexed by page position modulo the list size, so
         * page 0 shows the first entry, page 99 the last and page 100 the first again. Entries can
         * be added or removed without other changes, but the list must not be empty, because
         * position % 0 throws ArithmeticException.
         */
        private val maleUrls = listOf(
            "https://res.photos.example/prod/photo/img/a001.jpeg",
            "https://res.photos.example/prod/photo/img/a002.jpeg",
            "https://res.photos.example/prod/photo/img/a003.jpeg",
            "https://res.photos.example/prod/photo/img/a004.jpeg",
            "https://res.photos.example/prod/photo/img/a005.jpeg",
            "https://res.photos.example/prod/photo/img/a006.jpeg",
            "https://res.photos.example/prod/photo/img/a007.jpeg",
            "https://res.photos.example/prod/photo/img/a008.jpeg",
            "https://res.photos.example/prod/photo/img/a009.jpeg",
            "https://res.photos.example/prod/photo/img/a010.jpeg",
            "https://res.photos.example/prod/photo/img/a011.jpeg",
            "https://res.photos.example/prod/photo/img/a012.jpeg",
            "https://res.photos.example/prod/photo/img/a013.jpg",
            "https://res.photos.example/prod/photo/img/a014.jpeg",
            "https://res.photos.example/prod/photo/img/a015.jpg",
            "https://res.photos.example/prod/photo/img/a016.png",
            "https://res.photos.example/prod/photo/img/a017.jpg",
            "https://res.photos.example/prod/photo/img/a018.jpeg",
            "https://res.photos.example/prod/photo/img/a019.jpeg",
            "https://res.photos.example/prod/photo/img/a020.jpeg",
            "https://res.photos.example/prod/photo/img/a021.jpeg",
            "https://res.photos.example/prod/photo/img/a022.jpeg",
            "https://res.photos.example/prod/photo/img/a023.jpeg",
            "https://res.photos.example/prod/photo/img/a024.jpeg",
            "https://res.photos.example/prod/photo/img/a025.jpeg",
            "https://res.photos.example/prod/photo/img/a026.jpeg",
            "https://res.photos.example/prod/photo/img/a027.jpeg",
            "https://res.photos.example/prod/photo/img/a028.jpeg",
            "https://res.photos.example/prod/photo/img/a029.jpeg",
            "https://res.photos.example/prod/photo/img/a030.jpeg",
            "https://res.photos.example/prod/photo/img/a031.jpeg",
            "https://res.photos.example/prod/photo/img/a032.jpg",
            "https://res.photos.example/prod/photo/img/a033.jpg",
            "https://res.photos.example/prod/photo/img/a034.jpeg",
            "https://res.photos.example/prod/photo/img/a035.jpg",
            "https://res.photos.example/prod/photo/img/a036.jpg",
            "https://res.photos.example/prod/photo/img/a037.jpeg",
            "https://res.photos.example/prod/photo/img/a038.jpeg",
            "https://res.photos.example/prod/photo/img/a039.jpeg",
            "https://res.photos.example/prod/photo/img/a040.jpeg",
            "https://res.photos.example/prod/photo/img/a041.jpeg",
            "https://res.photos.example/prod/photo/img/a042.jpeg",
            "https://res.photos.example/prod/photo/img/a043.jpeg",
            "https://res.photos.example/prod/photo/img/a044.jpeg",
            "https://res.photos.example/prod/photo/img/a045.jpeg",
            "https://res.photos.example/prod/photo/img/a046.jpeg",
            "https://res.photos.example/prod/photo/img/a047.jpg",
            "https://res.photos.example/prod/photo/img/a048.jpeg",
            "https://res.photos.example/prod/photo/img/a049.jpeg",
            "https://res.photos.example/prod/photo/img/a050.jpeg",
            "https://res.photos.example/prod/photo/img/a051.jpeg",
            "https://res.photos.example/prod/photo/img/a052.jpeg",
            "https://res.photos.example/prod/photo/img/a053.jpeg",
            "https://res.photos.example/prod/photo/img/a054.jpeg",
            "https://res.photos.example/prod/photo/img/a055.jpeg",
            "https://res.photos.example/prod/photo/img/a056.jpeg",
            "https://res.photos.example/prod/photo/img/a057.jpg",
            "https://res.photos.example/prod/photo/img/a058.jpeg",
            "https://res.photos.example/prod/photo/img/a059.jpeg",
            "https://res.photos.example/prod/photo/img/a060.jpeg",
            "https://res.photos.example/prod/photo/img/a061.jpeg",
            "https://res.photos.example/prod/photo/img/a062.jpeg",
            "https://res.photos.example/prod/photo/img/a063.jpeg",
            "https://res.photos.example/prod/photo/img/a064.jpeg",
            "https://res.photos.example/prod/photo/img/a065.jpeg",
            "https://res.photos.example/prod/photo/img/a066.jpeg",
            "https://res.photos.example/prod/photo/img/a067.jpeg",
            "https://res.photos.example/prod/photo/img/a068.jpeg",
            "https://res.photos.example/prod/photo/img/a069.png",
            "https://res.photos.example/prod/photo/img/a070.jpg",
            "https://res.photos.example/prod/photo/img/a071.jpeg",
            "https://res.photos.example/prod/photo/img/a072.jpeg",
            "https://res.photos.example/prod/photo/img/a073.jpg",
            "https://res.photos.example/prod/photo/img/a074.jpg",
            "https://res.photos.example/prod/photo/img/a075.jpeg",
            "https://res.photos.example/prod/photo/img/a076.jpeg",
            "https://res.photos.example/prod/photo/img/a077.jpeg",
            "https://res.photos.example/prod/photo/img/a078.jpg",
            "https://res.photos.example/prod/photo/img/a079.jpeg",
            "https://res.photos.example/prod/photo/img/a080.jpg",
            "https://res.photos.example/prod/photo/img/a081.jpg",
            "https://res.photos.example/prod/photo/img/a082.jpeg",
            "https://res.photos.example/prod/photo/img/a083.jpeg",
            "https://res.photos.example/prod/photo/img/a084.jpeg",
            "https://res.photos.example/prod/photo/img/a085.jpeg",
            "https://res.photos.example/prod/photo/img/a086.png",
            "https://res.photos.example/prod/photo/img/a087.jpeg",
            "https://res.photos.example/prod/photo/img/a088.jpeg",
            "https://res.photos.example/prod/photo/img/a089.jpeg",
            "https://res.photos.example/prod/photo/img/a090.jpeg",
            "https://res.photos.example/prod/photo/img/a091.jpeg",
            "https://res.photos.example/prod/photo/img/a092.jpg",
            "https://res.photos.example/prod/photo/img/a093.jpeg",
            "https://res.photos.example/prod/photo/img/a094.jpeg",
            "https://thirdwx.qlogo.cn/mmopen/vi_32/placeholder/132",
            "https://res.photos.example/prod/photo/img/a096.jpeg",
            "https://res.photos.example/prod/photo/img/a097.jpeg",
            "https://res.photos.example/prod/photo/img/a098.jpg",
            "https://res.photos.example/prod/photo/img/a099.jpeg",
            "https://res.photos.example/prod/photo/img/a100.jpg",
        )

        /**
         * Counterpart list used when UserUtils.getSex() returns 0. It also holds 100 entries, so
         * both lists wrap at the same position and a given page shows the same-numbered slot in
         * whichever list is chosen.
         */
        private val femaleUrls = listOf(
            "https://res.photos.example/prod/photo/img/b001.jpg",
            "https://res.photos.example/prod/photo/img/b002.jpg",
            "https://res.photos.example/prod/photo/img/b003.jpg",
            "https://res.photos.example/prod/photo/img/b004.jpg",
            "https://res.photos.example/prod/photo/img/b005.jpg",
            "https://res.photos.example/prod/photo/img/b006.jpg",
            "https://res.photos.example/prod/photo/img/b007.png",
            "https://res.photos.example/prod/photo/img/b008.jpg",
            "https://res.photos.example/prod/photo/img/b009.jpg",
            "https://res.photos.example/prod/photo/img/b010.jpg",
            "https://res.photos.example/prod/photo/img/b011.jpg",
            "https://res.photos.example/prod/photo/img/b012.jpg",
            "https://res.photos.example/prod/photo/img/b013.jpeg",
            "https://res.photos.example/prod/photo/img/b014.jpg",
            "https://res.photos.example/prod/photo/img/b015.jpg",
            "https://res.photos.example/prod/photo/img/b016.jpg",
            "https://res.photos.example/prod/photo/img/b017.jpeg",
            "https://res.photos.example/prod/photo/img/b018.jpg",
            "https://res.photos.example/prod/photo/img/b019.jpg",
            "https://res.photos.example/prod/photo/img/b020.jpeg",
            "https://res.photos.example/prod/photo/img/b021.jpg",
            "https://res.photos.example/prod/photo/img/b022.jpeg",
            "https://res.photos.example/prod/photo/img/b023.jpg",
            "https://res.photos.example/prod/photo/img/b024.jpg",
            "https://res.photos.example/prod/photo/img/b025.jpg",
            "https://res.photos.example/prod/photo/img/b026.jpeg",
            "https://res.photos.example/prod/photo/img/b027.jpeg",
            "https://res.photos.example/prod/photo/img/b028.jpg",
            "https://res.photos.example/prod/photo/img/b029.jpeg",
            "https://res.photos.example/prod/photo/img/b030.png",
            "https://res.photos.example/prod/photo/img/b031.jpg",
            "https://res.photos.example/prod/photo/img/b032.jpg",
            "https://res.photos.example/prod/photo/img/b033.jpeg",
            "https://res.photos.example/prod/photo/img/b034.jpeg",
            "https://res.photos.example/prod/photo/img/b035.jpg",
            "https://res.photos.example/prod/photo/img/b036.jpeg",
            "https://res.photos.example/prod/photo/img/b037.jpg",
            "https://res.photos.example/prod/photo/img/b038.jpeg",
            "https://res.photos.example/prod/photo/img/b039.png",
            "https://res.photos.example/prod/photo/img/b040.jpg",
            "https://res.photos.example/prod/photo/img/b041.jpg",
            "https://res.photos.example/prod/photo/img/b042.jpg",
            "https://res.photos.example/prod/photo/img/b043.jpeg",
            "https://res.photos.example/prod/photo/img/b044.jpg",
            "https://res.photos.example/prod/photo/img/b045.jpeg",
            "https://res.photos.example/prod/photo/img/b046.jpeg",
            "https://res.photos.example/prod/photo/img/b047.jpg",
            "https://res.photos.example/prod/photo/img/b048.jpg",
            "https://res.photos.example/prod/photo/img/b049.jpeg",
            "https://res.photos.example/prod/photo/img/b050.jpg",
            "https://res.photos.example/prod/photo/img/b051.jpeg",
            "https://res.photos.example/prod/photo/img/b052.jpg",
            "https://res.photos.example/prod/photo/img/b053.jpg",
            "https://res.photos.example/prod/photo/img/b054.jpg",
            "https://res.photos.example/prod/photo/img/b055.jpg",
            "https://res.photos.example/prod/photo/img/b056.jpg",
            "https://res.photos.example/prod/photo/img/b057.jpeg",
            "https://res.photos.example/prod/photo/img/b058.jpeg",
            "https://res.photos.example/prod/photo/img/b059.jpg",
            "https://res.photos.example/prod/photo/img/b060.jpeg",
            "https://res.photos.example/prod/photo/img/b061.jpg",
            "https://res.photos.example/prod/photo/img/b062.jpg",
            "https://res.photos.example/prod/photo/img/b063.jpg",
            "https://res.photos.example/prod/photo/img/b064.png",
            "https://res.photos.example/prod/photo/img/b065.jpeg",
            "https://res.photos.example/prod/photo/img/b066.jpg",
            "https://res.photos.example/prod/photo/img/b067.jpg",
            "https://res.photos.example/prod/photo/img/b068.png",
            "https://res.photos.example/prod/photo/img/b069.jpeg",
            "https://res.photos.example/prod/photo/img/b070.jpeg",
            "https://res.photos.example/prod/photo/img/b071.bmp",
            "https://res.photos.example/prod/photo/img/b072.jpeg",
            "https://res.photos.example/prod/photo/img/b073.jpeg",
            "https://res.photos.example/prod/photo/img/b074.jpeg",
            "https://res.photos.example/prod/photo/img/b075.jpg",
            "https://res.photos.example/prod/photo/img/b076.jpg",
            "https://res.photos.example/prod/photo/img/b077.jpg",
            "https://res.photos.example/prod/photo/img/b078.jpg",
            "https://res.photos.example/prod/photo/img/b079.jpg",
            "https://res.photos.example/prod/photo/img/b080.jpg",
            "https://res.photos.example/prod/photo/img/b081.jpeg",
            "https://res.photos.example/prod/photo/img/b082.jpeg",
            "https://res.photos.example/prod/photo/img/b083.jpeg",
            "https://res.photos.example/prod/photo/img/b084.png",
            "https://res.photos.example/prod/photo/img/b085.jpg",
            "https://res.photos.example/prod/photo/img/b086.jpg",
            "https://res.photos.example/prod/photo/img/b087.jpg",
            "https://res.photos.example/prod/photo/img/b088.jpg",
            "https://res.photos.example/prod/photo/img/b089.jpeg",
            "https://res.photos.example/prod/photo/img/b090.jpeg",
            "https://res.photos.example/prod/photo/img/b091.jpg",
            "https://res.photos.example/prod/photo/img/b092.jpg",
            "https://res.photos.example/prod/photo/img/b093.jpg",
            "https://res.photos.example/prod/photo/img/b094.jpg",
            "https://res.photos.example/prod/photo/img/b095.jpeg",
            "https://res.photos.example/prod/photo/img/b096.jpeg",
            "https://res.photos.example/prod/photo/img/b097.jpeg",
            "https://res.photos.example/prod/photo/img/b098.jpg",
            "https://res.photos.example/prod/photo/img/b099.jpeg",
            "https://res.photos.example/prod/photo/img/b100.jpg"
        )
    }

    /**
     * Called by the pager to match a page view against the key that instantiateItem returned.
     */
    override fun isViewFromObject(view: View, key: Any): Boolean {
        // The key is the inflated view itself, so the two arguments are the same object exactly
        // when view is the page for key. View does not override equals, so this is an identity
        // test.
        return view == key
    }

    /**
     * Builds the page for one position. The pager calls it for pages near the current one and
     * calls destroyItem when they fall out of range, so one position may be instantiated many
     * times. It shows the same image each time as long as getSex() keeps returning the same value.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The list is chosen anew on every call: a getSex() result of 0 selects femaleUrls and any
        // other value maleUrls. If that value changes while the pager is showing, pages created
        // later use the other list, while pages still alive keep their old image.
        val imgUrl = if (UserUtils.getSex() == 0) {
            // Wrapping keeps the index in range for any non-negative position. For example,
            // position 250 gives 250 % 100 = 50, the 51st entry, and the highest position the
            // pager can reach, Int.MAX_VALUE - 1 = 2147483646, gives 46.
            femaleUrls[position % femaleUrls.size]
        } else {
            // Same wrapping as above. Neighbouring pages step through consecutive entries, and
            // after index 99 they restart at index 0.
            maleUrls[position % maleUrls.size]
        }

        // attachToRoot is false, so inflate returns the layout root rather than the container, and
        // the root gets layout params suited to the container. The view is attached explicitly
        // further down, after it has been configured.
        val itemView = LayoutInflater.from(container.context)
            .inflate(R.layout.layout_video_speed_avatar, container, false)
        // Both apply blocks run on the avatar ImageView, and the sizing block comes first, so the
        // view has its final size before the image load starts.
        itemView.findViewById<ImageView>(R.id.image_avatar)
            .apply {
                // Skipped entirely when avatarHeight is null, leaving whatever width and height
                // the layout file declares.
                avatarHeight?.let {
                    // Height and width get the same converted value, making the avatar square;
                    // with the default of 30, both sides become DisplayUtils.toAutoSizePixels(30).
                    // The params are changed in place without requestLayout, which is enough
                    // because the view has not yet been attached or measured.
                    layoutParams.height = DisplayUtils.toAutoSizePixels(it)
                    layoutParams.width = DisplayUtils.toAutoSizePixels(it)
                }
            }
            .apply {
                // Glide.with(View) ties the request to the lifecycle of the screen hosting the
                // view. The load runs asynchronously, so the page can be added and shown before
                // its picture arrives.
                GlideApp.with(itemView)
                    .load(imgUrl)
                    .into(this)
            }

        // The pager expects instantiateItem itself to add the page to the container. Without this
        // step the page would never be displayed, and destroyItem would have nothing to remove.
        container.addView(itemView)
        // Returning the view makes it the page key that isViewFromObject and destroyItem later
        // receive.
        return itemView
    }

    /**
     * Called when a page leaves the range the pager keeps alive; view is the key that
     * instantiateItem returned for that position.
     */
    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        // The cast always holds, because instantiateItem only ever returns the inflated View.
        container.removeView(view as View)
    }

    // Practically endless so the banner keeps cycling through the avatars
    override fun getCount(): Int {
        // Positions run from 0 to Int.MAX_VALUE - 1, and the modulo in instantiateItem maps every
        // one of them onto a list entry. Position 0 has no page to its left, so scrolling in both
        // directions needs a starting position inside this range. The count and the lists never
        // change, so there is no data change to notify.
        return Int.MAX_VALUE
    }
}
