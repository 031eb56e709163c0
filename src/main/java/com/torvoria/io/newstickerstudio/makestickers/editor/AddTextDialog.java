/*
 * Full-screen dialog fragment where the user types sticker text and picks its font, colour and
 * shadow, seeing each choice live on an EditText before the done label hands everything to a
 * TextAddListener. A static newInstance puts the starting text, colour and shadow into the
 * arguments bundle, sets the shared static typeface and style builder, and shows the fragment.
 * onCreateView wires the tabs, the pack unlock buttons and the shadow controls. onViewCreated
 * wires the font lists, the text colour and the done action. Pack frames two to six stay visible
 * until their AppHelper flag is true; a button tap sets the flag, sometimes only after an
 * interstitial ad closes.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.io.newstickerstudio.makestickers.R;
import com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode.AppHelper;
import com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode.StickerApplication;
import com.torvoria.io.newstickerstudio.makestickers.helper.AppPreferences;
import com.facebook.ads.AudienceNetworkAds;
import com.flask.colorpicker.ColorPickerView;
import com.google.android.material.tabs.TabLayout;

import ja.burhanrashid52.photoeditor.TextStyleBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shadow state (shadowX, shadowY, shadowIntensity, shadowColor) and textColor are instance fields
 * read and written by the seek bars, the pickers and the done handler. currentTypeface and
 * textStyler are static, so every instance shares them and they outlive any one dialog.
 */
public class AddTextDialog extends androidx.fragment.app.DialogFragment {

    /**
     * Also the tag under which newInstance shows the fragment in the activity's support fragment
     * manager.
     */
    public static final String TAG = AddTextDialog.class.getSimpleName();
    private InputMethodManager inputMethodManager;
    private TextView doneTextView;
    private EditText editText;
    /**
     * Static, so the no-argument newInstance can hand the last chosen font to the next dialog.
     * Every font adapter listener overwrites it, and the done handler reports it.
     */
    public static Typeface currentTypeface;
    /**
     * Checked together by hasPermissions and requested together in onCreateView when any one of
     * them is not granted.
     */
    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code passed to ActivityCompat.requestPermissions on the host activity, so the result
     * is delivered to that activity and not to this fragment.
     */
    int permissionRequestCode = 303;
    private TextAddListener listener;
    /**
     * Colour sent to the listener. It is seeded from the arguments in onViewCreated and replaced
     * each time the text colour picker reports a change.
     */
    private int textColor;
    /**
     * Shadow colour sent to the listener and used by the seek bar previews. After the arguments
     * are read, only the shadow colour picker changes it.
     */
    public int shadowColor;
    /**
     * Static style builder that newInstance never leaves null. onViewCreated applies it to the
     * preview, and the done handler passes the same object on.
     */
    public static TextStyleBuilder textStyler;
    private LinearLayout colorPickerLayout;
    private LinearLayout fontsTabContent;
    private LinearLayout shadowTabContent;
    private LinearLayout packTwoLayout;
    private LinearLayout packThreeLayout;
    private LinearLayout packFourLayout;
    private LinearLayout packOneLayout;
    private LinearLayout packFiveLayout;
    private LinearLayout packSixLayout;
    private LinearLayout colorPickerContainer;
    ColorPickerView shadowColorPickerView;
    /**
     * Shadow offsets and radius. Each seek bar stores its integer progress here, so progress 12
     * becomes 12.0f. The initial values come from the arguments.
     */
    float shadowX;
    float shadowY;
    float shadowIntensity;
    ColorPickerView colorPickerView;
    SeekBar intensitySeekBar;
    SeekBar angleXSeekBar;
    SeekBar angleYSeekBar;
    Button selectColorButton;
    Button applyShadowColorButton;
    Button packTwoButton;
    Button packThreeButton;
    Button packFourButton;
    Button packFiveButton;
    Button packSixButton;
    /**
     * Each frame is hidden once its AppHelper flag is true or its pack button's click finishes
     * unlocking. Otherwise it stays visible.
     */
    FrameLayout packTwoFrame, packThreeFrame, packFourFrame, packFiveFrame, packSixFrame;


    /**
     * Callback for the done action. It receives the typed text with the colour, typeface, shadow
     * offsets, shadow radius, shadow colour and style builder current at the moment of the tap.
     */
    public interface TextAddListener {
        void onTextAdded(String inputText, int colorCode, Typeface currentTypeface, float shadowX, float shadowY, float shadowIntensity, int shadowColor, TextStyleBuilder textStyler);
    }

