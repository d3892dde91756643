/*
 * Binds SortFragment's category grid: the constructor finds the required grid under the source
 * view, assigns it to mSortGv and forwards item clicks to OnItemClick with just the position.
 * unbind clears the field and the listener, and throws if called a second time.
 */
package com.velvabex.aiwyc.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvabex.aiwyc.R;

public class SortFragment_ViewBinding implements Unbinder {
    private SortFragment target;

    private View sortGvView;

    @UiThread
    public SortFragment_ViewBinding(final SortFragment fragment, View source) {
        this.target = fragment;

        View OnItemClick = Utils.findRequiredView(source, R.id.m_sort_gv, "field 'mSortGv' and method 'OnItemClick'");
        fragment.mSortGv = Utils.castView(OnItemClick, R.id.m_sort_gv, "field 'mSortGv'", GridView.class);
        // Kept so unbind can still detach the listener after the fragment's field is nulled.
        sortGvView = OnItemClick;
        ((AdapterView<?>) OnItemClick).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                fragment.OnItemClick(p2);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SortFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSortGv = null;

        ((AdapterView<?>) sortGvView).setOnItemClickListener(null);
        sortGvView = null;
    }
}
