/*
 * Stand-in for zhpan BannerViewPager's BaseBannerAdapter: inflates getLayoutId pages and binds each
 * through a(holder, item, realPosition, pageSize), which subclasses override or which hands over to
 * bindData. In loop mode the pager sees a very long list that repeats the items.
 */
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zhpan.bannerview.utils.BannerUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    protected final List<T> mList = new ArrayList<>();
    boolean canLoop = true;
    BannerViewPager.OnPageClickListener pageClickListener;

    public abstract int getLayoutId(int viewType);

    /** Binds one page. */
    public void a(BaseViewHolder<T> holder, T data, int position, int pageSize) {
        bindData(holder, data, position, pageSize);
    }

    public void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize) {
    }

    public List<T> getData() {
        return mList;
    }

    void setData(List<? extends T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
    }

    public int getListSize() {
        return mList.size();
    }

    int getRealPosition(int position) {
        return BannerUtils.a(position, mList.size());
    }

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        // a pager page always fills the pager
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BaseViewHolder<>(view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder<T> holder, int position) {
        final int real = getRealPosition(position);
        if (real >= mList.size()) {
            return;
        }
        a(holder, mList.get(real), real, mList.size());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageClickListener != null) {
                    pageClickListener.onPageClick(v, real);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        int size = mList.size();
        return canLoop && size > 1 ? Integer.MAX_VALUE : size;
    }
}
