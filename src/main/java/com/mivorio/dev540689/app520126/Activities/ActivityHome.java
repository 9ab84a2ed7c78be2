/*
 * Builds the home screen: a single-column list of five menu entries, three overlays in the layout
 * (exit, about, menu) that fade and slide in and out, and a one-time privacy consent dialog that
 * gates ad loading. onCreate creates the preferences and the ad manager first, because the consent
 * check and the ad calls use both. Every overlay is shown or hidden through toggleDialog, which
 * shares one main-thread handler whose pending hides are keyed by each overlay's root view. Back
 * opens the exit overlay, and only that overlay's exit button finishes the activity, after the
 * close animation.
 */
package com.mivorio.dev540689.app520126.Activities;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app520126.AdManager.AdManager;
import com.mivorio.dev540689.app520126.Adapaters.HomeAdapter;
import com.mivorio.dev540689.app520126.BuildConfig;
import com.mivorio.dev540689.app520126.Helper.ApplicationPrefs;
import com.mivorio.dev540689.app520126.Helper.Utils;
import com.mivorio.dev540689.app520126.Models.HomeModel;
import com.mivorio.dev540689.app520126.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Main home activity: menu list, exit/about/menu overlay dialogs and privacy consent.
 */
public class ActivityHome extends AppCompatActivity {

    /**
     * Length in milliseconds of the entrance bounce played on the list and on the about and
     * settings buttons.
     */
    private static final int ANIMATION_DURATION = 2000;
    /**
     * Milliseconds used for each overlay fade and as the delay before a hidden overlay is set GONE
     * or the activity finishes; these uses must stay equal so each later step waits for the fade.
     */
    private static final int DIALOG_ANIMATION_DURATION = 300;

