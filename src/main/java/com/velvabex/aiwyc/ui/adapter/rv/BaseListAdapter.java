/*
 * Holds a list of items of type T behind a RecyclerView adapter and sends the matching notify call
 * after each change so the view stays in step. Subclasses supply view holders whose bind reads
 * items through getItem. The item count is the list size, or zero while no list is set. Read
 * methods treat a null list as empty, and the add and insert paths create an ArrayList on first
 * use. The tag, span count and selectable flag are only stored here for callers to read back.
 */
package com.velvabex.aiwyc.ui.adapter.rv;

import android.content.Context;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseRecyclerAdapter<BaseRecyclerAdapter<?>.ViewHolder> {
    /**
     * May be null until setData or an add method runs. setData keeps the caller's list object
     * itself, so later edits the caller makes to that list show up here without any notify call.
     */
    private List<T> data;
    private Object tag;
    private int spanCount = 1;
    // 是否是可选模式
    private boolean selectable;

    public BaseListAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * 清除数据
     */
    public void clear() {
        // Skips the notify when there is nothing to clear, so an empty or unset list causes no
        // redraw.
        if (data != null && data.size() != 0) {
            data.clear();
            notifyDataSetChanged();
        }
    }

    public int getSpanCount() {
        return spanCount;
    }

    /**
     * 移除数据
     *
     * @param index 位置
     */
    public void removeItemAt(@IntRange(from = 0L) int index) {
        // The index must be inside the list. Only that one slot is announced, so RecyclerView
        // shifts just the rows after it.
        data.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * 设置集合
     */
    public void setData(@Nullable List<T> list) {
        data = list;
        notifyDataSetChanged();
    }

    /**
     * 是否包含该条目
     */
    public boolean contains(T t) {
        return data != null && t != null && data.contains(t);
    }

    /**
     * 获取条目
     */
    public T getItem(@IntRange(from = 0L) int index) {
        if (data == null) {
            return null;
        }
        return data.get(index);
    }

    /**
     * 设置标记
     */
    public void setTag(@NonNull Object tag) {
        this.tag = tag;
    }

    /**
     * 添加所有
     */
    public void addAll(List<T> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // When the current list is missing or empty, the new list replaces it as a whole, so from
        // then on the caller's list object is the one being edited.
        if (data == null || data.size() == 0) {
            setData(list);
            return;
        }

        data.addAll(list);
        // The inserted range starts at the old size. With 3 items and 2 added, the size becomes 5
        // and positions 3 and 4 are announced.
        notifyItemRangeInserted(data.size() - list.size(), list.size());
    }

    /**
     * 是否可选择
     */
    public boolean isSelectable() {
        return selectable;
    }

    /**
     * 替换数据
     */
    public void setItem(@IntRange(from = 0L) int index, @NonNull T item) {
        if (data == null) {
            data = new ArrayList<>();
        }
        // List.set only replaces an existing slot, so the index must already be inside the list.
        data.set(index, item);
        notifyItemChanged(index);
    }

    /**
     * 设置列数
     */
    public void setSpanCount(@IntRange(from = 0L) int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * 添加条目
     */
    public void addItem(@NonNull T item) {
        if (data == null) {
            data = new ArrayList<>();
        }
        // Appends by inserting at the current size, which takes the append branch of insertItem.
        insertItem(data.size(), item);
    }

    /**
     * 获取集合
     */
    public @Nullable
    List<T> getData() {
        return data;
    }

    /**
     * 获取标记
     */
    public @Nullable
    Object getTag() {
        return tag;
    }

    @Override
    public int getItemCount() {
        // Delegates to getDataCount, so a null list shows no rows.
        return getDataCount();
    }

    /**
     * 插入条目
     */
    public void insertItem(@IntRange(from = 0L) int index, @NonNull T item) {
        if (data == null) {
            data = new ArrayList<>();
        }

        // An index at or past the end appends instead, and the index is reset to the real new
        // position. Inserting at 10 into a 4-item list adds at 4 and notifies 4.
        if (index < data.size()) {
            data.add(index, item);
        } else {
            data.add(item);
            index = data.size() - 1;
        }
        notifyItemInserted(index);
    }

    /**
     * 移除条目
     */
    public void removeItem(@NonNull T item) {
        // Removes only the first equal item found. An item that is not in the list is ignored.
        int index = data.indexOf(item);
        if (index != -1)
            removeItemAt(index);
    }

    /**
     * 设置可选择
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * 获取数量
     */
    public int getDataCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * 指定位置的项目是否被包含在数据集合中
     *
     * @param position 要检查的项目的索引。
     *
     * @return 如果项目在指定位置, 返回true, 否则false。
     */
    public boolean containsPosition(@IntRange(from = 0L) int position) {
        // True when the list holds an item equal to the one at that position. It is false for a
        // null item or an unset list.
        return this.contains(getItem(position));
    }

    /**
     * 不绑定数据的ViewHolder
     */
    public final class EmptyViewHolder extends ViewHolder {

        public EmptyViewHolder(@LayoutRes int id) {
            super(id);
        }

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Leaves the row exactly as inflated and reads nothing from the list.
         */
        @Override
        public void bind(int position) {
        }
    }
}
