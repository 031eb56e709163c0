/*
 * Shows every entry of the mySticker folder on external storage as a three-column grid, sorted by
 * path in descending order, and lets the user delete or share one after a confirmation dialog. The
 * adapter reports taps through onDeleteClick and onShareClick. These store the chosen path and
 * index in fields, which the dialog's Yes handler and shareToWhatsApp read later, so a dialog acts
 * on the item tapped last. Deleting removes the file first and only then updates the list and the
 * grid. Alongside this, the activity requests one Audience Network native ad in onCreate, fills
 * and registers its views in onAdLoaded and destroys it in onDestroy, hiding the ad area for
 * premium users.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.io.newstickerstudio.makestickers.R;
import com.torvoria.io.newstickerstudio.makestickers.helper.AppPreferences;
import com.torvoria.io.newstickerstudio.makestickers.helper.StickerItem;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import stickerapp.core.ui.saved.stickers.adapter.SavedStickersAdapter;
import stickerapp.core.ui.saved.stickers.listener.ItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShowStickersActivity extends AppCompatActivity implements NativeAdListener, ItemClickListener {
    /**
     * Static because the static createMediaListener logs with it; its text is SelectionActivity's
     * simple name, not this class's.
     */
    private static final String logTag = SelectionActivity.class.getSimpleName();
    private RecyclerView savedItemsView;
    private SavedStickersAdapter adapter;
    /**
     * Empty and -1 until the first delete or share tap; each tap overwrites both, and they are
     * read when a dialog's Yes is pressed.
     */
    String selectedPath="";
    int selectedPosition=-1;
    protected FirebaseAnalytics analytics;
    TextView galleryTitle;
    /**
     * Read from the only_selection intent extra, false when absent; it is passed to the adapter
     * and, when false, leads to the long-click listener setup in onCreate.
     */
    boolean onlySelection=false;
    /**
     * Checked for null before each use, so ad callbacks write status text only when this view is
     * set.
     */
    private TextView adStatusView;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdContainer;
    private LinearLayout adChoicesContainer;
    private AdOptionsView adOptionsView;
    private MediaView adMediaView;
    Context context;
    LinearLayout adViewLayout;
    /**
     * Builds a fresh listener on each call; every callback only logs its event name, and the
     * volume callback also logs the new volume.
     */
    private static MediaViewListener createMediaListener() {
        return new MediaViewListener() {
            @Override
            public void onComplete(MediaView mediaView) {
                Log.i(logTag, "MediaViewEvent: Completed");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.i(logTag, "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.i(logTag, "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.i(logTag, "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.i(logTag, "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.i(logTag, "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.i(logTag, "MediaViewEvent: Play");
            }

            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.i(logTag, "MediaViewEvent: Volume " + volume);
            }
        };
    }


    /**
     * Filled once in onCreate and handed to the adapter; the delete handler removes entries by the
     * same index the adapter reported, so index i here must stay position i in the grid.
     */
    private List<StickerItem> stickers = new ArrayList<>();

    /**
     * Sets up ads, analytics, the toolbar and the grid in one pass; the folder is read only here,
     * so files added later appear only after the activity is created again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_stickers);

        //Ads
        context = this;

        // Initializes the Audience Network SDK before the NativeAd below is created and loaded.
        AudienceNetworkAds.initialize(context);

        // The premium flag is read with false as the default, so users with no stored flag see the
        // ad area.
        adViewLayout = findViewById(R.id.ll_adView);

        // hide the ad area for premium users
        if (AppPreferences.getInstance(this).getBoolean(AppHelper.premiumKey,false)){
            // Only visibility changes here; the native ad below is requested for premium users
            // too.
            adViewLayout.setVisibility(View.GONE);
        } else {
            adViewLayout.setVisibility(View.VISIBLE);
        }


        // The placement id comes from a string resource; this activity is the listener, so
        // onAdLoaded, onError and the other ad callbacks arrive here after loadAd.
        nativeAd = new NativeAd(getApplicationContext(), getString(R.string.facebook_id));
        nativeAd.setAdListener(this);
        nativeAd.loadAd();


        // onAdLoaded returns without drawing anything when this container is null.
        nativeAdContainer = findViewById(R.id.native_ad_container);
        adChoicesContainer = findViewById(R.id.ad_choices_container);
        analytics = FirebaseAnalytics.getInstance(this);
        AppHelper.logActivityName(analytics,"My Collection Activity");
        // A missing extra means false, which is the mode that sets up the long-click listener
        // below.
        onlySelection =getIntent().getBooleanExtra("only_selection",false);
        galleryTitle=findViewById(R.id.tv_gallerysticker);
        galleryTitle .setText("My Stickers");
        Toolbar selectionToolbar = findViewById(R.id.selection_collection_toolbar);
        setSupportActionBar(selectionToolbar);
        // getSupportActionBar is non-null here because the toolbar was installed just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's up arrow behaves like the system back button.
        selectionToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        savedItemsView = findViewById(R.id.rvSavedItems);
        // listFiles returns null when this path is missing or is not a readable directory, which
        // leaves the list and the grid empty.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath()+"/mySticker";
        File[] f = new File(root).listFiles();
        if(f!= null) {
            // Every entry, subdirectories included, becomes a StickerItem holding its absolute
            // path.
            for (File file : f) {
             stickers.add(new StickerItem(file.getAbsolutePath()));
            }
            // Newest first: the saved files are named by their save time in milliseconds, so the
            // paths are sorted once, in descending order, after the loop.
            Collections.sort(stickers, (a, b) -> b.getPath().compareTo(a.getPath()));
        }
        // The activity is passed as the ItemClickListener, so taps come back to onDeleteClick and
        // onShareClick with an adapter position.
        adapter = new SavedStickersAdapter(stickers,this,onlySelection);
        // Three columns; for example, 7 stickers fill rows of 3, 3 and 1.
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 3);
        savedItemsView.setLayoutManager(manager);
        savedItemsView.setItemAnimator(new DefaultItemAnimator());
        savedItemsView.setAdapter(adapter);

        if(!onlySelection) {

            // The listener on the RecyclerView itself returns false, so the long click is reported
            // as not handled.
            savedItemsView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });


        }
    }

    @Override
    public void onDeleteClick(int position) {
        // Path and position are kept in fields because the dialog's Yes handler reads them later.
        // position must be a valid index into stickers. No dialog is shown when the item has no
        // path.
        selectedPath = stickers.get(position).getPath();
        selectedPosition=position;
        if (selectedPath != null) {
            // A new dialog is built on every tap.
            createDeleteDialog().show();
        }

    }
    /**
     * Same bookkeeping as onDeleteClick, then asks before sending; an invalid position throws from
     * stickers.get before either field is changed.
     */
    @Override
    public void onShareClick(int position) {

        selectedPath = stickers.get(position).getPath();
        selectedPosition=position;
        if (selectedPath != null) {
            createShareDialog().show();
        }

    }
    /**
     * Builds but does not show a Yes/cancel dialog; Yes reads selectedPath and selectedPosition
     * when it is clicked, not when the dialog is built.
     */
    private AlertDialog createDeleteDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(ShowStickersActivity.this,
                R.style.alertDialog);
        builder.setTitle("Delete");
        builder.setMessage("Do you want to Delete this Sticker");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                File file = new File(selectedPath);
                // The grid and stickers change only when the file is actually removed from disk.
                // On failure both stay as they were, so the list keeps matching the folder.
                if (file.delete()){
                    Toast.makeText(ShowStickersActivity.this,"Deleted",Toast.LENGTH_SHORT).show();

                    adapter.notifyItemRemoved(selectedPosition);
                    // The adapter call above still receives the index of the removed item. The
                    // entry leaves stickers only after that call, and the new size is passed
                    // after it.
                    stickers.remove(selectedPosition);
                    // The second argument is an item count; removing index 2 from 10 items passes
                    // (2, 9), so rows from index 2 on are rebound with their new positions.
                    adapter.notifyItemRangeChanged(selectedPosition, stickers.size());

                }else{
                    Toast.makeText(ShowStickersActivity.this,"Failed to Delete",Toast.LENGTH_SHORT).show();
                }
                // Dismissed in both branches, so the dialog closes whatever the result.
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }
    /**
     * Same form as the delete dialog; Yes hands off to shareToWhatsApp, which reads selectedPath.
     */
    private AlertDialog createShareDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(ShowStickersActivity.this,
                R.style.alertDialog);
        builder.setTitle("Share");
        builder.setMessage("Do you want to share this Sticker");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                shareToWhatsApp();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad before the superclass teardown runs.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * A failed load only updates the status view when one exists; the ad area's views are left as
     * they are.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        if (adStatusView != null) {
            adStatusView.setText("Ad failed to load: " + adError.getErrorMessage());
        }
    }


    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d(logTag, "onLoggingImpression");
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        // Compared by reference, so the log line is written only for this activity's own ad.
        if (nativeAd == ad) {
            // Native ad finished downloading all assets
            Log.d(logTag, "onMediaDownloaded");
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ignores callbacks for any ad other than the current one, and stops if the field is null.
        if (nativeAd == null || nativeAd != ad) {

            return;
        }
        if (nativeAdContainer == null) {

            return;
        }
        // Drops any earlier view registration before populateNativeAd registers the container
        // again.
        nativeAd.unregisterView();

        if (adStatusView != null) {
            adStatusView.setText("");
        }

        // Create a AdOptionsView
        if (adChoicesContainer != null) {
            adOptionsView = new AdOptionsView(getApplicationContext(), nativeAd, nativeAdContainer);
            // Cleared first, so repeated loads leave a single options view at index 0.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);

        }

        // Fill the ad views and register them for clicks.
        populateNativeAd(nativeAd, nativeAdContainer);
        // The listener only logs which component got ACTION_DOWN, by view id; returning false
        // leaves the touch event unconsumed.
        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Log which ad component was pressed
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (v.getId()) {
                        case R.id.native_ad_call_to_action:
                            Log.d(logTag, "Call to action button clicked");
                            break;
                        case R.id.native_ad_media:
                            Log.d(logTag, "Main image clicked");
                            break;
                        default:
                            Log.d(logTag, "Other ad component clicked");
                    }
                }
                return false;
            }
        });
    }
    /**
     * Looks up the ad views inside adView by id, fills them from the loaded ad and registers them;
     * every id must exist in the container's layout, or the call on the null view throws.
     */
    private void populateNativeAd(NativeAd nativeAd, View adView) {

        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);

        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        adMediaView = adView.findViewById(R.id.native_ad_media);
        // A new media listener is attached on every populate call.
        adMediaView.setListener(createMediaListener());

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(R.string.sponsored);


        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        // Only the icon, media and call-to-action views are clickable; title, body and labels are
        // not in the list.
        clickableViews.add(nativeAdIcon);
        clickableViews.add(adMediaView);
        clickableViews.add(nativeAdCallToAction);
        // The parameter nativeAd shadows the field here; the container field is passed, which is
        // the same view onAdLoaded gives as adView.
        nativeAd.registerViewForInteraction(
                nativeAdContainer, adMediaView, nativeAdIcon, clickableViews);

        // Optional: tag views
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

    }
    @Override
    public void onAdClicked(Ad ad) {
        // Only shows a toast.
        Toast.makeText(getApplicationContext(), "Ad Clicked", Toast.LENGTH_SHORT).show();
    }

    public void shareToWhatsApp() {

        // Read at send time, so it is the path from the last delete or share tap.
        Uri uri = Uri.fromFile(new File(selectedPath));

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setPackage("com.whatsapp");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.torvoria.io.newstickerstudio.makestickers");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/*");
        // Asks that the receiving app be granted read access to the stream URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(share);
        }catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Error Sending to Whatsapp",
                    Toast.LENGTH_SHORT).show();
        }

    }
}
