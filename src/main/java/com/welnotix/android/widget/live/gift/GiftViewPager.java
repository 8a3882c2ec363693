/*
 * Lays out a live room's gift picker as a pager of grid pages of up to eight gifts each, built
 * from the lists cached in GiftUtils. rebuildPages puts the latest-gifts page (category -2) first,
 * then one or more pages per server category, with red packet and bell gifts merged into their
 * categories, and the bag pages (category -1) last. It also records each category's gift count in
 * countByCategory. selectGift uses those counts and each page's category id to find a gift's page.
 * refreshBagGifts and refreshLatestGifts update pages in place and fall back to a full rebuild
 * when the bag page layout no longer fits. Page changes are forwarded to the
 * OnGiftTypeSwitchedListener.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.valmenix.yuanquan.R;
import com.welnotix.android.adapter.ViewPagerAdapter;
import com.welnotix.android.cloudapi.data.BagGift;
import com.welnotix.android.cloudapi.result.BellGiftListResult;
import com.welnotix.android.cloudapi.result.GiftListResult.Category;
import com.welnotix.android.cloudapi.result.GiftListResult.Gift;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.utils.GiftUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class GiftViewPager extends ViewPager {

    /**
     * Page capacity, used both to split gift lists into pages and to compute page counts, so every
     * page boundary and offset depends on it.
     */
    private final int giftsPerPage = 8;
    public static final int GIFT_COLUMN_COUNT = 4;
    /**
     * The two pages added beyond the server categories: latest gifts at loop index 0 and bag gifts
     * at the last loop index.
     */
    private final int extraPageCount = 2;

    /**
     * Bag gift total seen at the last rebuild; refreshBagGifts compares the new total against it
     * to decide whether the existing bag pages can be refilled in place.
     */
    private int bagGiftCount = 0;

    /**
     * Pages in display order; the same list instance is handed to the adapter in rebuildPages, so
     * refilling pages in place needs no new adapter.
     */
    private List<NestedGiftPage> pages;

    private ViewPagerAdapter<NestedGiftPage> adapter;

    private OnGiftTypeSwitchedListener giftTypeListener;

    /**
     * Gift count per category id, including -2 for latest gifts and -1 for bag gifts. Entries are
     * overwritten on each rebuild but never removed, so a category that disappears keeps its last
     * count.
     */
    private HashMap<Long, Integer> countByCategory;

    // 红包礼物id
    private List<Long> redPacketGiftIds;

    public GiftViewPager(Context context) {
        super(context);

        this.init();
    }

    public GiftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void init() {
        this.pages = new ArrayList<NestedGiftPage>();

        this.countByCategory = new HashMap<Long, Integer>();

        this.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int pagePosition) {
                // The instrumentation enter and exit calls wrap the listener call.
                NBSActionInstrumentation.onPageSelectedEnter(pagePosition, this);
                if (giftTypeListener != null) {
                    // Passes the raw pager position, not a category id; onCategorySwitched is
                    // never called from this class.
                    giftTypeListener.onPageSwitched(pagePosition);
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }
        });

        // If the gift list result is not cached yet, rebuildPages returns early and the pager
        // stays empty until it is called again.
        this.rebuildPages();
    }

    public void setOnGiftTypeSwitched(OnGiftTypeSwitchedListener listener) {
        this.giftTypeListener = listener;
    }

    /**
     * Reads only the page currently shown, so a selection left on another page is not returned;
     * null when there are no pages.
     */
    public Gift getSelectedGift() {
        return this.pages.size() > 0 ? this.pages.get(this.getCurrentItem()).getSelectedGift() : null;
    }

    /**
     * 直接获取选中礼物布局
     */
    public View getSelectedGiftView() {
        return this.pages.size() > 0 ? this.pages.get(this.getCurrentItem()).getSelectedView() : null;
    }

    /**
     * 是否为红包礼物
     */
    public boolean isRedPacketGift(long giftId) {
        // Stays null until mergeRedPacketGifts has merged a non-empty red packet list, so before
        // that no gift counts as a red packet gift.
        if (redPacketGiftIds == null) {
            return false;
        } else {
            for (long gid : redPacketGiftIds) {
                if (gid == giftId) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Rebuilds every page from the cached results and installs a fresh adapter; does nothing until
     * the gift list result exists. The current selection is read before the pages are cleared and
     * re-applied at the end through selectGift, because the new page views start with no
     * selection.
     */
    public void rebuildPages() {
        if (GiftUtils.getGiftListResult() != null && this.pages != null) {
            Gift gift = this.getSelectedGift();
            this.pages.clear();

            List<Category> categorys = GiftUtils.getGiftListResult().getData().getCategoryList();
            // Example: 3 categories give count 5, so loop index 0 is latest gifts, 1 to 3 are
            // categories (at index - 1) and 4 is the bag.
            int count = categorys == null ? 0 : categorys.size();
            count += this.extraPageCount;

            // 0 means there is no red packet list. The category comes from the first red packet
            // gift only, so all red packet gifts are merged into that one category.
            long redPacketCateId = 0;
            List<RedPacketListResult.Gift> redGiftList = null;
            if (GiftUtils.getRedPacketListResult() != null) {
                redGiftList = GiftUtils.getRedPacketListResult().getListData();
                if (redGiftList != null && redGiftList.size() > 0) {
                    redPacketCateId = redGiftList.get(0).getCategoryId();
                }
            }


            // Same rule as for red packets: 0 means no bell list, and the first bell gift's
            // category receives all bell gifts.
            long bellCateId = 0;
            List<BellGiftListResult.Gift> bellGiftList = null;
            if (GiftUtils.getBellGiftListResult() != null) {
                bellGiftList = GiftUtils.getBellGiftListResult().getListData();
                if (bellGiftList != null && bellGiftList.size() > 0) {
                    bellCateId = bellGiftList.get(0).getCategoryId();
                }
            }

            for (int index = 0; index < count; index++) {
                if (index == 0) {
                    NestedGiftPage page = (NestedGiftPage) View.inflate(this.getContext(), R.layout.nested_gift_page, null);

                    // All latest gifts go on a single page whatever their number; a null list
                    // still makes the page, and the grid then shows its empty view.
                    List<Gift> tempGifts = GiftUtils.getAvailableGifts();

                    if (tempGifts != null) {
                        this.countByCategory.put(-2L, tempGifts.size());
                    }

                    page.setData(tempGifts);
                    page.setCategoryId(-2L);
                    page.setOffsetOfPage(0);
                    page.setEmptyViewText(this.getContext().getString(R.string.latest_gift_list_empty));

                    this.pages.add(page);
                } else if (index == count - 1) {
                    List<BagGift> bagGifts = null;
                    if (GiftUtils.getBagGiftResult() != null) {
                        bagGifts = GiftUtils.buildBagGiftList(GiftUtils.getBagGiftResult().getData());
                    }
                    // A null result after merging leads to the single empty bag page below with a
                    // recorded count of 0.
                    bagGifts = GiftUtils.mergeCatEarGift(bagGifts);
                    if (bagGifts != null) {
                        this.countByCategory.put(-1L, bagGifts.size());

                        this.bagGiftCount = bagGifts.size();

                        List<BagGift> bagList = null;
                        int bagIndex = 0;
                        // Splits bag gifts into pages of giftsPerPage. Example: 19 bag gifts give
                        // two full pages with offsets 0 and 1, then a remainder page of 3 with
                        // offset 2.
                        for (BagGift bagGift : bagGifts) {
                            if (bagList == null) {
                                bagList = new ArrayList<BagGift>();
                            }
                            bagList.add(bagGift);
                            if (bagList.size() >= this.giftsPerPage) {
                                NestedGiftPage page = (NestedGiftPage) View.inflate(this.getContext(), R.layout.nested_gift_page, null);
                                this.pages.add(page);
                                page.setData(bagList);
                                page.setCategoryId(-1L);
                                page.setOffsetOfPage(bagIndex++);
                                bagList = null;
                            }
                        }

                        if (bagList != null && bagList.size() > 0) {
                            NestedGiftPage page = (NestedGiftPage) View.inflate(this.getContext(), R.layout.nested_gift_page, null);
                            page.setData(bagList);
                            page.setCategoryId(-1L);
                            page.setOffsetOfPage(bagIndex);
                            this.pages.add(page);
                        }
                    } else {
                        // One empty page keeps the bag tab present so the last page is always a
                        // bag page.
                        this.countByCategory.put(-1L, 0);

                        this.bagGiftCount = 0;

                        NestedGiftPage page = (NestedGiftPage) View.inflate(this.getContext(), R.layout.nested_gift_page, null);
                        this.pages.add(page);
                        page.setData(null);
                        page.setCategoryId(-1L);
                    }
                } else {
                    // index - 1 because index 0 is the latest-gifts page.
                    Category category = categorys.get(index - 1);

                    List<Gift> categoryGiftList = this.getGiftsForCategory(category);
                    // Red packet gifts are merged before bell gifts; if both share this category,
                    // the bell merge then sorts the whole list by order.
                    if (redPacketCateId > 0 && redPacketCateId == category.getId()) {
                        categoryGiftList = mergeRedPacketGifts(categoryGiftList, redGiftList);
                    }
                    if(bellCateId > 0 && bellCateId == category.getId()){
                        categoryGiftList = mergeBellGifts(categoryGiftList, bellGiftList);
                    }
                    // This count is taken from the full list, before the restricted-room check
                    // below skips gifts 500 and 283 while paging.
                    if (categoryGiftList != null) {
                        this.countByCategory.put(category.getId(), categoryGiftList.size());
                    }

                    // A null or empty category still gets one empty page, so every server category
                    // has at least one page.
                    if (categoryGiftList != null && categoryGiftList.size() > 0) {
                        List<Gift> pageGifts = null;
                        int pageIndex = 0;
                        for (Gift g : categoryGiftList) {
                            if (pageGifts == null) {
                                pageGifts = new ArrayList<Gift>();
                            }
                            // 满足条件时跳过这两个礼物
                            if (LiveCommonData.isRestrictedRoom() && (g.getId() == 500 || g.getId() == 283)) {
                            } else {
                                pageGifts.add(g);
                                // A page is flushed as soon as it holds giftsPerPage gifts;
                                // offsetOfPage numbers the pages within the category from 0.
                                if (pageGifts.size() >= this.giftsPerPage) {
                                    NestedGiftPage page = (NestedGiftPage) View.inflate(this.getContext(), R.layout.nested_gift_page, null);
                                    page.setEmptyViewText(this.getContext().getString(R.string.no_gift_for_this_category));
                                    page.setData(pageGifts);
                                    page.setCategoryId(category.getId());
                                    page.setOffsetOfPage(pageIndex++);

                                    this.pages.add(page);

                                    pageGifts = null;
                                }
                            }
                        }

                        // Adds the remainder page when the gift total is not a multiple of
                        // giftsPerPage.
                        if (pageGifts != null && pageGifts.size() > 0) {
                            NestedGiftPage page = (NestedGiftPage) View.inflate(this.getContext(), R.layout.nested_gift_page, null);
                            page.setEmptyViewText(this.getContext().getString(R.string.no_gift_for_this_category));
                            page.setData(pageGifts);
                            page.setCategoryId(category.getId());
                            page.setOffsetOfPage(pageIndex);
                            this.pages.add(page);
                        }
                    } else {
                        NestedGiftPage page = (NestedGiftPage) View.inflate(this.getContext(), R.layout.nested_gift_page, null);
                        page.setEmptyViewText(this.getContext().getString(R.string.no_gift_for_this_category));
                        page.setData(null);
                        page.setCategoryId(category.getId());
                        page.setOffsetOfPage(0);
                        this.pages.add(page);
                    }
                }
            }

            this.setAdapter(this.adapter = new ViewPagerAdapter<NestedGiftPage>(this.pages));

            // Restores the selection read before the pages were cleared, found again by its
            // category and id.
            if (gift != null) {
                this.selectGift(gift.getCategoryId(), gift.getId());
            }
        }
    }

    /**
     * Jumps to the page holding the gift and highlights it. The scan starts at the category's
     * first page, or page 0 when no page matches, and covers getCategoryPageCount pages. If none
     * contains the gift, index stays at that first page. Page 1, the first server-category page,
     * is used instead when categoryId is 0, giftId is not positive or index is out of range.
     */
    public void selectGift(long categoryId, long giftId) {

        int index = this.getPageIndexForCategory(categoryId);
        int pageCount = this.getCategoryPageCount(categoryId);

        for (int i = index; i < index + pageCount; i++) {
            NestedGiftPage page = getPage(i);
            if (page != null && page.containsGift(giftId)) {
                index = i;
                break;
            }
        }

        if (categoryId == 0 || giftId <= 0 || index < 0 || index >= this.pages.size()) {
            index = 1;
        }

        // Animated scroll; setSelectGift on the page then also saves the ids and broadcasts the
        // selection.
        this.setCurrentItem(index, true);

        if (giftId > 0) {
            NestedGiftPage page = this.getPage(index);
            if (page != null) {
                page.setSelectGift(giftId);
            }
        }
    }

    /**
     * 清除其它页上的礼物选中
     */
    public void clearOtherPageSelections() {
        // Clears every page except the current one, so only one selection stays visible across the
        // pager.
        for (int i = 0; i < this.pages.size(); i++) {
            if (this.getCurrentItem() != i) {
                NestedGiftPage page = this.pages.get(i);
                page.clearSelection();
            }
        }
    }

    /**
     * 刷新背包礼物页
     */
    public void refreshBagGifts() {
        if (this.pages == null) {
            return;
        }
        int pageSize = this.pages.size();

        // Re-reads the bag gifts and tries to refill the existing bag pages; a null list leads to
        // a full rebuild.
        List<BagGift> bagGifts = null;
        if (GiftUtils.getBagGiftResult() != null) {
            bagGifts = GiftUtils.buildBagGiftList(GiftUtils.getBagGiftResult().getData());
        }
        bagGifts = GiftUtils.mergeCatEarGift(bagGifts);
        if (bagGifts == null) {
            this.rebuildPages();
        } else {
            // Ceiling division. Example: 17 gifts give 2 full pages plus 1 for the remainder, so
            // 3.
            int neededPageCount = bagGifts.size() / this.giftsPerPage;
            if (bagGifts.size() % this.giftsPerPage > 0) {
                neededPageCount++;
            }
            int pageCount = 0;
            int firstBagPageIndex = -1;
            // Bag pages are always appended last, so firstBagPageIndex through pageSize - 1 are
            // all bag pages.
            for (int index = 0; index < this.pages.size(); index++) {
                if (this.pages.get(index).getCategoryId() == -1L) {
                    pageCount++;
                    if (firstBagPageIndex < 0) {
                        firstBagPageIndex = index;
                    }
                }
            }

            // One page is needed and one exists, so it is refilled directly; this also covers an
            // empty list, where neededPageCount is 0.
            if (neededPageCount <= 1 && pageCount == 1) {
                this.pages.get(firstBagPageIndex).updateGifts(bagGifts);
            } else {
                // The same total as at the last rebuild means the same number of bag pages, so
                // page k of the bag gets items from k * giftsPerPage, up to giftsPerPage of them.
                // Example: 12 gifts with bag pages starting at 5 give page 5 items 0 to 7 and page
                // 6 items 8 to 11.
                if (bagGifts.size() == this.bagGiftCount) {
                    for (int index = firstBagPageIndex; index < pageSize; index++) {
                        List<Gift> gifts = new ArrayList<Gift>();
                        for (int i = (index - firstBagPageIndex) * this.giftsPerPage; i < bagGifts.size(); i++) {
                            gifts.add(bagGifts.get(i));
                            if (gifts.size() >= this.giftsPerPage) {
                                break;
                            }
                        }
                        this.pages.get(index).updateGifts(gifts);
                    }
                } else {
                    // The total changed, so the number of bag pages may differ and the whole pager
                    // is rebuilt.
                    this.rebuildPages();
                }
            }
        }
    }

    /**
     * Refreshes only page 0, the latest-gifts page. updateGifts keeps the selected position,
     * unlike setData, and a null list leaves the page unchanged.
     */
    public void refreshLatestGifts() {
        List<Gift> tempGifts = GiftUtils.getAvailableGifts();
        if (tempGifts != null) {
            this.pages.get(0).updateGifts(tempGifts);
        }
    }

    /**
     * Returns the first page whose category matches, or 0 (the latest-gifts page) when none does.
     */
    private int getPageIndexForCategory(long categoryId) {
        int pageIndex = 0;
        for (int index = 0, size = this.getPageCount(); index < size; index++) {
            if (this.getPage(index).getCategoryId() == categoryId) {
                pageIndex = index;
                break;
            }
        }
        return pageIndex;
    }

    /**
     * Picks for-sale gifts of the category that are either general (room id 0) or belong to the
     * current room, sorted ascending by order. Returns null when none match, so the caller builds
     * an empty page.
     */
    private List<Gift> getGiftsForCategory(Category category) {
        List<Gift> giftList = null;
        if (GiftUtils.getGiftListResult() != null) {
            List<Gift> gifts = GiftUtils.getGiftListResult().getData().getGiftList();
            for (Gift gift : gifts) {
                if (gift.getCategoryId() == category.getId() && gift.isForSale()) {
                    if (gift.getmRoomId() == 0) { //普通礼物
                        if (giftList == null) {
                            giftList = new ArrayList<>();
                        }
                        giftList.add(gift);
                    } else if (gift.getmRoomId() == LiveCommonData.getRoomId()) { //本直播间专属礼物
                        if (giftList == null) {
                            giftList = new ArrayList<>();
                        }
                        giftList.add(gift);
                    }
                }
            }

            if (giftList != null && giftList.size() > 0) {
                Collections.sort(giftList, new Comparator<Gift>() {
                    @Override
                    public int compare(Gift lhs, Gift rhs) {
                        return lhs.getOrder() - rhs.getOrder();
                    }
                });
            }
        }
        return giftList;
    }

    /**
     * Returns null for an empty category, so red packet gifts are never shown on their own.
     * Otherwise it sorts the category gifts, then puts the red packet gifts, sorted by their own
     * order, in front of them, so they lead regardless of order values. Their ids are recorded for
     * isRedPacketGift. The red packet list cached in GiftUtils is sorted in place.
     */
    private List<Gift> mergeRedPacketGifts(List<Gift> categoryGiftList, List<RedPacketListResult.Gift> redGiftList) {
        if (categoryGiftList == null || categoryGiftList.size() <= 0) {
            return null;
        }

        //先排序分类礼物
        Collections.sort(categoryGiftList, new Comparator<Gift>() {
            @Override
            public int compare(Gift lhs, Gift rhs) {
                return lhs.getOrder() - rhs.getOrder();
            }
        });

        //红包礼物与礼物合并
        if (redGiftList != null && redGiftList.size() > 0) {

            Collections.sort(redGiftList, new Comparator<RedPacketListResult.Gift>() {
                @Override
                public int compare(RedPacketListResult.Gift lhs, RedPacketListResult.Gift rhs) {
                    return lhs.getOrder() - rhs.getOrder();
                }
            });

            //加在列表前面
            categoryGiftList.addAll(0, redGiftList);

            // Replaced on each merge, so it holds only the ids from the most recent red packet
            // list.
            redPacketGiftIds = new ArrayList<>();
            for (RedPacketListResult.Gift gift : redGiftList) {
                redPacketGiftIds.add(new Long(gift.getId()));
            }
        }
        return categoryGiftList;
    }

    /**
     * Returns null for an empty category. Otherwise it puts the bell gifts in front and then sorts
     * the combined list by order, so bell gifts mix in with the category gifts. Because
     * Collections.sort is stable, a bell gift stays ahead of a category gift with the same order.
     */
    private List<Gift> mergeBellGifts(List<Gift> categoryGiftList, List<BellGiftListResult.Gift> bellGiftList){
        if (categoryGiftList == null || categoryGiftList.size() <= 0) {
            return null;
        }

        if(bellGiftList != null && bellGiftList.size() > 0){

            Collections.sort(bellGiftList, new Comparator<BellGiftListResult.Gift>() {
                @Override
                public int compare(BellGiftListResult.Gift lhs, BellGiftListResult.Gift rhs) {
                    return lhs.getOrder() - rhs.getOrder();
                }
            });

            categoryGiftList.addAll(0, bellGiftList);
        }

        Collections.sort(categoryGiftList, new Comparator<Gift>() {
            @Override
            public int compare(Gift lhs, Gift rhs) {
                return lhs.getOrder() - rhs.getOrder();
            }
        });

        return categoryGiftList;
    }



    /**
     * Ceiling of count / giftsPerPage through (count + 7) / 8. Example: 9 gifts give 16 / 8 = 2, 8
     * give 1, and 0 or an unknown category give 0.
     */
    public int getCategoryPageCount(long categoryId) {
        Object temp = this.countByCategory.get(categoryId);
        int count = temp != null && temp instanceof Integer ? (Integer) temp : 0;
        count += this.giftsPerPage;
        return (count - 1) / this.giftsPerPage;
    }

    public NestedGiftPage getPage(int position) {
        // Returns null past the end instead of throwing.
        return this.pages.size() > position ? this.pages.get(position) : null;
    }

    public int getPageCount() {
        return this.pages.size();
    }

}
