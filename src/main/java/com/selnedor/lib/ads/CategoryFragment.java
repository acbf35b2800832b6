/*
 * Displays one category's exchange apps as a vertical list inside a MaterialViewPager page.
 * newInstance stores the category in the arguments, and onViewCreated reads it back, loads that
 * category's entries through AppExchangeService and hands them to a CategoryAdapter.
 */
package com.selnedor.lib.ads;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;
import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.Logger;
import com.selnedor.lib.exchange.AppExchangeService;
import com.selnedor.lib.model.PopupAd;

import java.util.List;

@SuppressWarnings("ALL")
public class CategoryFragment extends Fragment {
    RecyclerView recyclerView;

    String category;

    /**
     * category goes in the arguments Bundle, so a fragment recreated through the empty
     * constructor keeps its page's category.
     */
    public static CategoryFragment newInstance(String category) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);
        Logger.log("create new Fragment by cate " + category);
        return fragment;
    }

    public CategoryFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tells the RecyclerView its size does not depend on the adapter's content.
        recyclerView.setHasFixedSize(true);
        // Offsets the list so its first row starts below the pager's collapsing header.
        recyclerView.addItemDecoration(new MaterialViewPagerHeaderDecorator());
        // Needs the arguments set by newInstance; a fragment built with only the empty constructor
        // has none to read.
        category = getArguments().getString("category");
        // The entries are loaded in this call during view creation, with the page's category as
        // filter and home_app_exchange.json as the source name.
        List<PopupAd> appExchanges = AppExchangeService.loadAppExchanges(getContext(), null,
                category, "home_app_exchange.json");
        Logger.log("appExchanges by category list " + appExchanges.size());
        recyclerView.setAdapter(new CategoryAdapter(appExchanges));
    }
}
