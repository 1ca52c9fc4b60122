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
		String web_url = getActivity().getIntent().getStringExtra(WebViewActivity.WEB_URL);
		
		// nothing to load without a url
		if (web_url == null) {
			return;
		}
		
		// configure the web view
		final WebView webViewWebView = (WebView) view.findViewById(R.id.web_view);
		// Together with LOAD_NO_CACHE below, this drops both memory and disk cache, so each open
		// fetches from the network.
		webViewWebView.clearCache(true);
		webViewWebView.getSettings().setJavaScriptEnabled(true);
		webViewWebView.getSettings().setBuiltInZoomControls(true);
		// Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
		webViewWebView.getSettings().setDisplayZoomControls(false);
		webViewWebView.getSettings().setSupportZoom(true);
		// The page is laid out at its own viewport width and then zoomed out to fit the screen.
		webViewWebView.getSettings().setLoadWithOverviewMode(true);
		webViewWebView.getSettings().setUseWideViewPort(true);	
		
		// always fetch fresh content, never from cache
		webViewWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webViewWebView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		webViewWebView.loadUrl(web_url);
	}
}
