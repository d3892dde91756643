/*
 * Shows the home screen: four views (original, intelligent writing, text continuation and search)
 * each open their own activity, and an AiCreationFragment2 is embedded in the frame_layout
 * container. Every click listener set in bindViews leads to navigateTo, which picks the target
 * activity from the clicked view's id. onCreateView inflates the layout, wires the clicks,
 * registers the fragment on the RxBus and adds the child fragment; onDestroyView undoes the bus
 * registration before the view is torn down.
 */
package com.velvabex.aiwyc.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.ui.activity.SearchActivity;
import com.velvabex.aiwyc.ui.activity.home.AIContinueActivity;
import com.velvabex.aiwyc.ui.activity.home.AICreateActivity;
import com.velvabex.aiwyc.ui.activity.home.OriginalActivity;

public class HomeFragment extends Fragment {
    private View originalLayout;
    private View intelligentWritingLayout;
    private View textContinuationLayout;
    private View searchView;
    private LinearLayout rootLayout;

    private void onTextContinuationClick(View view) {
        navigateTo(view);
    }

    /**
     * Looks up five views and gives each of the four clickable ones its own lambda; each lambda
     * passes the clicked view on, so navigateTo can tell the sources apart by id.
     */
    private void bindViews(@NonNull View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        originalLayout = rootView.findViewById(R.id.original_ll);
        intelligentWritingLayout = rootView.findViewById(R.id.intelligent_writing_ll);
        textContinuationLayout = rootView.findViewById(R.id.text_continuation_ll);
        searchView = rootView.findViewById(R.id.search_tv);

        originalLayout.setOnClickListener(v -> onOriginalClick(v));
        intelligentWritingLayout.setOnClickListener(v -> onIntelligentWritingClick(v));
        textContinuationLayout.setOnClickListener(v -> onTextContinuationClick(v));
        searchView.setOnClickListener(v -> onSearchClick(v));
    }

    private void setupChildFragment() {
        // Runs in onCreateView and adds an AiCreationFragment2 to frame_layout via the child
        // manager, unless the child manager already holds one there.
        if (getChildFragmentManager().findFragmentById(R.id.frame_layout) != null) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.frame_layout, new AiCreationFragment2());  // 参数是容器ID和要显示的Fragment实例。
        transaction.commit();
    }


    /**
     * Opens AICreateActivity directly, the same target navigateTo picks for
     * intelligent_writing_ll.
     */
    private void startCreateActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AICreateActivity.class);
        startActivity(intent);
    }

    /**
     * A fresh explicit Intent is built for every click, and an id outside the four cases falls
     * through and starts nothing. requireActivity throws IllegalStateException if the fragment is
     * not attached to an activity.
     */
    private void navigateTo(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.original_ll:
                intent.setClass(requireActivity(), OriginalActivity.class);
                startActivity(intent);
                break;
            case R.id.intelligent_writing_ll:
                intent.setClass(requireActivity(), AICreateActivity.class);
                startActivity(intent);
                break;
            case R.id.text_continuation_ll:
                intent.setClass(getActivity(), AIContinueActivity.class);
                startActivity(intent);
                break;
            case R.id.search_tv:
                intent.setClass(requireActivity(), SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void onOriginalClick(View view) {
        navigateTo(view);
    }

    private void onIntelligentWritingClick(View view) {
        navigateTo(view);
    }

    private void onSearchClick(View view) {
        navigateTo(view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_* attributes on the root element of the XML are ignored
        // during inflation.
        View rootView = inflater.inflate(R.layout.fragment_home,null);
        bindViews(rootView);
        // Registers with the bus. onDestroyView unregisters it.
        RxBus.get().register(this);
        setupChildFragment();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView, so each create/destroy cycle of the view
        // registers and unregisters once.
        RxBus.get().unregister(this);
        super.onDestroyView();
    }
}
