package com.calvedor.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calvedor.R;
import com.calvedor.WebViewActivity;

/**
 * Shows the page whose URL is passed in the hosting activity's WEB_URL extra.
 */
public class WebViewFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_web_view, container, false);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		String webUrl = getActivity().getIntent().getStringExtra(WebViewActivity.WEB_URL);
		
		// nothing to load without a url
		if (webUrl == null) {
			return;
		}
		
		// configure the web view
		final WebView webView = (WebView) view.findViewById(R.id.web_view);
		// Together with LOAD_NO_CACHE below, this drops both memory and disk cache, so each open
		// fetches from the network.
		webView.clearCache(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(true);
		// The page is laid out at its own viewport width and then zoomed out to fit the screen.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);	
		
		// always fetch fresh content, never from cache
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(webUrl);
	}
}
