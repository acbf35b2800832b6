/*
 * Builds an intro page that hides the image, shows the title and fills a container with one
 * WebView per HTML snippet. Each WebView has JavaScript enabled and fills the width at a height of
 * 160 dp.
 */
package com.intro.slides;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;

import agency.tango.materialintroscreen.SlideFragment;

/** Intro page with a title and one embedded video player per iframe snippet. */
public class VideoSlide extends SlideFragment {
    /**
     * The snippets are stored as raw HTML strings. Each one becomes one player, in the order
     * given.
     */
    public static VideoSlide newInstance(String[] iframeHtml, String title) {
        VideoSlide slide = new VideoSlide();
        Bundle args = new Bundle();
        args.putStringArray("videos", iframeHtml);
        args.putString("title", title);
        slide.setArguments(args);
        return slide;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro_slide, container, false);
        // GONE rather than INVISIBLE, so the image takes no space above the title.
        view.findViewById(R.id.introImage).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.introTitle)).setText(getArguments().getString("title"));
        LinearLayout videos = view.findViewById(R.id.introVideos);
        for (String html : getArguments().getStringArray("videos")) {
            // A new WebView is made per snippet on every onCreateView, so recreating the view
            // loads every video again.
            WebView web = new WebView(getContext());
            web.getSettings().setJavaScriptEnabled(true);
            web.loadData(html, "text/html", "utf-8");
            // Converts 160 dp to pixels. At a density of 2.0 this is 320 px, and at 1.5 it is 240
            // px. The cast drops any fraction.
            videos.addView(web, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (160 * getResources().getDisplayMetrics().density)));
        }
        return view;
    }
}
