/*
 * Shows a tabbed pager of app-exchange categories under a collapsing header. onCreate fetches the
 * category list for page 1 of the configured category paging. It then builds a pager adapter that
 * turns each category into a CategoryFragment, and a listener that colors each page's header and
 * loads its image. The adapter and listener read the items field whenever the pager asks, so the
 * list must be filled before they are installed.
 */
package com.selnedor.lib.ads;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.github.florent37.materialviewpager.header.HeaderDesign;
import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.exchange.AppExchangeService;
import com.selnedor.lib.model.Category;

import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("ALL")
public class BitAppActivity extends AppCompatActivity {
    /**
     * Replaced in onCreate; pager callbacks index into it by page position, so its size is the
     * page count.
     */
    List<Category> items = new LinkedList<>();
    MaterialViewPager materialViewPager;
    int currentPage;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bit_app);
        setTitle("");
        context = this;
        materialViewPager = findViewById(R.id.materialViewPager);
        currentPage = 1;
        // Only warns; the category lookup below still runs when the service reports it is not
        // initialized.
        if(!AppExchangeService.initialized){
            Toast.makeText(context,"Bit service not init",Toast.LENGTH_SHORT).show();
        }
        items = AppExchangeService.getCategories(context,AdConfig.getInstance(context).getCategoryPage(currentPage));

        materialViewPager.getViewPager().setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return CategoryFragment.newInstance(items.get(position).getCategory());
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return items.get(position).getTitle();
            }
        });
        materialViewPager.setMaterialViewPagerListener(new MaterialViewPager.Listener() {

            @Override
            public HeaderDesign getHeaderDesign(int position) {
                // Header colors cycle in fours by page index, e.g. page 5 gives 5 % 4 = 1, so the
                // sixth category gets a blue header with its own image.
                switch (position % 4) {
                    case 0:
                        return HeaderDesign.fromColorResAndUrl(R.color.green, items.get(position).getImageUrl());
                    case 1:
                        return HeaderDesign.fromColorResAndUrl(R.color.blue, items.get(position).getImageUrl());
                    case 2:
                        return HeaderDesign.fromColorResAndUrl(R.color.cyan, items.get(position).getImageUrl());
                    case 3:
                        return HeaderDesign.fromColorResAndUrl(R.color.red, items.get(position).getImageUrl());
                }

                return null;
            }
        });
        // Setting the limit to the page count keeps every category page alive once built; it must
        // run after setAdapter, since it reads the count from that adapter.
        materialViewPager.getViewPager().setOffscreenPageLimit(materialViewPager.getViewPager().getAdapter().getCount());
        materialViewPager.getPagerTitleStrip().setViewPager(materialViewPager.getViewPager());

        View logo = findViewById(R.id.logo_white);
        if (logo != null)
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    materialViewPager.notifyHeaderChanged();
                    Toast.makeText(getApplicationContext(), "Yes, the title is clickable", Toast.LENGTH_SHORT).show();
                }
            });
    }
}
