package com.renbevo.sclib.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renbevo.sclib.R;
import com.renbevo.sclib.util.AdsService;

/**
 * Loads the "url" argument in a WebView; with "ads" true the layout holds the ad banner.
 */
public class WebFragment extends Fragment {

    public static WebFragment newInstance(String url, Boolean withAds) {
        WebFragment f = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("ads", withAds);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getArguments().getBoolean("ads") ? R.layout.sc_web_ad : R.layout.sc_web,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AdsService.loadAds(view);

        WebView webView = view.findViewById(R.id.sc_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient keeps the links that the page opens inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
    }
}
