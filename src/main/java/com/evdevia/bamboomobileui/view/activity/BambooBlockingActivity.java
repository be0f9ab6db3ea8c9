/*
 * Shows a full-screen image taken from the helper's background or blocking image url, and waits
 * for a Firebase dynamic link. When a link arrives, it opens the gallery screen with the link as
 * data and closes itself; otherwise the screen stays. afterViews() runs once the layout is bound,
 * and both image setters are UI-thread methods that load into the same ImageView.
 */
package com.evdevia.bamboomobileui.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.evdevia.pvpclient.models.PvpHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_bamboo_blocking")
class BambooBlockingActivity extends AppCompatActivity {

    @ViewById
    ImageView blocking_image_view;

    @Bean
    PvpHelper helper;

    @AfterViews
    void afterViews() {

        setThemeOptions();
        initBlockingView();

        // Phones are locked to portrait; TV screens keep the default orientation.
        if (!helper.isTvScreen()) {
            // To prevent screen orientation changes
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //start deep linking

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        // A null result means the intent carried no dynamic link, so nothing
                        // happens and the blocking screen stays. getLink() can itself return null,
                        // which enterGallery handles.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            enterGallery(deepLink);
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("FirebaseCrashlytics", "getDynamicLink:onFailure", e);
                    }
                });


    }



    @UiThread
    public void setThemeOptions() {
        String url = helper.getBackgroundImage("");

        if (url != null) {
            Glide.with(this).load(url).into(blocking_image_view);
            blocking_image_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called after setThemeOptions in afterViews, so when both urls are set, its image is the
     * later load into the shared view.
     */
    @UiThread
    public void initBlockingView() {
        String url = helper.getBlockingImage();

        if (url != null) {
            Glide.with(this).load(url).into(blocking_image_view);
            blocking_image_view.setVisibility(View.VISIBLE);
        }
    }

    private void enterGallery(Uri uri) {
        Intent intent = new Intent(this, BambooGalleryActivity_.class);
        if(uri != null) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
        }

        // finish() after starting the gallery removes this screen from the back stack, so pressing
        // Back in the gallery does not return here.
        startActivity(intent);
        finish();
    }

}
