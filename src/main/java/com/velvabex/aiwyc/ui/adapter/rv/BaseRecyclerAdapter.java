/*
 * Base adapter that routes clicks and long clicks on a row, or on chosen child views inside it, to
 * listeners registered by view id. It also gives a LinearLayoutManager to a list that has none.
 * Listeners must be registered before the adapter is attached, because each ViewHolder reads the
 * listener fields and sparse arrays only once, in its constructor. onBindViewHolder is final and
 * hands each bind to the holder. It also records the gap between the bound position and the
 * holder's adapter position, so click handlers can turn a layout position back into a data
 * position. Resource and string helpers are forwarded to UiHelpers with this adapter as the
 * source.
 */
package com.velvabex.aiwyc.ui.adapter.rv;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvabex.aiwyc.AppContract.ConsumeCallbacks;
import com.velvabex.aiwyc.AppContract.UiHelpers;

public abstract class BaseRecyclerAdapter<VH extends BaseRecyclerAdapter<?>.ViewHolder> extends RecyclerView.Adapter<VH>
        implements ConsumeCallbacks {
    /**
     * Set while attached and cleared on detach. It is the parent used when inflating holders and
     * the flag checked by checkNotAttached.
     */
    private RecyclerView recyclerView;

    // 子项被点击的监听
    @Nullable
    private SparseArray<OnChildClickListener> childClickListeners;
    // 子项被长按的监听
    @Nullable
    private SparseArray<OnChildLongClickListener> childLongClickListeners;
    // 条目被点击的监听
    @Nullable
    private OnItemClickListener itemClickListener;
    // 条目被长按的监听
    @Nullable
    private OnItemLongClickListener itemLongClickListener;
    // 上下文对象
    private final Context context;

    /**
     * Difference between the position passed to the last onBindViewHolder and that holder's
     * adapter position. getDataPosition adds it to layout positions. It is one shared value,
     * rewritten on every bind.
     */
    private int positionOffset = 0;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        // Checked after assignment, so a null context fails construction here rather than later,
        // when a holder inflates.
        if (context == null) {
            throw new IllegalArgumentException("are you ok?");
        }
    }

    /**
     * Guards the listener setters. Holders read listeners only when they are constructed, so a
     * listener added after attach would not reach holders already built.
     */
    private void checkNotAttached() {
        if (recyclerView != null)
            throw new IllegalStateException("are you ok?");
    }

    public void setOnChildClickListener(@IdRes int viewId, @Nullable BaseRecyclerAdapter.OnChildClickListener listener) {
        checkNotAttached();
        if (childClickListeners == null) {
            childClickListeners = new SparseArray<>();
        }
        // Passing null stores a null entry. The holder still wires that child, but a click then
        // finds no listener and does nothing.
        childClickListeners.put(viewId, listener);
    }

    public void setOnChildLongClickListener(@IdRes int viewId, @Nullable OnChildLongClickListener listener) {
        checkNotAttached();
        if (childLongClickListeners == null) {
            childLongClickListeners = new SparseArray<>();
        }
        childLongClickListeners.put(viewId, listener);
    }

    /**
     * 创建布局管理器
     */
    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Subclasses may override this. Returning null leaves the RecyclerView without a manager.
        return new LinearLayoutManager(context);
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        checkNotAttached();
        itemClickListener = listener;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Only fills in a missing manager, so a manager set in layout XML or in code before
        // attaching is kept.
        if (this.recyclerView.getLayoutManager() == null) {
            RecyclerView.LayoutManager layoutManager = createLayoutManager(context);
            if (layoutManager != null) {
                this.recyclerView.setLayoutManager(layoutManager);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        // With position 5 and adapter position 5 the offset is 0. A gap appears only when the two
        // differ at bind time.
        positionOffset = position - holder.getAdapterPosition();
        holder.bind(position);
    }

    public void setOnItemLongClickListener(@Nullable BaseRecyclerAdapter.OnItemLongClickListener listener) {
        checkNotAttached();
        itemLongClickListener = listener;
    }

    public @Nullable
    RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public String formatString(int resId, Object... args) {
        // The ConsumeCallbacks methods here are forwarded to UiHelpers, passing this adapter as
        // the source.
        return UiHelpers.formatString(this, resId, args);
    }

    @Override
    public Object getService(Class clazz) {
        return UiHelpers.getService(this, clazz);
    }

    @Override
    public Resources getResources() {
        return UiHelpers.getResources(this);
    }

    @Override
    public String getString(int resId) {
        return UiHelpers.getString(this, resId);
    }

    @Override
    public int getColor(int id) {
        return UiHelpers.getColor(this, id);
    }

    @Override
    public Drawable getDrawable(int id) {
        return UiHelpers.getDrawable(this, id);
    }

    /**
     * 子列表条目点击监听类
     */
    public interface OnChildClickListener {
        /**
         * 回调方法
         *
         * @param recyclerView 列表控件
         * @param childView    按下的子控件
         * @param position     位置
         */
        void onChildClick(RecyclerView recyclerView, View childView, int position);
    }

    /**
     * 子列表条目长按监听类
     */
    public interface OnChildLongClickListener {
        /**
         * 回调方法
         *
         * @param recyclerView 列表控件
         * @param childView    长按的子控件
         * @param position     位置
         *
         * @return 是否拦截事件
         */
        boolean onChildLongClick(RecyclerView recyclerView, View childView, int position);
    }

    /**
     * 列表条目点击监听类
     */
    public interface OnItemClickListener {
        /**
         * 回调方法
         *
         * @param recyclerView 列表控件
         * @param itemView     点击的列表条目
         * @param position     位置
         */
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    /**
     * 列表条目长按监听类
     */
    public interface OnItemLongClickListener {
        /**
         * 回调方法
         *
         * @param recyclerView 列表控件
         * @param itemView     长按的列表条目
         * @param position     位置
         *
         * @return 是否拦截事件
         */
        boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position);
    }

    /**
     * ViewHolder基类
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ViewHolder(@LayoutRes int id) {
            // Inflates with the attached RecyclerView as parent so its layout params apply,
            // without adding the view to it. Before attach that parent is null.
            this(LayoutInflater.from(getContext()).inflate(id, recyclerView, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
            // Listeners are read once, here, so the item view gets a click handler only if an item
            // listener was already set.
            if (itemClickListener != null)
                itemView.setOnClickListener(this);
            if (itemLongClickListener != null)
                itemView.setOnLongClickListener(this);

            if (childClickListeners != null) {
                for (int i = 0; i < childClickListeners.size(); i++) {
                    // Only child ids that exist in this row's layout get the handler. Missing ids
                    // are skipped.
                    View view = findViewById(childClickListeners.keyAt(i));
                    if (view != null)
                        view.setOnClickListener(this);
                }
            }

            if (childLongClickListeners != null) {
                for (int i = 0; i < childLongClickListeners.size(); i++) {
                    View view = findViewById(childLongClickListeners.keyAt(i));
                    if (view != null)
                        view.setOnLongClickListener(this);
                }
            }
        }

        protected final int getDataPosition() {
            // Layout position plus the shared offset gives the index passed to listeners.
            return getLayoutPosition() + positionOffset;
        }

        public final View getItemView() {
            return itemView;
        }

        /**
         * 查找控件
         */
        public final <V extends View> V findViewById(@IdRes int id) {
            return getItemView().findViewById(id);
        }

        /**
         * 设置数据
         */
        public abstract void bind(int position);

        @Override
        public void onClick(View v) {
            int position = getDataPosition();
            // Drops clicks whose computed position falls outside the current item range.
            if (position < 0 || position >= getItemCount()) {
                return;
            }

            // The holder handles clicks for both the row and its children, so the clicked view
            // decides which listener runs. Child listeners are found by the clicked view's id.
            if (v == getItemView()) {
                // Item点击事件
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(recyclerView, v, position);
                }
            } else {
                // 子Item点击事件
                if (childClickListeners != null) {
                    OnChildClickListener listener = childClickListeners.get(v.getId());
                    if (listener != null)
                        listener.onChildClick(recyclerView, v, position);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getDataPosition();
            if (position < 0 || position >= getItemCount()) {
                return false;
            }

            // Returns the listener's answer, so the listener can consume the long click. Any case
            // without a matching listener returns false and leaves the event unconsumed.
            if (v == getItemView()) {
                // Item长按事件
                if (itemLongClickListener != null) {
                    return itemLongClickListener.onItemLongClick(recyclerView, v, position);
                }
            } else {
                if (childLongClickListeners != null) {
                    OnChildLongClickListener listener = childLongClickListeners.get(v.getId());
                    if (listener != null)
                        return listener.onChildLongClick(recyclerView, v, position);
                }
            }
            return false;
        }
    }
}
