/*
 * Holds the views of one native-ad row. It inflates ads_native into the given container without
 * attaching it, then looks up the body, template view, ad frame and shimmer placeholder so an
 * adapter can fill or hide them.
 */
package com.mivorio.dev540689.app520126.Adapaters.Holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app520126.AdManager.NativeTemplates.TemplateView;
import com.mivorio.dev540689.app520126.R;

public class HolderNative extends RecyclerView.ViewHolder {
    public RelativeLayout bodyNative;
    public TemplateView templateView;
    public FrameLayout frameLayout;
    public RelativeLayout shimmer;

    public HolderNative(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because RecyclerView adds item views to itself.
        super(inflater.inflate(R.layout.ads_native, container, false));
        bodyNative = itemView.findViewById(R.id.bodyNative);
        templateView = itemView.findViewById(R.id.native_view);
        frameLayout = itemView.findViewById(R.id.native_ad_layout);
        shimmer = itemView.findViewById(R.id.shimmerNative);
    }
}
