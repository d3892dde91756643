/*
 * Adapts a list of TextBean entries to a list widget, showing each entry's image and title in one
 * row. setItems must be called before the list is drawn, because getCount and getView read the
 * list directly. Rows are recycled by keeping a ViewHolder as each view's tag, so views are looked
 * up only once per inflated row.
 */
package com.velvabex.aiwyc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.requests.bean.TextBean;

import java.util.List;

public class TypeAdapter2 extends BaseAdapter {

    Context                     context;
    List<TextBean>                    items;

    public TypeAdapter2(Context context) {
        this.context = context;
    }

    public void setItems(List<TextBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // An empty list yields 0 and any other list its size, so the result always equals
        // items.size().
        return items.isEmpty() ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder cache;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.adapter_type_2, null);
            cache = new ViewHolder(view);
            // The tag lets a recycled view hand its holder back in the else branch below instead
            // of binding again.
            view.setTag(cache);
        } else {
            cache = (ViewHolder) view.getTag();
        }
        if (!items.isEmpty()) {
            cache.mPicIv.setImageResource(items.get(i).imgId);
            cache.mTitleTv.setText(items.get(i).title);
        }

        return view;
    }

    static
    class ViewHolder {
        @BindView(R.id.m_pic_iv)
        ImageView mPicIv;
        @BindView(R.id.m_title_tv)
        TextView  mTitleTv;
        @BindView(R.id.m_right_iv)
        ImageView mRightIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
