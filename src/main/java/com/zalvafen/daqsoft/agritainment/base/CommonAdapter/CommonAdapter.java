/*
 * Base BaseAdapter that turns each list item into a row view. getView asks ViewHolder.get for a
 * reusable or freshly inflated view, then hands it to the subclass's convert to fill. ViewHolder
 * stores itself in its view's tag and caches child views by id, so later binds skip findViewById.
 * Subclasses can pick a row layout per position by overriding getLayoutId.
 */
package com.zalvafen.daqsoft.agritainment.base.CommonAdapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 通用列表适配器：子类只需把一条数据填进 ViewHolder。The adapter reads the caller's list, so a
 * change to it shows after notifyDataSetChanged.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private final int layoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it does not follow an item when the list changes.
        return position;
    }

    /**
     * The layout of the row at position.
     */
    protected int getLayoutId(int position) {
        return layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, getLayoutId(position));
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T t, int position);

    public static class ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();
        private final View convertView;
        private final int layoutId;

        private ViewHolder(View convertView, int layoutId) {
            this.convertView = convertView;
            this.layoutId = layoutId;
            // The tag links the view back to this holder; get reads it to decide whether the view
            // can be reused.
            convertView.setTag(this);
        }

        static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
            // A recycled view is reused only if it was inflated for the same layout; a placeholder
            // view offered for a customer row, for example, is passed over and a new view is
            // inflated. Every view passed in must carry a ViewHolder tag, because the cast assumes
            // one.
            if (convertView != null && ((ViewHolder) convertView.getTag()).layoutId == layoutId) {
                return (ViewHolder) convertView.getTag();
            }
            // attachToRoot is false because the list adds the returned view itself, while parent
            // still supplies the layout params.
            return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false), layoutId);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            // The first lookup of an id searches the row view; later lookups read the cache for as
            // long as this holder lives.
            View view = views.get(viewId);
            if (view == null) {
                view = convertView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (V) view;
        }

        public ViewHolder setText(int viewId, String text) {
            // The id must name a TextView, or the cast throws.
            TextView view = getView(viewId);
            view.setText(text);
            return this;
        }

        public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
            getView(viewId).setOnClickListener(listener);
            return this;
        }

        public View getConvertView() {
            return convertView;
        }
    }
}
