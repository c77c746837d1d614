/*
 * CommonAdapter variant for lists with several row layouts. The subclass names each row's type,
 * that type indexes into the layouts given at construction, and CommonAdapter inflates or reuses
 * the chosen layout.
 */
package com.zalvafen.daqsoft.agritainment.base.CommonAdapter;

import android.content.Context;

import java.util.List;

/**
 * 多种条目的通用适配器：每种条目一个布局。
 */
public abstract class MultiItemCommonAdapter<T> extends CommonAdapter<T> {
    private final int[] layoutIds;

    public MultiItemCommonAdapter(Context context, List<T> datas, int... layoutIds) {
        // The first layout is the default passed to the base class, so at least one layout must be
        // given.
        super(context, layoutIds[0], datas);
        this.layoutIds = layoutIds;
    }

    /**
     * Which of the layouts the row uses, as an index into them.
     */
    public abstract int getItemViewType(int position, T t);

    @Override
    public int getViewTypeCount() {
        // One view type per layout lets the list recycle a row only into rows of the same type.
        return layoutIds.length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(position, getItem(position));
    }

    @Override
    protected int getLayoutId(int position) {
        return layoutIds[getItemViewType(position)];
    }
}
