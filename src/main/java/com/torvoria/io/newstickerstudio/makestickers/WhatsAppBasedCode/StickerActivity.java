/*
 * Shows the user's sticker packs, lets the user create new ones and shows a native ad.
 * getStickerPacks builds a cached list from contents.json followed by the repository's packs.
 * showStickerPacks passes that list through a whitelist and installs a new two-column grid
 * adapter, and onResume clears the cache so each return rebuilds it. A new pack goes through a
 * name/creator dialog, an explanation dialog and a document picker; the picked image returns to
 * onActivityResult under request 2319, which reads the name and creator parked in static fields.
 * The add button sends any pack with at least 3 stickers to an external enable-sticker-pack
 * intent, and the native ad requested in onCreate is laid out in onAdLoaded.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.io.newstickerstudio.makestickers.R;
import com.torvoria.io.newstickerstudio.makestickers.helper.AppPreferences;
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
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.analytics.FirebaseAnalytics;

import co.mobiwise.materialintro.shape.FocusGravity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class StickerActivity extends AppCompatActivity implements NativeAdListener   {
   Toolbar toolbar;
    /**
     * Parked here across the picker round trip: openImagePicker sets both and onActivityResult
     * reads them for request 2319. Being static, they are shared by every instance and keep their
     * values after use.
     */
    public static String pendingPackName;
    public static String pendingPackCreator;

    /**
     * Upper bound on the preview span count chosen in adjustGridSpanCount.
     */
    private static final int STICKER_PREVIEW_DISPLAY_LIMIT = 5;
    UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Request code of the enable-pack intent; onActivityResult matches it to log a validation
     * error that comes back with a cancel.
     */
    private static final int ADD_PACK = 200;
    /**
     * Cache behind getStickerPacks; null means the next call rebuilds it from contents.json and
     * the repository.
     */
    private List<StickerPack> stickerPacks;

    LinearLayout emptyStateView;

    public RecyclerView stickerPackList;
    private LinearLayoutManager layoutManager;
    public StickerPackAdapter adapter;
    Context context;
    /**
     * Identifiers kept by updateStickerPackList; showStickerPacks resets it to an empty list
     * before each update.
     */
    ArrayList<String> whitelistedPackIds;
    //facebook

    LinearLayout adContainer;
    private TextView adStatusText;
    private LinearLayout adChoicesContainer;
    private AdOptionsView adOptionsView;
    private MediaView adMediaView;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;
    View rootView;
   protected FirebaseAnalytics analytics;

    /**
     * The repository's packs as last read by getStickerPacks; its size goes to the adapter when no
     * pack is whitelisted.
     */
    private ArrayList<StickerPack> allPacks=new ArrayList<>();

    /**
     * Handed to every adapter that updateStickerPackList creates.
     */
    private StickerPackAdapter.StickerPackClickListener packClickListener = new StickerPackAdapter.StickerPackClickListener() {
        @Override
        public void onAddButtonClicked (StickerPack pack) {
            // Packs below 3 stickers get an explanatory dialog instead of the intent; a pack with
            // 2 stickers stops here, while one with 3 goes on.
            if(pack.getStickers().size()>=3){
                final Intent intent = new Intent();
                // The action, pack identifier, provider authority and pack name are what the
                // receiving app gets to locate the pack.
                intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                intent.putExtra("sticker_pack_id", pack.identifier);
                intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
                intent.putExtra("sticker_pack_name", pack.name);
                try {
                    // The outcome comes back to onActivityResult under ADD_PACK.
                    startActivityForResult(intent, ADD_PACK);
                } catch (ActivityNotFoundException e) {
                    // Thrown when no installed app handles the action, so the user gets a toast
                    // rather than a crash.
                    Toast.makeText(context, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                }
            }else{
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int val) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                alertDialog.setTitle("Invalid Action");
                alertDialog.setMessage("In order to be applied to WhatsApp, the sticker pack must have at least 3 stickers. Please add more stickers first.");
                alertDialog.show();
            }

        }
    };
    /**
     * Runs on every global layout of the list. It divides the first visible card's preview width
     * by the preview image size and clamps the result to 1..5; a 700 px container with 150 px
     * images gives 4, and 1000 px gives 6, cut to 5.
     */
    private void adjustGridSpanCount() {
        try {
            final int maxSpanCount = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);

            // The list's manager is a GridLayoutManager, which extends LinearLayoutManager, so
            // this cast holds.
            int firstVisiblePosition = ((LinearLayoutManager) stickerPackList.getLayoutManager()).findFirstVisibleItemPosition();
            StickerPackViewHolder stickerPackViewHolder = (StickerPackViewHolder) stickerPackList.findViewHolderForAdapterPosition(firstVisiblePosition);
            // No holder exists before the first layout or when the list is empty; the span count
            // is then left as it was.
            if (stickerPackViewHolder != null) {
                final int previewContainerWidth = stickerPackViewHolder.previewContainer.getMeasuredWidth();
                int spanCount = Math.max(previewContainerWidth / maxSpanCount, 1);
                spanCount = Math.min(STICKER_PREVIEW_DISPLAY_LIMIT, spanCount);
                adapter.setSpanCount(spanCount,0);
            }
        }catch (IllegalStateException e){
            e.getStackTrace();
        }
    }

    /**
     * Replaces stickerPacks with a freshly parsed list; try-with-resources closes the stream. Any
     * read or parse failure becomes a RuntimeException that no caller here catches.
     */
    private synchronized void loadStickerPacks(Context context) {
        try (InputStream contentsInputStream = context.getAssets().open("contents.json")) {
            stickerPacks = ContentsJsonParser.parse(contentsInputStream);
        } catch (IOException | IllegalStateException e) {
            throw new RuntimeException("contents.json file has some issues: " + e.getMessage(), e);
        }
    }

    /**
     * Not cancelable, so the button is the only way on; the field text is read when it is pressed
     * and handed to openImagePicker.
     */
    private void showIconPickerDialog(EditText packNameField,EditText creatorField) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Pick your pack's icon image");
        builder
                .setMessage("Now you will pick the new sticker pack's icon image.")
                .setCancelable(false)
                .setPositiveButton("Let's go", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        openImagePicker(packNameField.getText().toString(),creatorField.getText().toString());
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Fills the ad layout from the loaded ad. Here nativeAdLayout is the field passed in by
     * onAdLoaded, so registration and lookups use the same layout.
     */
    private void populateNativeAd(NativeAd nativeAd, View nativeAdLayout) {
        MediaView nativeAdIcon = nativeAdLayout.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdLayout.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = nativeAdLayout.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdLayout.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdSocialContext = nativeAdLayout.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
        // Kept in a field and given a listener that only logs media events.
        adMediaView = nativeAdLayout.findViewById(R.id.native_ad_media);
        adMediaView.setListener(createMediaViewListener());

        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(R.string.sponsored);

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(adMediaView);
        clickableViews.add(nativeAdCallToAction);

        // Register the icon, media view and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(this.nativeAdLayout,adMediaView,nativeAdIcon,clickableViews);

        // Each tag marks which ad component a view shows.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * Static, since it uses no activity state; every callback only logs.
     */
    private static MediaViewListener createMediaViewListener() {
        return new MediaViewListener() {
            @Override
            public void onComplete(MediaView mediaView) {
                Log.i("Constraints", "MediaViewEvent: Completed");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.i("Constraints", "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.i("Constraints", "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.i("Constraints", "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.i("Constraints", "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.i("Constraints", "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.i("Constraints", "MediaViewEvent: Play");
            }

            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.i("Constraints", "MediaViewEvent: Volume " + volume);
            }
        };
    }
    /**
     * Request 2319 must match the check in onActivityResult. ACTION_OPEN_DOCUMENT returns a URI on
     * which a persistable read permission can be taken.
     */
    private void openImagePicker(String packName, String creator){
        Intent imageIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        imageIntent.setType("image/*");
        pendingPackName = packName;
        pendingPackCreator = creator;
        startActivityForResult(imageIntent, 2319);
    }
    //this should be called from activity result
    private void createStickerPack(String packName, String creator,Uri uri) {
        // A random UUID keeps identifiers distinct; the details screen looks the pack up by it.
        String identifier = UUID.randomUUID().toString();
        // Builds the pack around the picked image URI; the other arguments are the fixed literals
        // shown.
        StickerPack stickerPack = new StickerPack(identifier,packName, creator, "trayimage", "","","","","1", false,uri,context);
        // The pack is added to the repository, to the cached list and, if already built, to the
        // provider's static list, so each of them sees it before the details screen opens.
        StickerRepository.addStickerPack(stickerPack);
        stickerPacks.add(stickerPack);
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        if (StickerContentProvider.packs != null) StickerContentProvider.packs.add(stickerPack);

        // Opens the details screen for the new pack, flagged as newly created.
        Intent intent = new Intent(this, StickerPackDetailsActivity.class);
        intent.putExtra("show_up_button", true);
        intent.putExtra("sticker_pack", identifier);
        intent.putExtra("isNewlyCreated", true);
        startActivity(intent);

    }
    /**
     * Builds the two input fields in code; the OK button is wired after show() so validation can
     * keep the dialog open.
     */
    private void showCreatePackDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Create New Sticker Pack");
        alert.setMessage("Please specify title and creator for the pack.");

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText packNameField = new EditText(context);
        packNameField.setLines(1);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The same params object is reused for both fields, so both get these margins.
        lp.setMargins(50,0,50,10);
        packNameField.setLayoutParams(lp);
        packNameField.setHint("Pack Name");
        packNameField.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        layout.addView(packNameField);

        final EditText creatorField = new EditText(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            creatorField.setAutofillHints("name");
        }
        creatorField.setLines(1);
        creatorField.setLayoutParams(lp);
        creatorField.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        creatorField.setHint("Creator");
        layout.addView(creatorField);

        alert.setView(layout);

        // The null listener is replaced after show(), because getButton returns the button only
        // once the dialog is shown.
        alert.setPositiveButton("OK", null);

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        final AlertDialog dialog = alert.create();
        dialog.show();

        // The replacement listener does not dismiss by itself, so a failed check leaves the dialog
        // and its input in place.
        final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // Validate both fields before closing the dialog.
        positiveButton.setOnClickListener(new View.OnClickListener()  {
            public void onClick(View v) {
                // Both checks run on their own, so two empty fields both show an error after one
                // tap.
                if (TextUtils.isEmpty(packNameField.getText())) {
                    packNameField.setError("Package name is required!");
                }
                if (TextUtils.isEmpty(creatorField.getText())) {
                    creatorField.setError("Creator is required!");
                }
                if (!TextUtils.isEmpty(packNameField.getText())
                        && !TextUtils.isEmpty(creatorField.getText())) {
                    dialog.dismiss();
                    showIconPickerDialog(packNameField,creatorField);
                }
            }
        });

        creatorField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter or the Done action on the creator field runs the same validation as
                // tapping OK. Returning false leaves the event to default handling.
                if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    positiveButton.performClick();
                }
                return false;
            }
        });
    }

    /**
     * Keeps only packs whose identifier is in whitelistedPackIds; an identifier listed twice adds
     * the pack twice. With no match, all given packs are shown if there are any, otherwise the
     * empty state. whitelistedPackIds, emptyStateView and stickerPackList must already be set.
     */
    public void updateStickerPackList(List<StickerPack> packs) {
        // Each pack is compared with every id, so the work is packs × ids.
        List<StickerPack> whitelistedPacks=new ArrayList<>();
        for (int i=0;i<packs.size();i++){
            StickerPack packObj=packs.get(i);

            for (int j=0;j<whitelistedPackIds.size();j++){
                if(packObj.getIdentifier().equals(whitelistedPackIds.get(j))){
                    Log.e("pack_status","Pack Found "+whitelistedPackIds.get(j));
                    whitelistedPacks.add(packObj);
                }
            }
        }
        if (whitelistedPacks.size()==0){
            if(packs.size() > 0){
                emptyStateView.setVisibility(View.GONE);
                stickerPackList.setVisibility(View.VISIBLE);
                Log.e("to_show",String.valueOf(whitelistedPacks.size()));

                // With no match, the full list is shown, with flag true and the repository count.
                adapter = new StickerPackAdapter(packs, packClickListener,true, allPacks.size());
                stickerPackList.setAdapter(adapter);
                // A new two-column grid manager is set on each call.
                stickerPackList.setLayoutManager(new GridLayoutManager(context, 2));
            }else{
                emptyStateView.setVisibility(View.VISIBLE);
                stickerPackList.setVisibility(View.GONE);
            }

        }else {

            // Matched packs are shown with flag false and count 0.
            adapter = new StickerPackAdapter(whitelistedPacks, packClickListener, false, 0);
            stickerPackList.setAdapter(adapter);
            stickerPackList.setLayoutManager(new GridLayoutManager(context, 2));
        }
    }
    public void c (int position) {
    }

    /**
     * An empty whitelist means nothing matches, so every pack, from contents.json and the
     * repository (or the empty state), is shown.
     */
    public void showStickerPacks(int position) {
        whitelistedPackIds=new ArrayList<>();
        updateStickerPackList(getStickerPacks());
    }


    /**
     * Order matters here. context must be set before getStickerPacks, which requires it non-null.
     * StickerRepository.loadStickerPacks must run before getStickerPacks reads the repository. The
     * views used by updateStickerPackList must be found before showStickerPacks(-1).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
         toolbar = findViewById(R.id.toolbar);
        // The analytics instance is used here to log this screen's name.
        analytics = FirebaseAnalytics.getInstance(StickerActivity.this);
        AppHelper.logActivityName(analytics,"Sticker Activity");

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(null);
            toolbar.setTitle(R.string.my_sticker);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        context=this;
        // The ad SDK is initialized before the NativeAd below is created.
        AudienceNetworkAds.initialize(context);
        adContainer =findViewById(R.id.ll_adView);
        // Premium users get a hidden ad container; the ad is still requested below.
        if(AppPreferences.getInstance(this).getBoolean(AppHelper.premiumKey,false)){
            adContainer.setVisibility(View.GONE);

        }
        else{
            adContainer.setVisibility(View.VISIBLE);

        }
        nativeAd = new NativeAd(getApplicationContext(), getString(R.string.facebook_id));

        // Load, error, click and impression callbacks come back to this activity.
        nativeAd.setAdListener(StickerActivity.this);

        // Load an ad
        nativeAd.loadAd();

        nativeAdLayout = findViewById(R.id.native_ad_container);
        adChoicesContainer = findViewById(R.id.ad_choices_container);

        StickerRepository.loadStickerPacks(context);

        Fresco.initialize(context);

        // Codes 1 to 3 cover metadata and sticker paths, 5 each pack's tray image and 4 each
        // sticker. A pack "abc" with tray "t.png" registers stickers_asset/abc/t.png as 5.
        uriMatcher.addURI(StickerContentProvider.AUTHORITY, "metadata", 1);
        uriMatcher.addURI(StickerContentProvider.AUTHORITY, "metadata/*", 2);
        uriMatcher.addURI(StickerContentProvider.AUTHORITY, "stickers/*", 3);

        int matchCode = 4;

        // This first call builds the cache that each of the loops below reads.
        for (StickerPack pack : getStickerPacks()) {
            uriMatcher.addURI(StickerContentProvider.AUTHORITY, "stickers_asset/" + pack.identifier + "/" + pack.trayImageFile, 5);
            for (StickerPackInfo sticker : pack.getStickers()) {
                uriMatcher.addURI(StickerContentProvider.AUTHORITY, "stickers_asset/" + pack.identifier + "/" + sticker.name, matchCode);
            }
        }
        emptyStateView=findViewById(R.id.llNoFiles);

        stickerPackList = findViewById(R.id.sticker_pack_list);
         layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Shows the list now; onResume rebuilds it again before the screen appears.
        showStickerPacks(-1);
        // Added once here: showStickerPacks() runs again on every return and would add one more each time.
        stickerPackList.getViewTreeObserver().addOnGlobalLayoutListener(this::adjustGridSpanCount);

    }

    @Override
    public void onDestroy() {
        // Writes the repository's current packs through StickerBookStorage before teardown.
        StickerBookStorage.saveStickerBook(StickerRepository.getStickerPacks(), context);
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
    @Override
    public void onAdClicked(Ad ad) {
        Toast.makeText(getApplicationContext(), "Ad Clicked", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Callbacks for any ad other than the current one are ignored.
        if (nativeAd == null || nativeAd != ad) {
            return;
        }

        // Without the container there is nowhere to lay the ad out.
        if (nativeAdLayout == null) {
            return;
        }

        // Unregister last ad
        nativeAd.unregisterView();

        if (adStatusText != null) {
            adStatusText.setText("");
        }

        if (adChoicesContainer != null) {
            // If we get a different ad, this clears the previous ones.
            adOptionsView = new AdOptionsView(getApplicationContext(), nativeAd, nativeAdLayout);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
        }

        // Create native UI using the ad metadata.
        populateNativeAd(nativeAd, nativeAdLayout);

        // Logs which part of the ad was pressed on ACTION_DOWN.
        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int id = v.getId();

                    Log.d("Constraints", id == R.id.native_ad_call_to_action ? "Call to action button clicked" : id == R.id.native_ad_media ? "Main image clicked"
                            : "Other ad component clicked");
                }
                // false = the touch is not consumed and can still trigger a click.
                return false;
            }
        });
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // A failed load only changes the status text; the container keeps the visibility set in
        // onCreate.
        if (adStatusText != null) {
            adStatusText.setText("Ad failed to load: " + adError.getErrorMessage());
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d("Constraints", "onLoggingImpression");
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        // Logs only for the current ad.
        if (nativeAd == ad) {
            Log.d("Constraints", "onMediaDownloaded");
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sticker_packs, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add action starts the create chain: dialog, icon prompt, picker, then
        // onActivityResult.
        if (item.getItemId() == R.id.action_add) {
            showCreatePackDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancel that carries data is handled, by logging its validation_error extra;
        // success is not handled here.
        if (requestCode == ADD_PACK) {
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                final String errorMessage = data.getStringExtra("validation_error");
                if (errorMessage != null) {
                    Log.e("Constraints", "Validation failed:" + errorMessage);
                }
            }
        }
        else if (data != null && requestCode == 2319) {
            Uri uri = data.getData();
            // requireNonNull throws if the picker returned no URI. The persistable read permission
            // keeps access to the image across restarts of the app and device.
            context.getContentResolver().takePersistableUriPermission(Objects.requireNonNull(uri),Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Uses the name and creator that openImagePicker parked before the picker opened.
            createStickerPack(pendingPackName,pendingPackCreator,uri);
        }
        else if (requestCode==1114){
            // Shows an intro with usage id intro_card that points at the add action after a 500 ms
            // delay.
            co.mobiwise.materialintro.view.MaterialIntroView.Builder introBuilder = new co.mobiwise.materialintro.view.MaterialIntroView.Builder(this);
            introBuilder.enableDotAnimation(false);
            introBuilder.setFocusGravity(FocusGravity.CENTER);
            introBuilder.setFocusType(co.mobiwise.materialintro.shape.Focus.MINIMUM);
            introBuilder.setDelayMillis(500);
            introBuilder.enableFadeAnimation(true);
            introBuilder.performClick(true);
            introBuilder.setInfoText("To add new sticker packs, click here.");
            introBuilder.setTarget(rootView.findViewById(R.id.action_add));
            introBuilder.setUsageId("intro_card");
            introBuilder.show();
        }
    }
    /**
     * Reloads the list on every return, so that packs changed on the details screen (or replaced
     * there by a reload of the repository) show as they are now.
     */
    @Override
    public void onResume(){
        // Clearing the cache makes showStickerPacks re-read contents.json and the repository.
        stickerPacks = null;
        showStickerPacks(-1);

        super.onResume();
    }

    /**
     * While the list is unset (at first and after onResume clears it), loads packs from
     * contents.json and then appends the repository's packs. Until it is cleared again, calls return
     * the same list, which createStickerPack extends.
     */
    public List<StickerPack> getStickerPacks() {
        // Throws NullPointerException if called before onCreate sets context.
        if (stickerPacks == null) {
            loadStickerPacks(Objects.requireNonNull(context));
            allPacks=StickerRepository.getStickerPacks();

            Log.e("packlist2Size",String.valueOf(allPacks.size()));
            for (int i=0;i<allPacks.size();i++){
                // Repository packs are appended after the contents.json packs; 2 from the file and
                // 3 from the repository give 5, in that order.
                stickerPacks.add(allPacks.get(i));

            }
        }
        return stickerPacks;
    }

}
