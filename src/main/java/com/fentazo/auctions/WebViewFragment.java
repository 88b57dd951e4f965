/*
 * Shows a web page in a fragment, built from a full URL or from a relative path resolved against a
 * pages server picked by cluster number and the branding automation flag. The factory stores the
 * resolved URL in the arguments. onCreateView loads that URL, or after recreation restores the
 * history that onSaveInstanceState saved. Load errors swap the WebView for a connectivity error
 * view whose click reloads the page. Page start and finish are passed to the host activity when it
 * implements Listener. Links stay in the WebView only for the pages host; other links go to an
 * external ACTION_VIEW handler.
 */
package com.fentazo.auctions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentazo.auctions.ui.widget.EmptyViewLayout;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.BaseFragment;
import com.fentazo.auctions.util.LogUtil;
import com.fentazo.auctions.util.ShareUtils;
import com.fentazo.auctions.util.TenantBuildRules;

import java.util.Locale;

public class WebViewFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Implemented by the host activity to hear when each page starts and finishes loading; it is
     * picked up in onAttach and dropped in onDetach.
     */
    public interface Listener {
        void onWebViewPageStarted(String url);
        void onWebViewPageFinished(String url);
    }

    public static final String PROD_AUTOMATION_PAGES_SERVER = "http://app-pages-v2-automation.pages-vendor.example/";
    public static final String PROD_PAGES_SERVER = "http://app-pages.pages-vendor.example/";
    public static final String UAT_AUTOMATION_PAGES_SERVER = "http://uat-app-pages-v2-automation.pages-vendor.example";
    public static final String UAT_PAGES_SERVER = "http://uat-app-pages.pages-vendor.example/";

    // cluster 4 pages
    public static final String CLUSTER4_PROD_AUTOMATION_PAGES_SERVER = "http://app-pages4-v2-automation.pages-vendor.example/";
    public static final String CLUSTER4_PROD_PAGES_SERVER = "http://app-pages4.pages-vendor.example/";
    public static final String CLUSTER4_UAT_AUTOMATION_PAGES_SERVER = "http://uat4-app-pages-v2-automation.pages-vendor.example";
    public static final String CLUSTER4_UAT_PAGES_SERVER = "http://uat4-app-pages.pages-vendor.example/";

    public static final String TAG = WebViewFragment.class.getSimpleName();
    public static final String ARG_URL = TAG + ".url";
    /**
     * Host suffix that marks a link as internal in shouldOverrideUrlLoading; it is compared
     * case-insensitively.
     */
    private static final String INTERNAL_SERVER_HOST = "pages-vendor.example";
    private WebView mWebView;
    private View mProgressContainer;
    private EmptyViewLayout mEmptyViewLayout;

    /**
     * Null unless the attached activity implements Listener, and reset to null on detach, so the
     * client callbacks check it before each use.
     */
    private Listener mListener;

    /**
     * A null argument is rejected up front with a NullPointerException, since
     * prepareBundleArguments calls startsWith on it.
     */
    public static WebViewFragment createInstance(String pathOrUrl) {
        if (pathOrUrl == null)
            throw new NullPointerException("A path or URL must be provided to initialize the fragment");

        WebViewFragment fragment = new WebViewFragment();
        Bundle args = prepareBundleArguments(pathOrUrl);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Turns a path or URL into the argument bundle. Any value starting with "http", "https"
     * included, is kept as it is; otherwise a server base is chosen and "sampletenant/" plus the
     * path is appended. For example, with automation off on cluster 4, "faq" becomes
     * CLUSTER4_PROD_PAGES_SERVER + "sampletenant/faq".
     */
    @NonNull
    private static Bundle prepareBundleArguments(String pathOrUrl) {
        String url;

        boolean isAutomationEnabled = BaseApplication.getAppInstance().getBrandingController().isBrandingAutomationEnabled();
        if (pathOrUrl.startsWith("http")) {
            url = pathOrUrl;
        } else {
            int clusterNumber = TenantBuildRules.getInstance().getClusterNumber();
            if (isAutomationEnabled) {
                // Clusters 1 and 3 and any number other than 4 share the default server; only
                // cluster 4 has its own, and the same holds in the non-automation switch.
                switch (clusterNumber) {
                    case 1:
                    case 3:
                    default:
                        url = PROD_AUTOMATION_PAGES_SERVER;
                        break;
                    case 4:
                        url = CLUSTER4_PROD_AUTOMATION_PAGES_SERVER;
                        break;
                }
            } else {
                switch (clusterNumber) {
                    case 1:
                    case 3:
                    default:
                        url = PROD_PAGES_SERVER;
                        break;
                    case 4:
                        url = CLUSTER4_PROD_PAGES_SERVER;
                }
            }
            // Every base chosen above ends in a slash, so the tenant segment joins without an
            // extra separator.
            url += "sampletenant/" + pathOrUrl;
        }

        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        return args;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "WebViewFragment";
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_webview, container, false);

        Bundle args = getArguments();
        // Stays empty when no arguments were set; a bundle without ARG_URL yields null here
        // instead.
        String url = "";

        if (args != null) {
            url = args.getString(ARG_URL);
        }

        mWebView = root.findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);

        // Both clients are attached before the first load so its progress, start, finish and error
        // callbacks reach this fragment.
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);

        // After recreation the WebView restores its own saved history and current page instead of
        // reloading the argument URL, so in-page navigation survives.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            LogUtil.LOGD(TAG, "Loading url: " + url);
            mWebView.loadUrl(url);
        }

        mProgressContainer = root.findViewById(R.id.containerProgress);
        mEmptyViewLayout = root.findViewById(R.id.emptyViewLayout);
        mEmptyViewLayout.setOnClickListener(this);
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Listener)
        {
            mListener = (Listener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the back/forward history into the same bundle that onCreateView later passes to
        // restoreState.
        mWebView.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Only the error view is handled: it is hidden, the page that failed is requested
            // again by its original URL, and the WebView that onReceivedError hid is shown again.
            case R.id.emptyViewLayout:
                EmptyViewLayout.Helper.hide(mEmptyViewLayout);
                mWebView.loadUrl(mWebView.getOriginalUrl());
                mWebView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Only replaces the arguments; a page already shown is not reloaded, and the new URL is used
     * the next time onCreateView runs without saved state.
     */
    public void updateArgumentsForUrl(String url) {
        Bundle args = prepareBundleArguments(url);
        setArguments(args);
    }

    /**
     * Steps back in WebView history when possible and returns true; false tells the caller to
     * handle back itself. Like canGoBack, it needs onCreateView to have run, because mWebView is
     * only set there.
     */
    public boolean handleBackButton() {
        boolean handled;
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Activity act = getActivity();
            if (act != null) {
                // Window progress runs from 0 to 10000 while WebView reports 0 to 100, hence the
                // factor: 45 percent becomes 4500. Nothing is reported once the fragment has no
                // activity.
                act.setProgress(newProgress * 100);
            }
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e(TAG, "Error : " + errorCode + " : " + description);
            // Hides both the page and the spinner and shows the connectivity error; onClick undoes
            // this when the error view is tapped.
            mWebView.setVisibility(View.GONE);
            mProgressContainer.setVisibility(View.GONE);
            EmptyViewLayout.Helper.displayConnectivityError(mEmptyViewLayout);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if(mListener != null)
                mListener.onWebViewPageStarted(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the spinner that shouldOverrideUrlLoading shows for internal links.
            mProgressContainer.setVisibility(View.GONE);
            if(mListener != null)
                mListener.onWebViewPageFinished(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean isInternalLink = false;
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if(host != null) {
                // The host is compared in lower case and must equal the pages domain or end in "."
                // plus it. "app-pages4.pages-vendor.example" matches, while
                // "xpages-vendor.example" does not because the dot is required. A URL with no
                // host, such as a mailto link, counts as external.
                String normalizedHost = host.toLowerCase(Locale.ROOT);
                isInternalLink = normalizedHost.equals(INTERNAL_SERVER_HOST)
                        || normalizedHost.endsWith("." + INTERNAL_SERVER_HOST);
            }

            if (isInternalLink) {
                mProgressContainer.setVisibility(View.VISIBLE);
                // Returning false lets the WebView load the link itself.
                return false;
            } else {
                // External links open in another app when one can handle the intent; otherwise
                // nothing happens. True is returned either way, so the WebView never loads them.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (ShareUtils.isIntentAvailable(getActivity(), intent)) {
                    startActivity(intent);
                }
                return true;
            }
        }
    };
}
