// Stand-in for RongCloud IMKit's io.rong.imkit.widget.adapter.BaseAdapter (not served): a RecyclerView
// adapter whose rows are made by the providers of its ProviderManager, with an optional empty view.
package io.rong.imkit.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    public static final int EMPTY_ITEM_VIEW_TYPE = -200;

    public interface OnItemClickListener {
        void onItemClick(View view, ViewHolder holder, int position);

        boolean onItemLongClick(View view, ViewHolder holder, int position);
    }

    protected List<T> mDataList = new ArrayList<>();
    protected ProviderManager<T> mProviderManager = new ProviderManager<>();
    protected IViewProviderListener<T> mListener;
    protected OnItemClickListener mOnItemClickListener;
    private View mEmptyView;
    private int mEmptyId;

    public BaseAdapter() {
    }

    public BaseAdapter(IViewProviderListener<T> listener, ProviderManager<T> providerManager) {
        this.mListener = listener;
        if (providerManager != null) this.mProviderManager = providerManager;
    }

    public void setDataCollection(List<T> data) {
        mDataList = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() { return mDataList; }

    public T getItem(int position) {
        return position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }

    public void setEmptyView(View view) { this.mEmptyView = view; }

    public void setEmptyView(int layoutId) { this.mEmptyId = layoutId; }

    public void setItemClickListener(OnItemClickListener listener) { this.mOnItemClickListener = listener; }

    public int getHeadersCount() { return 0; }

    public int getFootersCount() { return 0; }

    protected boolean isEmpty() { return (mEmptyView != null || mEmptyId != 0) && mDataList.isEmpty(); }

    @Override
    public int getItemCount() {
        return isEmpty() ? 1 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmpty()) return EMPTY_ITEM_VIEW_TYPE;
        return mProviderManager.getItemViewType(mDataList.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EMPTY_ITEM_VIEW_TYPE) {
            View view = mEmptyView != null ? mEmptyView : LayoutInflater.from(parent.getContext()).inflate(mEmptyId, parent, false);
            return ViewHolder.createViewHolder(parent.getContext(), view);
        }
        return mProviderManager.getProvider(viewType).onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (isEmpty()) return;
        T item = mDataList.get(position);
        IViewProvider<T> provider = mProviderManager.getProvider(item);
        if (provider != null) provider.bindViewHolder(holder, item, position, mDataList, mListener);
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition()));
            holder.itemView.setOnLongClickListener(v -> mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition()));
        }
    }
}
