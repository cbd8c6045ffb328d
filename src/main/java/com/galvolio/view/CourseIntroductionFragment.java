/*
 * Shows a course description, given as an HTML fragment, in a WebView created in code. The text is
 * kept in the argument bundle, so a fragment recreated through the empty constructor still finds
 * it. onCreateView wraps the text in a page whose head holds the viewport and the width-limiting
 * styles.
 */
package com.galvolio.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 商品详情页的课程介绍：用 WebView 显示课程详情 HTML，图片按屏幕宽度缩放
 */
public class CourseIntroductionFragment extends Fragment {

    private static final String ARG_COURSE_DETAIL = "course_detail";

    /**
     * Keeps images and tables inside the screen width.
     */
    private static final String HEAD = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"
            + "<style>img{max-width:100% !important;height:auto !important;}"
            + "table{max-width:100% !important;}body{margin:0;padding:12px;word-wrap:break-word;}</style></head>";

    /**
     * Needed by the fragment manager to recreate the fragment; the text comes from the arguments.
     */
    public CourseIntroductionFragment() {
    }

    public CourseIntroductionFragment(String courseDetail) {
        Bundle args = new Bundle();
        args.putString(ARG_COURSE_DETAIL, courseDetail);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        webView.setVerticalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        // Overview mode with a wide viewport, together with the viewport meta tag, fits the page
        // to the screen width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // No arguments, or no stored text, leaves the body empty rather than printing null.
        String detail = getArguments() == null ? null : getArguments().getString(ARG_COURSE_DETAIL);
        // The detail is inserted as markup after HEAD; with a null base URL the page is treated as
        // about:blank.
        webView.loadDataWithBaseURL(null, "<html>" + HEAD + "<body>" + (detail == null ? "" : detail)
                + "</body></html>", "text/html", "UTF-8", null);
        return webView;
    }
}
