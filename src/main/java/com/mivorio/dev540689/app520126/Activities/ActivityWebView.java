/*
 * Displays either the privacy policy URL or the website URL from ApplicationPrefs in a WebView,
 * chosen by an int extra that createIntent sets. onCreate reads that type first, because view
 * setup, the toolbar title, the options menu and the URL all branch on it. Each load checks the
 * connection first; with neither Wi-Fi nor mobile data the page is swapped for an error layout,
 * and both the retry button and the refresh menu item run that check again. The website type also
 * gets an AdManager that builds an interstitial once and a banner on each resume.
 */
package com.mivorio.dev540689.app520126.Activities;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivorio.dev540689.app520126.AdManager.AdManager;
import com.mivorio.dev540689.app520126.Helper.ApplicationPrefs;
import com.mivorio.dev540689.app520126.Helper.Utils;
import com.mivorio.dev540689.app520126.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.Objects;

public class ActivityWebView extends AppCompatActivity {

    /**
     * These are the values for the KEY_WEBVIEW_TYPE extra; every branch below treats any value
     * other than TYPE_PRIVACY_POLICY as the website.
     */
    public static final int TYPE_PRIVACY_POLICY = 1;
    public static final int TYPE_WEBSITE = 2;
    private static final String KEY_WEBVIEW_TYPE = "webview_type";

    private ApplicationPrefs appPreferences;
    private WebView webView;
    private ProgressBar progressBarWeb;
    private RelativeLayout connectionErrorLayout;
    private Button retryConnectionButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AdManager adManager;

    private int webViewType;
    private String currentUrl;

    /**
     * Builds the intent that starts this screen, so the extra key can stay private to this class.
     */
    public static Intent createIntent(Context context, int webType) {
        Intent intent = new Intent(context, ActivityWebView.class);
        intent.putExtra(KEY_WEBVIEW_TYPE, webType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // A missing extra falls back to the privacy policy. This read must come before
        // initializeComponents, which hides the ad area for that type.
        webViewType = getIntent().getIntExtra(KEY_WEBVIEW_TYPE, TYPE_PRIVACY_POLICY);

        initializeComponents();
        setupToolbar();
        setupWebView(savedInstanceState);
        setupSwipeRefresh();
        if (webViewType == TYPE_WEBSITE) {
            // adManager stays null for the privacy policy, which is why onResume and onDestroy
            // check it before use.
            setupAdManager();
        }
    }

    private void initializeComponents() {
        appPreferences = new ApplicationPrefs(getApplicationContext());
        webView = findViewById(R.id.myWebView);
        progressBarWeb = findViewById(R.id.progressBar);
        connectionErrorLayout = findViewById(R.id.relativeLayout);
        retryConnectionButton = findViewById(R.id.btnNoConnection);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        if (webViewType == TYPE_PRIVACY_POLICY) {
            findViewById(R.id.adReserve).setVisibility(View.GONE);
        }

        setupRetryButton();
    }

    private void setupRetryButton() {
        retryConnectionButton.setOnClickListener(v -> checkConnection());
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView tvTitle = findViewById(R.id.toolbar_title);
        if (webViewType == TYPE_PRIVACY_POLICY) {
            tvTitle.setText(R.string.button_privacy_policy);
        } else {
            tvTitle.setText(R.string.title_web);
        }
    }

    private void setupWebView(Bundle savedInstanceState) {
        // Restoring saved state brings back the page history, but checkConnection below still
        // loads the configured URL whenever a connection is found.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
        configureWebViewSettings();

        setupWebViewClients();
        setupScrollListener();
        setupDownloadListener();

        checkConnection();
    }

    private void configureWebViewSettings() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
    }

    private void setupWebViewClients() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefreshLayout.setRefreshing(false);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this same view and returning true keeps link navigation
                // inside the WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is made visible on every progress update and hidden again only when
                // progress reaches 100.
                progressBarWeb.setVisibility(View.VISIBLE);
                progressBarWeb.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBarWeb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private void setupScrollListener() {
        webView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            // Pull-to-refresh is enabled only while the page is scrolled to the very top, so a
            // downward drag further down the page scrolls the content instead of reloading.
            boolean isAtTop = webView.getScrollY() == 0;
            swipeRefreshLayout.setEnabled(isAtTop);
        });
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(() -> webView.reload());
    }

    private void setupDownloadListener() {
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            // Saving to the public Downloads folder is gated on WRITE_EXTERNAL_STORAGE. A denial
            // drops the download silently, and the rationale callback continues the request
            // without explaining anything first.
            Dexter.withActivity(this)
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            startDownload(url, userAgent, mimeType, contentDisposition);
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest p, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).check();
        });
    }

    private void startDownload(String url, String userAgent, String mimeType, String contentDisposition) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        // The WebView's cookies for this URL are forwarded, so a download that needs the page's
        // session can still succeed.
        request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
        request.addRequestHeader("User-Agent", userAgent);
        request.setDescription(getString(R.string.downloading_file));
        // The same file name, guessed from the URL, Content-Disposition and MIME type, is used for
        // the notification title and for the saved file.
        request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
        request.allowScanningByMediaScanner();
        // The notification stays visible while the file downloads and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(url, contentDisposition, mimeType));

        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);

        Toast.makeText(ActivityWebView.this, R.string.download_started, Toast.LENGTH_SHORT).show();
    }

    private void setupAdManager() {
        adManager = new AdManager(ActivityWebView.this);
        adManager.buildInterstitial();
    }

    private void checkConnection() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only Wi-Fi and mobile networks count; any other transport, or a null NetworkInfo, is
        // treated as offline and shows the error layout.
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        boolean hasConnection = (wifiInfo != null && wifiInfo.isConnected()) ||
                (mobileInfo != null && mobileInfo.isConnected());

        if (hasConnection) {
            loadUrl();
        } else {
            showConnectionError();
        }
    }

    private void loadUrl() {
        if (webViewType == TYPE_PRIVACY_POLICY) {
            // The URL is read from preferences again on every load, so a retry after a connection
            // error uses the current setting.
            currentUrl = appPreferences.getPrivacyUrl();
        } else {
            currentUrl = appPreferences.getWebUrl();
        }

        webView.loadUrl(currentUrl);
        webView.setVisibility(View.VISIBLE);
        connectionErrorLayout.setVisibility(View.GONE);
    }

    private void showConnectionError() {
        webView.setVisibility(View.GONE);
        connectionErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (webViewType == TYPE_PRIVACY_POLICY) {
            getMenuInflater().inflate(R.menu.main_policy, menu);
        } else {
            getMenuInflater().inflate(R.menu.main_siteweb, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Home finishes the activity, and refresh repeats the connection check, which also
        // recovers from the error layout.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.refresh) {
            checkConnection();
            return true;
        } else if (itemId == R.id.launch && webViewType == TYPE_PRIVACY_POLICY) {
            Utils.openPrivacyPolicy(getApplicationContext(), appPreferences.getPrivacyUrl());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's back and forward state, so onCreate can restore it when the activity
        // is recreated.
        webView.saveState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is rebuilt on every resume, not just once in onCreate.
        if (adManager != null) {
            adManager.buildBanner();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adManager != null) {
            adManager.onDestroyBanner();
        }
    }
}