    /**
     * Convenience overload with empty text, the mywhite colour resource, zero shadow offsets and
     * radius, and a blue shadow colour. It reuses the static typeface and style builder, so the
     * previous dialog's font and style carry over. When textStyler is still null, the full
     * overload replaces it with a new builder.
     */
    public static AddTextDialog newInstance(AppCompatActivity activity) {
        return newInstance(activity, "", ContextCompat.getColor(activity, R.color.mywhite), currentTypeface, 0.0f, 0.0f, 0.0f, Color.BLUE, textStyler);
    }

    /**
     * Text, colour and shadow go into the arguments bundle, which onViewCreated reads back. The
     * typeface and style builder go into static fields instead. The fragment is already shown when
     * this returns, so callers set the listener on the returned instance afterwards. That works
     * because the listener is read only when done is tapped.
     */
    public static AddTextDialog newInstance(AppCompatActivity activity, String inputText, int colorCode, Typeface currentTypeface, float shadowX, float shadowY, float shadowIntensity, int shadowColor, TextStyleBuilder textStyler) {
        Bundle args = new Bundle();
        args.putString("extra_input_text", inputText);
        // Written before the fragment exists, and static, so any other live instance that later
        // reads currentTypeface sees this font too.
        AddTextDialog.currentTypeface = currentTypeface;
        args.putInt("extra_color_code", colorCode);
        // Null falls back to a fresh builder, so onViewCreated can call applyStyle on it without a
        // null check.
        AddTextDialog.textStyler = textStyler != null ? textStyler : new TextStyleBuilder();
        args.putFloat("extra_shadow_x", shadowX);
        args.putFloat("extra_shadow_y", shadowY);
        args.putFloat("extra_shadow_i", shadowIntensity);
        args.putInt("extra_shadow_color", shadowColor);

        AddTextDialog fragment = new AddTextDialog();
        fragment.setArguments(args);
        // show() commits the transaction asynchronously. onCreateView, onViewCreated and onStart
        // run later as the fragment is attached, not inside this call.
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        // Sizing is skipped when getDialog() gives no dialog.
        if (dialog != null) {
            // The window fills the screen in both directions.
            dialog.getWindow()
                    .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // With a transparent window background, only the inflated layout is drawn over the
            // activity.
            ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
            dialog.getWindow()
                    .setBackgroundDrawable(back);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_text_dialog, container, false);
        // Multidex and both ad SDKs are initialised each time this view is created. The empty
        // completion listener ignores the initialisation status.
        androidx.multidex.MultiDex.install(getContext());
        AudienceNetworkAds.initialize(getContext());
        com.google.android.gms.ads.MobileAds.initialize(getContext(), new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
            }
        });

        // The permission request does not block. The dialog keeps building its views whatever the
        // user answers.
        if (!hasPermissions(getContext(), permissions))
            ActivityCompat.requestPermissions(getActivity(), permissions, permissionRequestCode);
        // colorPickerLayout is the Color tab's panel. colorPickerContainer, found further down, is
        // the separate picker panel used for the shadow colour.
        colorPickerLayout = view.findViewById(R.id.add_text_color_picker_relative_layout);
        fontsTabContent = view.findViewById(R.id.tabFonts);
        shadowTabContent = view.findViewById(R.id.ll_tabShadow);
        packOneLayout = view.findViewById(R.id.ll_pack1);
        packTwoLayout = view.findViewById(R.id.ll_pack2);
        packThreeLayout = view.findViewById(R.id.ll_pack3);
        packFourLayout = view.findViewById(R.id.ll_pack4);
        packFiveLayout = view.findViewById(R.id.ll_pack5);
        packSixLayout = view.findViewById(R.id.ll_pack6);
        packTwoButton = view.findViewById(R.id.btnPacktwo);
        packThreeButton = view.findViewById(R.id.btnPackThree);
        packFourButton = view.findViewById(R.id.btnPackFour);
        packFiveButton = view.findViewById(R.id.btnPackFive);
        packSixButton = view.findViewById(R.id.btnPackSix);

        packTwoFrame = view.findViewById(R.id.frPackTwo);
        packThreeFrame = view.findViewById(R.id.frPackThree);
        packFourFrame = view.findViewById(R.id.frPackFour);
        packFiveFrame = view.findViewById(R.id.frPackFive);
        packSixFrame = view.findViewById(R.id.frPackSix);

        // Each pack frame's starting visibility mirrors a static AppHelper flag: true hides the
        // frame and false shows it. Because the flags are static, a pack unlocked in one dialog
        // stays unlocked in the next for as long as the process lives.
        if (AppHelper.flagOne) {
            packTwoFrame.setVisibility(View.GONE);
        } else {
            packTwoFrame.setVisibility(View.VISIBLE);
        }

        if (AppHelper.flagTwo) {
            packThreeFrame.setVisibility(View.GONE);
        } else {
            packThreeFrame.setVisibility(View.VISIBLE);
        }

        if (AppHelper.flagThree) {
            packFourFrame.setVisibility(View.GONE);
        } else {
            packFourFrame.setVisibility(View.VISIBLE);
        }

        if (AppHelper.flagFour) {
            packFiveFrame.setVisibility(View.GONE);
        } else {
            packFiveFrame.setVisibility(View.VISIBLE);
        }

        if (AppHelper.flagFive) {
            packSixFrame.setVisibility(View.GONE);
        } else {
            packSixFrame.setVisibility(View.VISIBLE);
        }
        // In the pack two button, premium users get the frame hidden at once. Otherwise
        // showInterstitialIfNeeded decides whether the unlock waits for an ad or happens
        // immediately.
        packTwoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads a boolean preference that defaults to false when the key is absent.
                if (AppPreferences.getInstance(getContext()).getBoolean(AppHelper.premiumKey, false)) {
                    packTwoFrame.setVisibility(View.GONE);
                } else {
                    try {
                        // The counter defaults to 0. showInterstitialIfNeeded resets or increments
                        // it as a side effect before this branch goes on.
                        int saveCount = AppPreferences.getInstance(getContext()).getInt(AppHelper.countKey, 0);
                        if (showInterstitialIfNeeded(saveCount)) {
                            // An ad was shown. If the application's showInterstitialAd() also
                            // returns true, unlocking waits for onAdClosed. If it returns false,
                            // the pack unlocks now.
                            if (StickerApplication.getInstance().showInterstitialAd()) {
                                StickerApplication.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                        super.onAdFailedToLoad(i);
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        // The ad's listener and references are cleared, and
                                        // initInterstitialAd prepares the next ad, before the flag
                                        // is set and the frame hidden. The unlock therefore
                                        // happens only once the user closes the ad.
                                        super.onAdClosed();
                                        StickerApplication.getInstance().interstitialAd.setAdListener(null);
                                        StickerApplication.getInstance().interstitialAd = null;
                                        StickerApplication.getInstance().adRequest = null;
                                        StickerApplication.getInstance().initInterstitialAd();
                                        AppHelper.flagOne=true;
                                        packTwoFrame.setVisibility(View.GONE);

                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                    }
                                });
                            } else {
                                // No listener was attached, so nothing will call back; the pack
                                // unlocks without waiting.
                                AppHelper.flagOne=true;
                                packTwoFrame.setVisibility(View.GONE);
                            }
                        }
                        else{
                            // No ad was shown and the counter was incremented instead, so the pack
                            // unlocks right away.
                            AppHelper.flagOne=true;
                            packTwoFrame.setVisibility(View.GONE);

                        }
                    } catch (NullPointerException exception) {
                        exception.getStackTrace();
                    }
                }
            }

        });
        // Packs three to six follow the same steps as pack two, each with its own flag and frame.
        // Here the premium branch also sets flagTwo before hiding the frame.
        packThreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.getInstance(getContext()).getBoolean(AppHelper.premiumKey, false)) {
                    AppHelper.flagTwo=true;
                    packThreeFrame.setVisibility(View.GONE);
                } else {
                    try {
                        int saveCount = AppPreferences.getInstance(getContext()).getInt(AppHelper.countKey, 0);
                        if (showInterstitialIfNeeded(saveCount)) {
                            if (StickerApplication.getInstance().showInterstitialAd()) {
                                StickerApplication.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                        super.onAdFailedToLoad(i);
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        StickerApplication.getInstance().interstitialAd.setAdListener(null);
                                        StickerApplication.getInstance().interstitialAd = null;
                                        StickerApplication.getInstance().adRequest = null;
                                        StickerApplication.getInstance().initInterstitialAd();
                                        // Static flag, so pack three stays unlocked for later
                                        // dialogs, not only on this view.
                                        AppHelper.flagTwo=true;
                                        packThreeFrame.setVisibility(View.GONE);

                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                    }
                                });
                            } else {
                                AppHelper.flagTwo=true;
                                packThreeFrame.setVisibility(View.GONE);

                            }
                        }
                        else{
                            AppHelper.flagTwo=true;
                            packThreeFrame.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException exception) {
                        exception.getStackTrace();
                    }
                }
            }
        });
        // Same flow for pack four, using flagThree and packFourFrame, including in the premium
        // branch.
        packFourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.getInstance(getContext()).getBoolean(AppHelper.premiumKey, false)) {
                    AppHelper.flagThree=true;
                    packFourFrame.setVisibility(View.GONE);
                } else {
                    try {
                        int saveCount = AppPreferences.getInstance(getContext()).getInt(AppHelper.countKey, 0);
                        if (showInterstitialIfNeeded(saveCount)) {
                            if (StickerApplication.getInstance().showInterstitialAd()) {
                                StickerApplication.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                        super.onAdFailedToLoad(i);
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        StickerApplication.getInstance().interstitialAd.setAdListener(null);
                                        StickerApplication.getInstance().interstitialAd = null;
                                        StickerApplication.getInstance().adRequest = null;
                                        StickerApplication.getInstance().initInterstitialAd();
                                        AppHelper.flagThree=true;
                                        packFourFrame.setVisibility(View.GONE);

                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                    }
                                });
                            } else {
                                AppHelper.flagThree=true;
                                packFourFrame.setVisibility(View.GONE);
                            }
                        }
                        else{
                            AppHelper.flagThree=true;
                            packFourFrame.setVisibility(View.GONE);

                        }
                    } catch (NullPointerException exception) {
                        exception.getStackTrace();
                    }
                }
            }
        });
        // Same flow for pack five, using flagFour and packFiveFrame.
        packFiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.getInstance(getContext()).getBoolean(AppHelper.premiumKey, false)) {
                    AppHelper.flagFour=true;
                    packFiveFrame.setVisibility(View.GONE);
                } else {
                    try {
                        int saveCount = AppPreferences.getInstance(getContext()).getInt(AppHelper.countKey, 0);
                        if (showInterstitialIfNeeded(saveCount)) {
                            if (StickerApplication.getInstance().showInterstitialAd()) {
                                StickerApplication.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                        super.onAdFailedToLoad(i);
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        StickerApplication.getInstance().interstitialAd.setAdListener(null);
                                        StickerApplication.getInstance().interstitialAd = null;
                                        StickerApplication.getInstance().adRequest = null;
                                        StickerApplication.getInstance().initInterstitialAd();
                                        AppHelper.flagFour=true;
                                        packFiveFrame.setVisibility(View.GONE);

                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                    }
                                });
                            } else {
                                AppHelper.flagFour=true;
                                packFiveFrame.setVisibility(View.GONE);
                            }
                        }
                        else{
                            AppHelper.flagFour=true;
                            packFiveFrame.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException exception) {
                        exception.getStackTrace();
                    }
                }
            }
        });
        // Same flow for pack six, using flagFive and packSixFrame.
        packSixButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.getInstance(getContext()).getBoolean(AppHelper.premiumKey, false)) {
                    AppHelper.flagFive=true;
                    packSixFrame.setVisibility(View.GONE);
                } else {
                    try {
                        int saveCount = AppPreferences.getInstance(getContext()).getInt(AppHelper.countKey, 0);
                        if (showInterstitialIfNeeded(saveCount)) {
                            if (StickerApplication.getInstance().showInterstitialAd()) {
                                StickerApplication.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                        super.onAdFailedToLoad(i);
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        StickerApplication.getInstance().interstitialAd.setAdListener(null);
                                        StickerApplication.getInstance().interstitialAd = null;
                                        StickerApplication.getInstance().adRequest = null;
                                        StickerApplication.getInstance().initInterstitialAd();
                                        AppHelper.flagFive=true;
                                        packSixFrame.setVisibility(View.GONE);

                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                    }
                                });
                            } else {
                                AppHelper.flagFive=true;
                                packSixFrame.setVisibility(View.GONE);
                            }
                        }
                        else{
                            AppHelper.flagFive=true;
                            packSixFrame.setVisibility(View.GONE);

                        }
                    } catch (NullPointerException exception) {
                        exception.getStackTrace();
                    }
                }
            }
        });

        colorPickerContainer = view.findViewById(R.id.add_text_color_picker_rl);
        // The top tabs are added in the order Font, Color, Shadow, and onTabSelected maps
        // positions 0, 1 and 2 to those panels. The listener is added after the tabs, so the
        // automatic selection of the first tab fires no callback, and the starting panels are
        // whatever the layout sets.
        TabLayout tabLayout = view.findViewById(R.id.simpleTabLayout);
        TabLayout.Tab firstTab = tabLayout.newTab();
        firstTab.setText("Font");
        tabLayout.addTab(firstTab);
        TabLayout.Tab secondTab = tabLayout.newTab();
        secondTab.setText("Color");
        tabLayout.addTab(secondTab);
        TabLayout.Tab thirdTab = tabLayout.newTab();
        thirdTab.setText("Shadow");
        tabLayout.addTab(thirdTab);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each branch shows one panel and hides the other two. A position outside 0 to 2
                // changes nothing.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    fontsTabContent.setVisibility(View.VISIBLE);
                    shadowTabContent.setVisibility(View.GONE);
                    colorPickerLayout.setVisibility(View.GONE);
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    fontsTabContent.setVisibility(View.GONE);
                    colorPickerLayout.setVisibility(View.VISIBLE);
                    shadowTabContent.setVisibility(View.GONE);
                } else if (tabLayout.getSelectedTabPosition() == 2) {
                    fontsTabContent.setVisibility(View.GONE);
                    colorPickerLayout.setVisibility(View.GONE);
                    shadowTabContent.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        // Six pack tabs. Positions 0 to 5 map to packOneLayout through packSixLayout.
        TabLayout tablayoutFonts = view.findViewById(R.id.tablayoutFonts);
        TabLayout.Tab one = tablayoutFonts.newTab();
        one.setText("Pack 1");
        tablayoutFonts.addTab(one);
        TabLayout.Tab two = tablayoutFonts.newTab();
        two.setText("Pack 2");
        tablayoutFonts.addTab(two);
        TabLayout.Tab three = tablayoutFonts.newTab();
        three.setText("Pack 3");
        tablayoutFonts.addTab(three);
        TabLayout.Tab four = tablayoutFonts.newTab();
        four.setText("Pack 4");
        tablayoutFonts.addTab(four);
        TabLayout.Tab five = tablayoutFonts.newTab();
        five.setText("Pack 5");
        tablayoutFonts.addTab(five);
        TabLayout.Tab six = tablayoutFonts.newTab();
        six.setText("Pack 6");
        tablayoutFonts.addTab(six);

        tablayoutFonts.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Positions 0 to 4 show one pack and hide four others, then fall through to the
                // line after the chain that hides pack six. Position 5 shows pack six and returns
                // early, skipping that line. For example, position 2 shows packThreeLayout, hides
                // packs one, two, four and five, then hides six.
                if (tablayoutFonts.getSelectedTabPosition() == 0) {
                    packOneLayout.setVisibility(View.VISIBLE);
                    packTwoLayout.setVisibility(View.GONE);
                    packThreeLayout.setVisibility(View.GONE);
                    packFourLayout.setVisibility(View.GONE);
                    packFiveLayout.setVisibility(View.GONE);
                } else if (tablayoutFonts.getSelectedTabPosition() == 1) {
                    packOneLayout.setVisibility(View.GONE);
                    packTwoLayout.setVisibility(View.VISIBLE);
                    packThreeLayout.setVisibility(View.GONE);
                    packFourLayout.setVisibility(View.GONE);
                    packFiveLayout.setVisibility(View.GONE);
                } else if (tablayoutFonts.getSelectedTabPosition() == 2) {
                    packOneLayout.setVisibility(View.GONE);
                    packTwoLayout.setVisibility(View.GONE);
                    packThreeLayout.setVisibility(View.VISIBLE);
                    packFourLayout.setVisibility(View.GONE);
                    packFiveLayout.setVisibility(View.GONE);
                } else if (tablayoutFonts.getSelectedTabPosition() == 3) {
                    packOneLayout.setVisibility(View.GONE);
                    packTwoLayout.setVisibility(View.GONE);
                    packThreeLayout.setVisibility(View.GONE);
                    packFourLayout.setVisibility(View.VISIBLE);
                    packFiveLayout.setVisibility(View.GONE);
                } else if (tablayoutFonts.getSelectedTabPosition() == 4) {
                    packOneLayout.setVisibility(View.GONE);
                    packTwoLayout.setVisibility(View.GONE);
                    packThreeLayout.setVisibility(View.GONE);
                    packFourLayout.setVisibility(View.GONE);
                    packFiveLayout.setVisibility(View.VISIBLE);

                } else if (tablayoutFonts.getSelectedTabPosition() == 5) {
                    packOneLayout.setVisibility(View.GONE);
                    packTwoLayout.setVisibility(View.GONE);
                    packThreeLayout.setVisibility(View.GONE);
                    packFourLayout.setVisibility(View.GONE);
                    packFiveLayout.setVisibility(View.GONE);
                    packSixLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    // Any other position returns before pack six is hidden, leaving all visibility
                    // as it was.
                    return;
                }
                packSixLayout.setVisibility(View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
//        shadow x angle y Angle
        intensitySeekBar = view.findViewById(R.id.seekbar_intensity);
        angleXSeekBar = view.findViewById(R.id.seekbar_anglex);
        angleYSeekBar = view.findViewById(R.id.seekbar_angley);
        // Editing the shadow colour swaps the shadow panel for the picker container.
        // applyShadowColorButton swaps them back.
        selectColorButton = view.findViewById(R.id.btn_selectColor);
        applyShadowColorButton = view.findViewById(R.id.btn_selectApplyColorShadow);
        selectColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPickerContainer.setVisibility(View.VISIBLE);
                shadowTabContent.setVisibility(View.GONE);
            }
        });

        shadowColorPickerView = view.findViewById(R.id.color_picker_view_dialog);
        // Only the stored colour changes here. The preview shadow picks it up the next time any
        // shadow seek bar calls setShadowLayer.
        shadowColorPickerView.addOnColorChangedListener(new com.flask.colorpicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int i) {
                shadowColor = i;
            }
        });
        // editText is assigned in onViewCreated, which runs after this method returns, so it is
        // set before the user can drag any of these bars.
        angleXSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress is stored as the X offset in pixels for the listener. The preview applies
                // it with the stored intensity, Y and colour.
                shadowX = progress;
                editText.setShadowLayer(shadowIntensity, shadowX, shadowY, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        angleYSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress is stored as the Y offset in pixels for the listener. The preview applies
                // it with the stored intensity, X and colour.
                shadowY = progress;
                editText.setShadowLayer(shadowIntensity, shadowX, shadowY, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                shadowIntensity = progress;
                // Intensity is passed as the shadow radius and combined with the stored X, Y and
                // colour.
                editText.setShadowLayer(shadowIntensity, shadowX, shadowY, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Closes the picker and returns to the shadow panel. The chosen colour is already in
        // shadowColor, so nothing more needs saving.
        applyShadowColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPickerContainer.setVisibility(View.GONE);
                shadowTabContent.setVisibility(View.VISIBLE);
            }
        });
        // Returning the inflated view lets the fragment pass it to onViewCreated next.
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        editText = view.findViewById(R.id.add_text_edit_text);
        // Keyboard service used to force the keyboard open further down and to hide it when done
        // is tapped.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        doneTextView = view.findViewById(R.id.add_text_done_tv);
        RecyclerView recyclerView = view.findViewById(R.id.rvFonts);
        // Each of the six font lists gets its own vertical LinearLayoutManager, because a layout
        // manager can be attached to only one RecyclerView at a time.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.getLayoutManager()
                .scrollToPosition(0);
        RecyclerView recyclerViewTwo = view.findViewById(R.id.rvFontspacktwo);
        recyclerViewTwo.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerViewTwo.setHasFixedSize(true);
        RecyclerView recyclerViewThree = view.findViewById(R.id.rvFontspackthree);
        recyclerViewThree.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerViewThree.setHasFixedSize(true);

        RecyclerView recyclerViewFour = view.findViewById(R.id.rvFontspackfour);
        recyclerViewFour.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerViewFour.setHasFixedSize(true);

        RecyclerView recyclerViewFive = view.findViewById(R.id.rvFontspackfive);
        recyclerViewFive.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerViewFive.setHasFixedSize(true);

        RecyclerView recyclerViewSix = view.findViewById(R.id.rvFontspackSix);
        recyclerViewSix.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerViewSix.setHasFixedSize(true);

        // Each adapter gets the list built by its matching load method. All six lists are built
        // here, on the calling thread, every time the view is created.
        FontAdapter fontAdapter = new FontAdapter(getActivity(), loadBasicFonts(getActivity()));
        FontTwoAdapter fontTwoAdapter = new FontTwoAdapter(getActivity(), loadPack2Fonts(getActivity()));
        FontThreeAdapter fontThreeAdapter = new FontThreeAdapter(getActivity(), loadPack3Fonts(getActivity()));
        FontFourAdapter fontFourAdapter = new FontFourAdapter(getActivity(), loadPack4Fonts(getActivity()));
        FontFiveAdapter fontFiveAdapter = new FontFiveAdapter(getActivity(), loadPack5Fonts(getActivity()));
        FontSixAdapter fontSixAdapter = new FontSixAdapter(getActivity(), loadPack6Fonts(getActivity()));

        colorPickerView = view.findViewById(R.id.color_picker_view);
        colorPickerView.addOnColorChangedListener(new com.flask.colorpicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int selectedColor) {
                // Stores the colour for the listener and updates the live preview. The log shows
                // it in hex, for example opaque red as 0xffff0000.
                textColor = selectedColor;
                editText.setTextColor(selectedColor);
                Log.d("ColorPicker", "onColorChanged: 0x" + Integer.toHexString(selectedColor));
            }
        });
        editText.setText(getArguments().getString("extra_input_text"));
        editText.setTypeface(currentTypeface);
        textColor = getArguments().getInt("extra_color_code");
        // Every font listener, whichever pack it belongs to, writes the static currentTypeface and
        // restyles the preview. The last font tapped in any pack is the one reported.
        fontAdapter.setFontSelectListener(new FontAdapter.FontSelectListener() {
            @Override
            public void onFontSelected(Typeface typeface) {
                currentTypeface = typeface;
                editText.setTypeface(currentTypeface);
            }
        });

        fontTwoAdapter.setFontSelectListener(new FontTwoAdapter.FontSelectListener() {
            @Override
            public void onFontSelected(Typeface typeface) {
                currentTypeface = typeface;
                editText.setTypeface(currentTypeface);
            }
        });

        fontThreeAdapter.setFontSelectListener(new FontThreeAdapter.FontSelectListener() {
            @Override
            public void onFontSelected(Typeface typeface) {
                currentTypeface = typeface;
                editText.setTypeface(currentTypeface);
            }
        });

        fontFourAdapter.setFontSelectListener(new FontFourAdapter.FontSelectListener() {
            @Override
            public void onFontSelected(Typeface typeface) {
                currentTypeface = typeface;
                editText.setTypeface(currentTypeface);
            }
        });

        fontFiveAdapter.setFontSelectListener(new FontFiveAdapter.FontSelectListener() {
            @Override
            public void onFontSelected(Typeface typeface) {
                currentTypeface = typeface;
                editText.setTypeface(currentTypeface);
            }
        });

        fontSixAdapter.setFontSelectListener(new FontSixAdapter.FontSelectListener() {
            @Override
            public void onFontSelected(Typeface typeface) {
                currentTypeface = typeface;
                editText.setTypeface(currentTypeface);
            }
        });
        recyclerView.setAdapter(fontAdapter);
        recyclerViewTwo.setAdapter(fontTwoAdapter);
        recyclerViewThree.setAdapter(fontThreeAdapter);
        recyclerViewFour.setAdapter(fontFourAdapter);
        recyclerViewFive.setAdapter(fontFiveAdapter);
        recyclerViewSix.setAdapter(fontSixAdapter);
        // The shadow values come from the arguments here, after onCreateView has wired the seek
        // bars. setShadowLayer is not called in this method; the seek bar listeners push these
        // values into the preview.
        shadowX = getArguments().getFloat("extra_shadow_x");
        shadowY = getArguments().getFloat("extra_shadow_y");
        shadowIntensity = getArguments().getFloat("extra_shadow_i");
        shadowColor = getArguments().getInt("extra_shadow_color");
        editText.setText(getArguments().getString("extra_input_text"));
        editText.setTypeface(currentTypeface);
        // applyStyle runs before setTextColor, so the argument colour replaces any colour the
        // builder applied.
        textStyler.applyStyle(editText);
        textColor = getArguments().getInt("extra_color_code");
        editText.setTextColor(textColor);
        // SHOW_FORCED opens the keyboard as the dialog appears. The done handler closes it with
        // hideSoftInputFromWindow.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        doneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dismiss();
                // editText is still referenced after dismiss(), so reading its text here still
                // returns what was typed.
                String inputText = editText.getText()
                        .toString();
                // Empty text, or no listener set, delivers nothing. The keyboard is still hidden
                // and dismiss() is still called.
                if (!TextUtils.isEmpty(inputText) && listener != null) {
                    // The static currentTypeface and textStyler objects are passed on, so a later
                    // dialog that reads them sees these same objects.
                    listener.onTextAdded(inputText, textColor, currentTypeface, shadowX, shadowY, shadowIntensity, shadowColor, textStyler);
                }
            }
        });
    }


    /**
     * Can be called after newInstance has already shown the dialog, as long as it comes before
     * done is tapped. With no listener, the done tap only closes the dialog.
     */
    public void setListener(TextAddListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true below API 23, or when context or permissions is null, because the loop is
     * skipped. Otherwise it returns false at the first permission not granted. For example, read
     * granted and write denied gives false, and onCreateView then asks for both.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Six typefaces from the assets folder, in the fixed order the basic adapter receives.
     * Typeface.createFromAsset throws when an asset name is not found, so a missing file makes
     * onViewCreated throw.
     */
    public static List<Typeface> loadBasicFonts(Context context) {
        List<Typeface> typefaceList = new ArrayList<>();
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "f0.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "f1.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "f5.otf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "f6.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "f8.otf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "f9.ttf"));
        return typefaceList;
    }

    /**
     * Eight typefaces for pack two. Names must match exactly, including upper-case extensions such
     * as .TTF, because asset lookup is case-sensitive.
     */
    public static List<Typeface> loadPack2Fonts(Context context) {
        List<Typeface> typefaceList = new ArrayList<>();
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "8bitlimpack2.ttf"));

        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "11S0BLTIpack2.TTF"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "12tonsushipack2.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "Aaarghpack2.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "ABBERANCpack2.TTF"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "Aileenationpack2.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "AmericanCaptainpack2.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "DigitaltsLime-lgxmdpack2.ttf"));
        return typefaceList;
    }

    /**
     * Ten typefaces for pack three. Every call creates a new list and new Typeface objects.
     */
    public static List<Typeface> loadPack3Fonts(Context context) {
        List<Typeface> typefaceList = new ArrayList<>();
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "AAntaraDistancepack3.otf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "ActionManBoldpack3.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "ADDJAZZpack3.TTF"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "AdineKirnbergpack3.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "AdvokatModernpack3.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "aggstockpack3.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "ArigatouGozaimasupack3.otf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "BigfatScriptpack3.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "Bigfatscriptxtrudepack3.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "Cookiemonsterpack3.ttf"));
        return typefaceList;
    }

    /**
     * Ten typefaces for pack four, loaded the same way.
     */
    public static List<Typeface> loadPack4Fonts(Context context) {
        List<Typeface> typefaceList = new ArrayList<>();
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "Abrushow-ALwDDpack4.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "big_noodle_titlingpack4.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "BLOODYpack4.TTF"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "BOMBARDpack4.otf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "Bombingpack4.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "BRUSHCUTpack4.TTF"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "CrimesTimeSixpack4.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "DenseLetterspack4.otf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "Honeybeeregularpack4.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "OldeEnglishRegularpack4.ttf"));
        return typefaceList;
    }

    /**
     * Eleven typefaces for pack five, loaded the same way.
     */
    public static List<Typeface> loadPack5Fonts(Context context) {
        List<Typeface> typefaceList = new ArrayList<>();
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "AttractionPersonalUsepack5.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "CinderelaPersonalUseRegularpack5.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "LightMoonLightMoonpack5.otf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "pricedownpack5.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "StarLightpack5.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "ValentineDayPersonalUseRegularpack5.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "Vegetablepack5.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "Wildcrazypack5.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "Yellowcpack5.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "ZaiCovid19Vaccinepack5.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "ZilapHorrorpack5.ttf"));
        return typefaceList;
    }

    /**
     * Nine typefaces for pack six, loaded the same way.
     */
    public static List<Typeface> loadPack6Fonts(Context context) {
        List<Typeface> typefaceList = new ArrayList<>();
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "BadUnicornDemoRegularpack6.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "ForgivenScriptRegularpack6.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "GhostEverywherepack6.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "Hursheyspack6.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "MAGNUMpack6.TTF"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "MardiGrasPersonalUsepack6.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "MotherTonguePersonalUsepack6.otf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "Tomatoespack6.ttf"));
        typefaceList.add(Typeface.createFromAsset(context.getAssets(), "vikingsquadbolditalpack6.ttf"));
        return typefaceList;
    }

    /**
     * Shows the application's interstitial only when its field is not null. Otherwise it does
     * nothing.
     */
    private void showInterstitialAd() {
        if (StickerApplication.getInstance().interstitialAd != null) {
            StickerApplication.getInstance().interstitialAd.show();
        }
    }

    /**
     * Decides whether a pack unlock waits for an ad, updating the saved counter as it goes. With a
     * non-negative count and a loaded ad, it shows the ad, resets the count to 0 and returns true.
     * Otherwise it stores count + 1, asks the application to prepare an ad and returns false. For
     * example, count 3 with no ad loaded stores 4 and returns false, so the caller unlocks at
     * once.
     */
    private boolean showInterstitialIfNeeded(int saveCount) {
        Log.e("AdCount", "" + saveCount);
        if (saveCount >= 0) {
            if (StickerApplication.getInstance().isInterstitialLoaded()) {
                showInterstitialAd();
                AppPreferences.getInstance(getContext())
                        .putInt(AppHelper.countKey, 0);
                return true;
            } else {
                AppPreferences.getInstance(getContext())
                        .putInt(AppHelper.countKey, saveCount + 1);
                StickerApplication.getInstance().initInterstitialAd();
            }
        } else {
            AppPreferences.getInstance(getContext())
                    .putInt(AppHelper.countKey, saveCount + 1);
            StickerApplication.getInstance().initInterstitialAd();
        }
        return false;
    }
}