    /**
     * Root views of the three overlays, found once in initDialogs; the click handlers and
     * toggleDialog read them, so they must be set before any tap arrives.
     */
    private View exitDialogView, aboutDialogView, menuDialogView;
    private AdManager adManager;
    private ApplicationPrefs appPreferences;
    /** Runs the overlays' delayed hides, each under its overlay's root view as token. */
    private final Handler dialogHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // initializeComponents must run first: it sets appPreferences, adManager and the overlay
        // roots that the later steps and the click handlers read.
        initializeComponents();
        setupAnimations();
        setupHomeMenu();
        checkPrivacyPolicy();
    }

    /**
     * Initializes core components and shared resources
     */
    private void initializeComponents() {
        appPreferences = new ApplicationPrefs(getApplicationContext());
        adManager = new AdManager(this);

        // Setup common animation
        Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.frometope);
        // Both heart images receive the same Animation object, so they share its start time and
        // progress.
        findHeartImages(slideDown);

        initDialogs();
    }

    private void setupAnimations() {
    }

    private void findHeartImages(Animation animation) {
        ImageView heart1 = findViewById(R.id.imageView_heart);
        ImageView heart2 = findViewById(R.id.imageView_heart1);
        heart1.setAnimation(animation);
        heart2.setAnimation(animation);
    }

    /**
     * Main entry point for home menu initialization
     */
    private void setupHomeMenu() {
        List<HomeModel> homeItems = new ArrayList<>();
        HomeAdapter adapter = new HomeAdapter(this, homeItems, adManager, HomeAdapter.AdapterType.MAIN_HOME);

        RecyclerView recyclerView = findViewById(R.id.ActRecyclerView);
        recyclerView.setAdapter(adapter);
        // A grid with a span count of 1 lays the items out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setHasFixedSize(true);

        YoYo.with(Techniques.BounceInUp).duration(ANIMATION_DURATION).playOn(recyclerView);

        // Add menu items
        homeItems.add(new HomeModel("list_offline", getColor(R.color.color_list_offline), getColor(R.color.white), getString(R.string.title_Quran_offline), getString(R.string.Name_ChyAKH), R.drawable.ic_music));
        homeItems.add(new HomeModel("list_online", getColor(R.color.color_list_online), getColor(R.color.color_online), getString(R.string.title_Quran_online), getString(R.string.Name_ChyAKH), R.drawable.ic_music));
        homeItems.add(new HomeModel("list_Favorite", getColor(R.color.color_list_Favorite), getColor(R.color.color_Favorite), getString(R.string.title_Quran_favourite), getString(R.string.title_favourite), R.drawable.ic_favorite));
        homeItems.add(new HomeModel("title_web", getColor(R.color.color_title_web), getColor(R.color.color_web), getString(R.string.title_Web_Site), getString(R.string.title_web), R.drawable.ic_web));
        homeItems.add(new HomeModel("title_Dua", getColor(R.color.color_title_Dua), getColor(R.color.color_Dua), getString(R.string.title_Dua_MOsLiM), getString(R.string.title_Dua), R.drawable.ic_prayer));

        setupMenuButtons();
    }

    private void setupMenuButtons() {
        RelativeLayout aboutBtn = findViewById(R.id.aboute);
        YoYo.with(Techniques.BounceInRight).duration(ANIMATION_DURATION).playOn(aboutBtn);
        aboutBtn.setOnClickListener(v -> {
            Utils.animateView(v);
            showAboutDialog(true);
        });

        RelativeLayout settingsBtn = findViewById(R.id.Settings);
        YoYo.with(Techniques.BounceInRight).duration(ANIMATION_DURATION).playOn(settingsBtn);
        settingsBtn.setOnClickListener(v -> {
            Utils.animateView(v);
            // The menu opens only while hidden, so a second tap does not restart its slide-up and
            // fade; the about button has no such check.
            if (menuDialogView.getVisibility() != View.VISIBLE) {
                showMenuDialog(true);
            }
        });
    }

    // ================================= Dialog Management ================================= //

    private void initDialogs() {
        initExitDialog();
        initAboutDialog();
        initMenuDialog();
    }

    private void initExitDialog() {
        exitDialogView = findViewById(R.id.lyt_dialog_exit);
        ConstraintLayout mainPanel = findViewById(R.id.lyt_panel_view);
        // The panel behind the exit card gets the semi-transparent color so the screen is dimmed
        // while the overlay shows; the about and menu panels do the same through
        // setBackgroundColor.
        mainPanel.setBackgroundResource(R.color.semiTransparentColor);

        // A tap that reaches the overlay root closes the overlay.
        exitDialogView.setOnClickListener(v -> showExitDialog(false));

        LinearLayout btnRate = findViewById(R.id.btn_minimize);
        LinearLayout btnExit = findViewById(R.id.btn_exit);
        ConstraintLayout btnCancel = findViewById(R.id.btncancel);

        btnCancel.setOnClickListener(v -> {
            showExitDialog(false);
            // After the immediate hide, a second hide is posted 300 ms later with exitDialogView
            // as token, so reopening the exit overlay before then cancels it through
            // toggleDialog's removeCallbacksAndMessages.
            dialogHandler.postAtTime(() -> showExitDialog(false), exitDialogView, SystemClock.uptimeMillis() + DIALOG_ANIMATION_DURATION);
        });
        btnRate.setOnClickListener(v -> {
            showExitDialog(false);
            Utils.rateApplication(getApplicationContext());
        });
        btnExit.setOnClickListener(v -> {
            showExitDialog(false);
            // The finish is delayed by DIALOG_ANIMATION_DURATION, so the exit overlay's close
            // animation plays before the activity ends.
            new Handler(Looper.getMainLooper()).postDelayed(this::finish, DIALOG_ANIMATION_DURATION);
        });
    }

    private void initAboutDialog() {
        aboutDialogView = findViewById(R.id.lyt_dialog_about);
        ConstraintLayout mainPanel = findViewById(R.id.lyt_panel_view_about);
        mainPanel.setBackgroundColor(getResources().getColor(R.color.semiTransparentColor));

        AppCompatTextView versionText = findViewById(R.id.txt_app_version);
        // The version line is the title_version string, one space, then the build's version name.
        versionText.setText(getString(R.string.title_version) + " " + BuildConfig.VERSION_NAME);

        aboutDialogView.setOnClickListener(v -> showAboutDialog(false));
        findViewById(R.id.accept).setOnClickListener(v -> {
            Utils.animateView(v);
            Utils.openMoreApps(getApplicationContext());
        });
        findViewById(R.id.btn_ex).setOnClickListener(v -> showAboutDialog(false));
    }

    private void initMenuDialog() {
        menuDialogView = findViewById(R.id.lyt_dialog_menu);
        ConstraintLayout mainPanel = findViewById(R.id.lyt_panel_view_menu);
        mainPanel.setBackgroundColor(getResources().getColor(R.color.semiTransparentColor));

        menuDialogView.setOnClickListener(v -> showMenuDialog(false));
        findViewById(R.id.btn_cancel).setOnClickListener(v -> showMenuDialog(false));

        setupMenuDialogItems();
    }

    private void setupMenuDialogItems() {
        findViewById(R.id.home).setOnClickListener(v -> {
            Utils.animateView(v);
            showMenuDialog(false);
        });
        findViewById(R.id.pri).setOnClickListener(v -> {
            Utils.animateView(v);
            // Opens the web view in its privacy-policy mode through ActivityWebView's own intent
            // factory; the menu overlay is not hidden first.
            startActivity(ActivityWebView.createIntent(this, ActivityWebView.TYPE_PRIVACY_POLICY));
        });
        findViewById(R.id.ra).setOnClickListener(v -> {
            Utils.animateView(v);
            Utils.rateApplication(getApplicationContext());
        });
        findViewById(R.id.sha).setOnClickListener(v -> {
            Utils.animateView(v);
            Utils.shareApplication(getApplicationContext());
        });
        findViewById(R.id.cont).setOnClickListener(v -> {
            Utils.animateView(v);
            Utils.reportBugs(getApplicationContext());
        });
        // Unlike the other menu entries, this one plays no tap animation and starts ActivityApps
        // directly.
        findViewById(R.id.apps).setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), ActivityApps.class)));
    }

    private void showExitDialog(boolean visible) {
        // Each show method looks up its card view again on every call and passes it with the
        // overlay root to toggleDialog.
        toggleDialog(exitDialogView, findViewById(R.id.dialog_card_view), visible);
    }

    private void showAboutDialog(boolean visible) {
        toggleDialog(aboutDialogView, findViewById(R.id.dialog_card_view_about), visible);
    }

    private void showMenuDialog(boolean visible) {
        toggleDialog(menuDialogView, findViewById(R.id.dialog_card_view_menu), visible);
    }

    /**
     * Shows or hides one overlay: the card slides through Utils while the root fades between alpha
     * 0.1 and 1.0 over 300 ms.
     */
    private void toggleDialog(View dialogRoot, View cardView, boolean visible) {
        if (visible) {
            // A hide still pending for this overlay is dropped, so it cannot close it again.
            dialogHandler.removeCallbacksAndMessages(dialogRoot);
            dialogRoot.setVisibility(View.VISIBLE);
            Utils.slideUp(cardView);
            ObjectAnimator.ofFloat(dialogRoot, View.ALPHA, 0.1f, 1.0f).setDuration(DIALOG_ANIMATION_DURATION).start();
        } else {
            Utils.slideDown(cardView);
            ObjectAnimator.ofFloat(dialogRoot, View.ALPHA, 1.0f, 0.1f).setDuration(DIALOG_ANIMATION_DURATION).start();
            // Alpha stops at 0.1, not 0, so only this GONE step removes the overlay from view and
            // from touch handling; for example, a hide at uptime 5000 ms sets GONE at 5300 ms
            // unless a show for the same root runs first and removes it.
            dialogHandler.postAtTime(() -> dialogRoot.setVisibility(View.GONE), dialogRoot,
                    SystemClock.uptimeMillis() + DIALOG_ANIMATION_DURATION);
        }
    }

    // ================================= Policy Handling ================================= //

    private void checkPrivacyPolicy() {
        // Ads that depend on consent are requested only after acceptance is stored. Until then the
        // consent dialog is shown, and its accept button builds every ad type.
        if (!appPreferences.isAcceptPrivacy()) {
            showPrivacyDialog();
        } else {
            adManager.buildInterstitial();
            adManager.buildNative();
        }
    }

    private void showPrivacyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_privacy, null);
        // setCancelable(false) keeps Back presses and outside taps from dismissing the dialog, so
        // only its two buttons close it.
        builder.setView(dialogView).setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The window background is made transparent so only the inflated layout draws;
        // requireNonNull throws a NullPointerException if getWindow returns null.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogView.findViewById(R.id.accepts).setOnClickListener(v -> {
            // Acceptance is stored before any ad is built, so later onResume and
            // checkPrivacyPolicy calls take the accepted path; the banner is built here because
            // this activity's onResume already ran without acceptance.
            appPreferences.setAcceptPrivacy(true);
            adManager.buildBanner();
            adManager.buildInterstitial();
            adManager.buildNative();
            alertDialog.dismiss();
        });
        dialogView.findViewById(R.id.privacy).setOnClickListener(v -> {
            // This button dismisses the dialog without storing acceptance, so the dialog appears
            // again on the next onCreate and this activity builds no ads until then.
            Utils.openPrivacyPolicy(getApplicationContext(), appPreferences.getPrivacyUrl());
            alertDialog.dismiss();
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the activity directly; a second Back while the
        // overlay shows just replays the show.
        showExitDialog(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once consent is stored, the banner is built again on every resume; before that, only the
        // accept button builds it.
        if (appPreferences.isAcceptPrivacy()) {
            adManager.buildBanner();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adManager stays null if onCreate stopped before initializeComponents assigned it, and
        // the check avoids a NullPointerException in that case.
        if (adManager != null) {
            adManager.onDestroyBanner();
        }
    }
}
