/*
 * Shows a grid of creation categories ("sorts") read from a bundled JSON file, narrows it as the
 * user types, and opens CreationActivity for a tapped entry. The first loadSortList call from
 * initView parses the file and builds the adapter. Every later text change calls it again, and
 * then it only re-filters. An input filter limits which characters the search box accepts.
 */
package com.velvabex.aiwyc.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.network.ApiClient;
import com.velvabex.aiwyc.requests.bean.SortInfo;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.activity.creation.CreationActivity;
import com.velvabex.aiwyc.ui.adapter.SortAdapter;
import com.velvabex.aiwyc.utils.FileUtil;

import java.util.List;

public class SearchActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private GridView sortGrid;
    private EditText searchEdit;
    /**
     * Stays null until the first loadSortList call, and that null check is what marks the list as
     * not loaded yet.
     */
    List<SortInfo> sorts;
    SortAdapter sortAdapter;
    /**
     * Bound to the same grid view id as sortGrid.
     */
    private View sortView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        this.bindViews(this.getWindow().getDecorView());
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(this.rootLayout).init();
        this.initBackButton();
        this.setTitleText("搜索功能");
        this.loadSortList();
        // Allow only letters, digits, '_' and '-'
        this.searchEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // One disallowed character rejects the whole inserted chunk, so pasting "ab c"
                // inserts nothing. isLetterOrDigit accepts Unicode letters and digits as well as
                // ASCII ones.
                for(int i = start; i < end; ++i) {
                    if (!Character.isLetterOrDigit(source.charAt(i)) && !Character.toString(source.charAt(i)).equals("_") && !Character.toString(source.charAt(i)).equals("-")) {
                        return "";
                    }
                }

                // Returning null keeps the typed text unchanged.
                return null;
            }
        }});
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit re-filters the grid with the full current text.
                SearchActivity.this.loadSortList();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void bindViews(View view) {
        this.rootLayout = view.findViewById(R.id.m_root_ll);
        this.searchEdit = view.findViewById(R.id.search_et);
        this.sortGrid = view.findViewById(R.id.m_sort_gv);
        this.sortView = view.findViewById(R.id.m_sort_gv);
    }

    /**
     * Loads "sort.data" into sorts and binds the adapter on the first call. Empty search text
     * matches every sort, so clearing the box shows the full sorts list again.
     */
    private void loadSortList() {
        String str = this.searchEdit.getText().toString();
        if (this.sorts == null) {
            String json = FileUtil.readJson(this, "sort.data");
            // The file holds a SortInfo object whose sorts field carries the category list.
            this.sorts = new Gson().fromJson(json, SortInfo.class).sorts;
            this.sortAdapter = new SortAdapter(this);
            this.sortAdapter.setSorts(this.sorts);
            this.sortGrid.setAdapter(this.sortAdapter);
            this.sortGrid.setOnItemClickListener((parent, view, position, id) -> {
                this.onSortItemClick(parent, view, position, id);
            });
        }

        this.sortAdapter.filter(str);

    }

    private void onSortItemClick(AdapterView parent, View view, int position, long id) {
        this.openSortPage(position);
    }

    public void openSortPage(int position) {
        Intent intent = new Intent();
        intent.setClass(this, CreationActivity.class);
        // The grid shows the sorts list itself, which the adapter filters in place, so the
        // position indexes the clicked entry.
        intent.putExtra("title", this.sorts.get(position).title);
        // The page address is the base from ApiClient.serverUrl, then the entry's url, then a
        // from=android query.
        intent.putExtra("url", ApiClient.serverUrl("https://www.creation.example/web/white/index.html#") + this.sorts.get(position).url + "?from=android");
        this.startActivity(intent);
    }
}
