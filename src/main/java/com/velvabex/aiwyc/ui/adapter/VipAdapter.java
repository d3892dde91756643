/*
 * Lists VipProducts plans as selectable price cards in a BaseAdapter. Each card shows the title,
 * the real price formatted with the pattern #.##, a struck-through original price, and a per-day
 * price derived from price and duration. The card at selectedPosition gets a highlighted
 * background and highlighted price colors. The caller sets the product list, updates
 * selectedPosition and notifies the adapter to redraw.
 */
package com.velvabex.aiwyc.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.requests.bean.VipProducts;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.widget.GradientView;

import java.util.List;

public class VipAdapter extends BaseAdapter {

    Context context;

    /**
     * Starts at zero, so the first plan is highlighted until the caller changes it. Any change
     * needs notifyDataSetChanged to repaint.
     */
    public int selectedPosition = 0;

    List<VipProducts> products;

    public VipAdapter(Context context) {
        this.context = context;
    }

    public void setProducts(List<VipProducts> products) {
        this.products = products;
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int i) {
        return products.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        VipViewHolder holder;
        // The views are looked up once per inflated row and cached in the holder stored as the
        // tag, so recycled rows reuse them.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_vip, null);
            holder = new VipViewHolder();
            holder.rootView = view.findViewById(R.id.layout);
            holder.titleView = view.findViewById(R.id.m_time_tv);
            holder.priceView = view.findViewById(R.id.m_price_tv);
            holder.oldPriceView = view.findViewById(R.id.m_old_price_tv);
            holder.unitView = view.findViewById(R.id.m_unit_tv);
            holder.tagView = view.findViewById(R.id.m_tag_tv);
            holder.tipView = view.findViewById(R.id.m_tip_tv);
            holder.tagIcon = view.findViewById(R.id.tag_iv);
            view.setTag(holder);
        } else {
            holder = (VipViewHolder) view.getTag();
        }
        // The tag icon shows only when the product name is exactly mix.life. Otherwise it is set
        // to GONE, because a recycled row may still show it from an earlier product.
        if("mix.life".equals(products.get(i).getProductname())){
            holder.tagIcon.setVisibility(View.VISIBLE);
        }else{
            holder.tagIcon.setVisibility(View.GONE);
        }

        if (selectedPosition == i) {
            holder.rootView.setBackgroundResource(R.drawable.rect_f2f5ff_17);
            holder.unitView.setTextColor(ContextCompat.getColor(context, R.color.vip_selected2));
            holder.priceView.setTextColor(ContextCompat.getColor(context, R.color.vip_selected2));
        } else {
            holder.rootView.setBackgroundResource(R.drawable.rect_e5e5e5_17);
            holder.unitView.setTextColor(ContextCompat.getColor(context, R.color.title_color));
            holder.priceView.setTextColor(ContextCompat.getColor(context, R.color.title_color));
        }

        // A product with this fixed title gets a fixed per-day text. Every other product gets
        // realprice divided by duration to two decimal places; for example, a price of 30 over a
        // duration of 10 gives 3 per day.
        if ("终身会员".equals(products.get(i).getTitle())) {
            holder.tipView.setText("0.01元/天");
        } else {
            holder.tipView.setText(Utils.div(products.get(i).getRealprice(),products.get(i).getDuration()+"",2)+"元/天");
        }

        holder.titleView.setText(products.get(i).getTitle());
        holder.priceView.setText(Utils.setFormat("#.##", products.get(i).getRealprice()));
        holder.oldPriceView.setText("原价" + Utils.setFormat("#.##", products.get(i).getOrginalprice()+""));
        // setFlags replaces all paint flags, including anti-aliasing, which is why anti-aliasing
        // is turned back on right after.
        holder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.oldPriceView.getPaint().setAntiAlias(true);

        return view;
    }

    private static class VipViewHolder {
        LinearLayout rootView;
        TextView titleView;
        TextView priceView;
        TextView oldPriceView;
        TextView unitView;
        TextView tipView;
        GradientView tagView;
        ImageView tagIcon;
    }

}
