/*
 * Describes a room's gift catalogue as a list of categories plus a flat list of gifts. Gift
 * details are not repeated inside categories: each CatGiftsBean holds only a gift_id and an order.
 * The list getters create and store an empty ArrayList when their field is null, so callers can
 * iterate or add without null checks. Anything added to a returned list stays in this object.
 * GiftsBean is a separate per-gift record with price, badge, media link and time fields.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoomGiftListResult extends BaseResult {

    private List<CatsBean> cats;
    /**
     * Typed as GiftListResult.Gift rather than the GiftsBean declared below, so the gift records
     * here have that class's shape.
     */
    private List<GiftListResult.Gift> gifts;

    /**
     * Never returns null. For example, if the response had no cats key, the first call stores a
     * new empty list and later calls return that same instance.
     */
    public List<CatsBean> getCats() {
        if (cats == null) {
            cats = new ArrayList<>();
        }
        return cats;
    }

    /**
     * Null is accepted here, and the next getCats call then replaces it with a fresh empty list. A
     * list passed in is stored as-is, so later changes the caller makes to it show through.
     */
    public void setCats(List<CatsBean> cats) {
        this.cats = cats;
    }

    /**
     * Follows the same lazy rule as getCats: the result is never null, and the list created on the
     * first call is kept.
     */
    public List<GiftListResult.Gift> getGifts() {
        if (gifts == null) {
            gifts = new ArrayList<>();
        }
        return gifts;
    }

    public void setGifts(List<GiftListResult.Gift> gifts) {
        this.gifts = gifts;
    }

    /**
     * One gift category holds an id and name, a level_down and level_up pair, a sub_group label, a
     * sort order, an activity name and the gifts it lists.
     */
    public static class CatsBean implements Serializable {

        private int id;
        private String name;
        private long level_down;
        private long level_up;
        private String sub_group;
        /**
         * The sort key is kept as an int. Nothing in this file sorts by it, so ordering is left to
         * whoever reads the lists.
         */
        private int order;
        private List<CatGiftsBean> cat_gifts;
        private String activity_name;

        public String getActivity_name() {
            return activity_name;
        }

        public void setActivity_name(String activity_name) {
            this.activity_name = activity_name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSub_group() {
            return sub_group;
        }

        public void setSub_group(String sub_group) {
            this.sub_group = sub_group;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public long getLevel_down() {
            return level_down;
        }

        /**
         * Takes an int while the field and getter are long, so this setter cannot store a value
         * outside the int range.
         */
        public void setLevel_down(int level_down) {
            this.level_down = level_down;
        }

        public long getLevel_up() {
            return level_up;
        }

        public void setLevel_up(long level_up) {
            this.level_up = level_up;
        }

        /**
         * Never returns null. The empty list created for a missing cat_gifts is stored, so adding
         * to it changes this category.
         */
        public List<CatGiftsBean> getCat_gifts() {
            if (cat_gifts == null) {
                cat_gifts = new ArrayList<>();
            }
            return cat_gifts;
        }

        public void setCat_gifts(List<CatGiftsBean> cat_gifts) {
            this.cat_gifts = cat_gifts;
        }

        /**
         * Points from a category to one gift. gift_id identifies the gift, and order gives its
         * place within this category, separate from the CatsBean's own order.
         */
        public static class CatGiftsBean implements Serializable{

            private long gift_id;
            private int order;

            public long getGift_id() {
                return gift_id;
            }

            public void setGift_id(long gift_id) {
                this.gift_id = gift_id;
            }

            public int getOrder() {
                return order;
            }

            public void setOrder(int order) {
                this.order = order;
            }
        }

    }

    /**
     * A per-gift record with integer ids, price and experience, sale and level-limit values,
     * corner badge settings, image and animation links, and online and offline times. Every
     * accessor stores or returns its field unchanged, and no value is derived.
     */
    public static class GiftsBean implements Serializable{

        private int id;
        private int category_id;
        private int coin_price;
        private int exp;
        private boolean sale;
        private int level_limit;
        /**
         * The corner fields are independent values: setting corner_enabled neither clears nor
         * requires the other corner settings.
         */
        private boolean corner_enabled;
        private int corner_pos;
        private String corner_text;
        private String corner_color;
        private String corner_bg_img;
        private int user_id;
        private int room_id;
        private String name;
        private String pic_url;
        private String pic_pre_url;
        private String desc;
        private String desc_icon;
        private String desc_bg_img;
        private String swf_url;
        private String svga_h5_url;
        private String svga_pc_url;
        /**
         * Stored as int, unlike the long times in the announcement result, and nothing checks that
         * online_time comes before offline_time.
         */
        private int online_time;
        private int offline_time;

        public int getCategory_id() {
            return category_id;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getPic_pre_url() {
            return pic_pre_url;
        }

        public void setPic_pre_url(String pic_pre_url) {
            this.pic_pre_url = pic_pre_url;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc_icon() {
            return desc_icon;
        }

        public void setDesc_icon(String desc_icon) {
            this.desc_icon = desc_icon;
        }

        public String getDesc_bg_img() {
            return desc_bg_img;
        }

        public void setDesc_bg_img(String desc_bg_img) {
            this.desc_bg_img = desc_bg_img;
        }

        public int getCoin_price() {
            return coin_price;
        }

        public void setCoin_price(int coin_price) {
            this.coin_price = coin_price;
        }

        public int getExp() {
            return exp;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public String getSwf_url() {
            return swf_url;
        }

        public void setSwf_url(String swf_url) {
            this.swf_url = swf_url;
        }

        public String getSvga_h5_url() {
            return svga_h5_url;
        }

        public void setSvga_h5_url(String svga_h5_url) {
            this.svga_h5_url = svga_h5_url;
        }

        public String getSvga_pc_url() {
            return svga_pc_url;
        }

        public void setSvga_pc_url(String svga_pc_url) {
            this.svga_pc_url = svga_pc_url;
        }

        public boolean isSale() {
            return sale;
        }

        public void setSale(boolean sale) {
            this.sale = sale;
        }

        public int getLevel_limit() {
            return level_limit;
        }

        public void setLevel_limit(int level_limit) {
            this.level_limit = level_limit;
        }

        public boolean isCorner_enabled() {
            return corner_enabled;
        }

        public void setCorner_enabled(boolean corner_enabled) {
            this.corner_enabled = corner_enabled;
        }

        public int getCorner_pos() {
            return corner_pos;
        }

        public void setCorner_pos(int corner_pos) {
            this.corner_pos = corner_pos;
        }

        public String getCorner_text() {
            return corner_text;
        }

        public void setCorner_text(String corner_text) {
            this.corner_text = corner_text;
        }

        public String getCorner_color() {
            return corner_color;
        }

        public void setCorner_color(String corner_color) {
            this.corner_color = corner_color;
        }

        public String getCorner_bg_img() {
            return corner_bg_img;
        }

        public void setCorner_bg_img(String corner_bg_img) {
            this.corner_bg_img = corner_bg_img;
        }

        public int getOnline_time() {
            return online_time;
        }

        public void setOnline_time(int online_time) {
            this.online_time = online_time;
        }

        public int getOffline_time() {
            return offline_time;
        }

        public void setOffline_time(int offline_time) {
            this.offline_time = offline_time;
        }

        public int getRoom_id() {
            return room_id;
        }

        public void setRoom_id(int room_id) {
            this.room_id = room_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
