/*
 * Shows the page at the "url" argument in a WebView with zoom and on-screen zoom controls.
 */
package pv.evacuum.catalog.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pv.evacuum.R;

public class ProductDetailsWebViewFragment extends Fragment {

    private WebView browse;
    private String _url;
    private WebViewClient clientBrowse;

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.webview, container, false);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        clientBrowse = new WebViewClient();
        browse = (WebView) layout.findViewById(R.id.webview);
        browse.setWebViewClient(clientBrowse);
        browse.getSettings().setSupportZoom(true);                   // enable zooming
        browse.getSettings().setUseWideViewPort(false);              // setting content to screen width
        browse.getSettings().setLoadWithOverviewMode(false);         // content not scaled to width of the screen
        browse.getSettings().setBuiltInZoomControls(true);           // display zoom control on webView
        
        // The fragment must be created with an arguments Bundle holding "url"; the page starts
        // loading as soon as the view is created.
        Bundle bundle = this.getArguments();
        _url = bundle.getString("url");
        browse.loadUrl(_url);

        return layout;
    }

 }
