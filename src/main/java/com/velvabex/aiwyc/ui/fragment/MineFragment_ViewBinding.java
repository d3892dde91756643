/*
 * Wires a MineFragment to its inflated layout. The constructor looks up each required view under
 * the given root, stores it in the fragment's fields, and attaches listeners that forward clicks
 * to the fragment's handlers; unbind later reverses both steps. The refresh button, the VIP
 * background and the user-info row all share onViewClicked, so that handler must tell them apart
 * by the view it receives. Each of the three lists has its own item handler, called with the row
 * position only.
 */
package com.velvabex.aiwyc.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.aiwyc.R;
import com.velvabex.baseutils.widget.CircleImageView;
import com.velvabex.baseutils.widget.ListViewForScrollView;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks the binding as released,
     * which unbind uses to reject a second call.
     */
    private MineFragment target;

    /**
     * Kept only so unbind can remove the listeners; the VIP background and user-info row are not
     * stored on the fragment, so these fields are the only references held to them here.
     */
    private View refreshVipView;
    private View typeOneView;
    private View typeTwoView;
    private View typeThreeView;
    private View vipBgView;
    private View userInfoView;

    @UiThread
    public MineFragment_ViewBinding(final MineFragment fragment, View source) {
        this.target = fragment;

        // Each lookup throws if the id is missing under source or the view is not of the requested
        // class; the quoted string only labels the field in that error message.
        fragment.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        fragment.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", CircleImageView.class);
        fragment.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
        fragment.mUserinfoTv = Utils.findRequiredViewAsType(source, R.id.m_userinfo_tv, "field 'mUserinfoTv'", TextView.class);
        fragment.mVipTimeTv = Utils.findRequiredViewAsType(source, R.id.m_viptime_tv, "field 'mVipTimeTv'", TextView.class);
        // Looked up once and used both for the field cast and as the click source, so the field
        // and the listener refer to the same view.
        View refreshVip = Utils.findRequiredView(source, R.id.refresh_vip_tv, "field 'mRefreshVipTv' and method 'onViewClicked'");
        fragment.mRefreshVipTv = Utils.castView(refreshVip, R.id.refresh_vip_tv, "field 'mRefreshVipTv'", TextView.class);
        refreshVipView = refreshVip;
        // DebouncingOnClickListener filters out rapid repeat clicks before calling doClick, so a
        // double tap does not run onViewClicked twice.
        refreshVip.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onViewClicked(p0);
            }
        });
        fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        View OnItemClick1 = Utils.findRequiredView(source, R.id.m_type_one_lv, "field 'mTypeOneLv' and method 'OnItemClick1'");
        fragment.mTypeOneLv = Utils.castView(OnItemClick1, R.id.m_type_one_lv, "field 'mTypeOneLv'", ListViewForScrollView.class);
        typeOneView = OnItemClick1;
        ((AdapterView<?>) OnItemClick1).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                fragment.OnItemClick1(p2);
            }
        });
        View OnItemClick2 = Utils.findRequiredView(source, R.id.m_type_two_lv, "field 'mTypeTwoLv' and method 'OnItemClick2'");
        fragment.mTypeTwoLv = Utils.castView(OnItemClick2, R.id.m_type_two_lv, "field 'mTypeTwoLv'", ListViewForScrollView.class);
        typeTwoView = OnItemClick2;
        ((AdapterView<?>) OnItemClick2).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                fragment.OnItemClick2(p2);
            }
        });
        View OnItemClick3 = Utils.findRequiredView(source, R.id.m_type_three_lv, "field 'mTypeThreeLv' and method 'OnItemClick3'");
        fragment.mTypeThreeLv = Utils.castView(OnItemClick3, R.id.m_type_three_lv, "field 'mTypeThreeLv'", ListViewForScrollView.class);
        typeThreeView = OnItemClick3;
        ((AdapterView<?>) OnItemClick3).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                fragment.OnItemClick3(p2);
            }
        });
        fragment.mFreeLl = Utils.findRequiredViewAsType(source, R.id.m_free_ll, "field 'mFreeLl'", LinearLayout.class);
        fragment.mFreeTimeTv = Utils.findRequiredViewAsType(source, R.id.m_freetime_tv, "field 'mFreeTimeTv'", TextView.class);
        fragment.mBanTv = Utils.findRequiredViewAsType(source, R.id.m_ban_iv, "field 'mBanTv'", TextView.class);
        fragment.insertScreenAd = Utils.findRequiredViewAsType(source, R.id.insert_screen_ad, "field 'insertScreenAd'", FrameLayout.class);
        // Bound only for its click; the fragment gets no field for this view.
        View vipBg = Utils.findRequiredView(source, R.id.vip_bg, "method 'onViewClicked'");
        vipBgView = vipBg;
        vipBg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onViewClicked(p0);
            }
        });
        View userInfo = Utils.findRequiredView(source, R.id.m_userinfo_ll, "method 'onViewClicked'");
        userInfoView = userInfo;
        userInfo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MineFragment target = this.target;
        // target was nulled on the first call, so a repeated unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's fields drops its references to the destroyed view tree.
        target.mRootLl = null;
        target.mHeadIv = null;
        target.mNameTv = null;
        target.mUserinfoTv = null;
        target.mVipTimeTv = null;
        target.mRefreshVipTv = null;
        target.mRecyclerView = null;
        target.mTypeOneLv = null;
        target.mTypeTwoLv = null;
        target.mTypeThreeLv = null;
        target.mFreeLl = null;
        target.mFreeTimeTv = null;
        target.mBanTv = null;
        target.insertScreenAd = null;

        // Listeners are cleared before the view references are dropped, so the views stop holding
        // the anonymous listeners that capture the fragment.
        refreshVipView.setOnClickListener(null);
        refreshVipView = null;
        ((AdapterView<?>) typeOneView).setOnItemClickListener(null);
        typeOneView = null;
        ((AdapterView<?>) typeTwoView).setOnItemClickListener(null);
        typeTwoView = null;
        ((AdapterView<?>) typeThreeView).setOnItemClickListener(null);
        typeThreeView = null;
        vipBgView.setOnClickListener(null);
        vipBgView = null;
        userInfoView.setOnClickListener(null);
        userInfoView = null;
    }
}
