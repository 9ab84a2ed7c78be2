/*
 * Displays an AdMob native ad as plain text. The constructor builds a vertical column holding a
 * bold headline and a body view and adds it as the only child. setNativeAd only replaces the two
 * texts, so it can be called again for each newly loaded ad. AdManager fills this view for AdMob
 * natives.
 */
package com.mivorio.dev540689.app520126.AdManager.NativeTemplates;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Shows an AdMob native ad as a headline above its body text. The child views are built in code,
 * so the view can be used from layout XML with no layout file of its own.
 */
public class TemplateView extends FrameLayout {

    private final TextView headlineView;
    private final TextView bodyView;

    public TemplateView(Context context) {
        // Chains to the two-argument constructor, so views created in code and views inflated from
        // XML get the same children.
        this(context, null);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        headlineView = new TextView(context);
        headlineView.setTypeface(Typeface.DEFAULT_BOLD);
        bodyView = new TextView(context);
        column.addView(headlineView);
        column.addView(bodyView);
        addView(column);
    }

    /**
     * Shows the given ad's headline and body.
     */
    public void setNativeAd(NativeAd nativeAd) {
        // Only the headline and body are shown. A null value leaves that text view empty.
        headlineView.setText(nativeAd.getHeadline());
        bodyView.setText(nativeAd.getBody());
    }
}
