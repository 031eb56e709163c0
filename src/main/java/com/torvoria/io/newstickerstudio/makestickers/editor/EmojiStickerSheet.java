/*
 * Shows a bottom-sheet dialog that lets the user pick one sticker image from seven three-column
 * grids. setupDialog inflates the content, pairs each grid with a tab, and a tab listener shows
 * one grid and hides the rest. Each grid's adapter owns a fixed array of drawable ids, and a tap
 * decodes the tapped id into a Bitmap. That Bitmap is stored in the shared selectedBitmap field
 * and passed to the optional listener before the sheet closes. Dragging the sheet to its hidden
 * state also closes it, through the attached bottom-sheet callback.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.io.newstickerstudio.makestickers.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * Bottom sheet with seven sticker grids, one per tab. A tapped sticker is decoded to a Bitmap,
 * stored in selectedBitmap, handed to the listener if one is set, and dismiss() is called.
 */
public class EmojiStickerSheet extends BottomSheetDialogFragment {

    /**
     * Assigned in setupDialog and read by the tab listener, which asks this field for the selected
     * position instead of using its tab argument; null until setupDialog has run.
     */
    TabLayout tabLayout;
    /**
     * Shared by all seven adapters and overwritten on every tap, so it holds only the latest pick
     * and stays null until the first tap. Six adapters decode the bitmap they hand to the listener
     * separately, so it is a different object from this one; StickerHAdapter hands over this same
     * object.
     */
    Bitmap selectedBitmap = null;
    /**
     * Assigned only in RecentStickerAdapter.onCreateViewHolder(ViewGroup, int), so it stays null until that adapter
     * has created its first row.
     */
    Context context;
    /**
     * Read at tap time rather than when the grids are built, so the listener can be set before or
     * after the sheet is shown; only one listener is kept.
     */
    private OnStickerSelectedListener stickerListener;
    /**
     * Attached in setupDialog only when the sheet's behavior is a BottomSheetBehavior; otherwise
     * hiding the sheet never reaches dismiss() through this path.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {
                // Every state other than STATE_HIDDEN, such as dragging or collapsed, is ignored
                // here.
                @Override
                public void onStateChanged(View bottomSheet, int newState) {

                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        // Hiding by drag alone would leave the dialog in place, so dismiss() is
                        // called to close the fragment.
                        EmojiStickerSheet.this.dismiss();
                    }
                }

                // Slide progress is not used.
                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }
            };

    /**
     * Only delegates; the visible content is built in setupDialog instead.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The order of steps matters: contentView has no parent until setContentView attaches it, so
     * the parent's layout params and behavior can only be read after that call.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Inflated with a null root, so the view gets its layout params from the dialog's
        // container when it is set as content.
        View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sticker_emoji_dialog, null);
        dialog.setContentView(contentView);

        // The cast requires the container's layout params to be CoordinatorLayout.LayoutParams;
        // the behavior found there is what drives the sheet's drag and hide states.
        CoordinatorLayout.Behavior behavior =
                ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams()).getBehavior();

        // Registering sheetCallback here is what links a drag-to-hidden to dismiss().
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(sheetCallback);
        }

        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // Each id must exist in the inflated layout; a missing one leaves its variable null and
        // the setLayoutManager call below would throw.
        final RecyclerView emojiList = contentView.findViewById(R.id.rvEmoji);
        final RecyclerView emoji1List = contentView.findViewById(R.id.rvEmojione);
        final RecyclerView emoji2List = contentView.findViewById(R.id.rvEmojitwo);
        final RecyclerView emoji3List = contentView.findViewById(R.id.rvEmojithree);
        final RecyclerView emoji4List = contentView.findViewById(R.id.rvEmojifour);
        final RecyclerView emoji5List = contentView.findViewById(R.id.rvEmojifive);
        final RecyclerView emoji6List = contentView.findViewById(R.id.rvEmojisix);

        // Three columns per grid, so N stickers fill ceil(N/3) rows. For example, the 20 entries
        // of RecentStickerAdapter give 7 rows, the last holding 2 stickers.
        emojiList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Grid index and tab index line up: emojiList pairs with tab 0, emoji1List with tab 1, and
        // so on up to emoji6List with tab 6.
        emojiList.setAdapter(new RecentStickerAdapter());

        emoji1List.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        emoji1List.setAdapter(new StickerHAdapter());

        emoji2List.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        emoji2List.setAdapter(new StickerMAdapter());

        emoji3List.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        emoji3List.setAdapter(new StickerNAdapter());

        emoji4List.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        emoji4List.setAdapter(new StickerRAdapter());

        emoji5List.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        emoji5List.setAdapter(new StickerTAdapter());

        emoji6List.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        emoji6List.setAdapter(new StickerSAdapter());

        // Tabs are added in the same order as the grids are set up. Each icon is the first
        // drawable of the matching grid's array, and tab 0 uses g01, the first entry of
        // RecentStickerAdapter.
        tabLayout = contentView.findViewById(R.id.tablayoutSticker);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setIcon(R.drawable.g01);
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setIcon(R.drawable.h01);
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setIcon(R.drawable.m01);
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setIcon(R.drawable.n01);
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setIcon(R.drawable.r01);
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setIcon(R.drawable.t01);
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setIcon(R.drawable.s01);
        tabLayout.addTab(tab);

        // Shows only the sticker grid that belongs to the selected tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Reselecting a tab changes nothing, because its grid is already the visible one.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            // Receives no call for selections made while the tabs were added, since those happened
            // before this listener was attached.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 to 5 each show one of the first six grids and hide the other five,
                // then fall through to hide emoji6List at the end. For example, selecting tab 2
                // makes emoji2List visible and hides emojiList, emoji1List, emoji3List to
                // emoji5List, and finally emoji6List.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    emojiList.setVisibility(View.VISIBLE);
                    emoji1List.setVisibility(View.GONE);
                    emoji2List.setVisibility(View.GONE);
                    emoji3List.setVisibility(View.GONE);
                    emoji4List.setVisibility(View.GONE);
                    emoji5List.setVisibility(View.GONE);
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    emojiList.setVisibility(View.GONE);
                    emoji1List.setVisibility(View.VISIBLE);
                    emoji2List.setVisibility(View.GONE);
                    emoji3List.setVisibility(View.GONE);
                    emoji4List.setVisibility(View.GONE);
                    emoji5List.setVisibility(View.GONE);
                } else if (tabLayout.getSelectedTabPosition() == 2) {
                    emojiList.setVisibility(View.GONE);
                    emoji1List.setVisibility(View.GONE);
                    emoji2List.setVisibility(View.VISIBLE);
                    emoji3List.setVisibility(View.GONE);
                    emoji4List.setVisibility(View.GONE);
                    emoji5List.setVisibility(View.GONE);
                } else if (tabLayout.getSelectedTabPosition() == 3) {
                    emojiList.setVisibility(View.GONE);
                    emoji1List.setVisibility(View.GONE);
                    emoji2List.setVisibility(View.GONE);
                    emoji3List.setVisibility(View.VISIBLE);
                    emoji4List.setVisibility(View.GONE);
                    emoji5List.setVisibility(View.GONE);
                } else if (tabLayout.getSelectedTabPosition() == 4) {
                    emojiList.setVisibility(View.GONE);
                    emoji1List.setVisibility(View.GONE);
                    emoji2List.setVisibility(View.GONE);
                    emoji3List.setVisibility(View.GONE);
                    emoji4List.setVisibility(View.VISIBLE);
                    emoji5List.setVisibility(View.GONE);
                } else if (tabLayout.getSelectedTabPosition() == 5) {
                    emojiList.setVisibility(View.GONE);
                    emoji1List.setVisibility(View.GONE);
                    emoji2List.setVisibility(View.GONE);
                    emoji3List.setVisibility(View.GONE);
                    emoji4List.setVisibility(View.GONE);
                    emoji5List.setVisibility(View.VISIBLE);
                } else {
                    // Only position 6 sets all seven grids itself. It must skip the shared line
                    // after the if chain, or emoji6List would be hidden again right after being
                    // shown.
                    if (tabLayout.getSelectedTabPosition() == 6) {
                        emojiList.setVisibility(View.GONE);
                        emoji1List.setVisibility(View.GONE);
                        emoji2List.setVisibility(View.GONE);
                        emoji3List.setVisibility(View.GONE);
                        emoji4List.setVisibility(View.GONE);
                        emoji5List.setVisibility(View.GONE);
                        emoji6List.setVisibility(View.VISIBLE);
                    }
                    // Reached for position 6 and for any position outside 0 to 6; such a position
                    // leaves every grid's visibility unchanged.
                    return;
                }
                // Runs only for positions 0 to 5, completing their hide set with the seventh grid.
                emoji6List.setVisibility(View.GONE);
            }

            // Nothing is needed here, because onTabSelected sets the visibility of every grid
            // itself.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

        });
    }

    /**
     * Only delegates; all views are prepared in setupDialog.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Passing null clears the listener; taps still set selectedBitmap and call dismiss().
     */
    public void setStickerListener(OnStickerSelectedListener listener) {
        // Replaces any earlier listener.
        stickerListener = listener;
    }

    /**
     * onStickerClick runs inside the tap handler and before dismiss(), so the sheet is still
     * showing while the callback executes.
     */
    public interface OnStickerSelectedListener {
        void onStickerClick(Bitmap bitmap);
    }

    /**
     * Grid for tab 6 with 20 drawables; array index equals cell position, so the order given here
     * is the on-screen order, starting s07, s08, s09.
     */
    public class StickerSAdapter extends RecyclerView.Adapter<StickerSAdapter.StickerViewHolder> {

        int[] stickerIds = {
                R.drawable.s07,
                R.drawable.s08,
                R.drawable.s09,
                R.drawable.s04,
                R.drawable.s05,
                R.drawable.s06,
                R.drawable.s01,
                R.drawable.s02,
                R.drawable.s03,
                R.drawable.s10,
                R.drawable.s12,
                R.drawable.s13,
                R.drawable.s14,
                R.drawable.s15,
                R.drawable.s16,
                R.drawable.s17,
                R.drawable.s18,
                R.drawable.s19,
                R.drawable.s20,
                R.drawable.s21
        };

        /**
         * Fixed at 20, the length of stickerIds; the grid never grows or shrinks.
         */
        @Override
        public int getItemCount() {
            return stickerIds.length;
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            // Position is used directly as an index into stickerIds, which is valid because
            // getItemCount reports exactly its length.
            holder.imageView.setImageResource(stickerIds[position]);
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent but attachToRoot false, so the row gets grid layout params
            // while RecyclerView does the attaching itself.
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_sticker, parent, false);
            return new StickerViewHolder(row);
        }

        /**
         * The click listener is set once per holder, but it reads the position at tap time, so a
         * recycled holder still maps to the cell it currently shows.
         */
        class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            StickerViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imgSticker);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition picks the cell the user saw, and the whole drawable
                        // resource is decoded into a new Bitmap on the UI thread.
                        selectedBitmap = BitmapFactory.decodeResource(EmojiStickerSheet.this.getResources(), stickerIds[getLayoutPosition()]);
                        if (stickerListener != null) {
                            // Decodes the same resource a second time, so the listener gets its
                            // own Bitmap instead of the object stored in selectedBitmap.
                            stickerListener.onStickerClick(BitmapFactory.decodeResource(EmojiStickerSheet.this.getResources(), stickerIds[getLayoutPosition()]));
                        }
                        // Runs whether or not a listener was set, and only after any listener call
                        // has returned.
                        EmojiStickerSheet.this.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Grid for tab 5 with 30 entries, giving 10 full rows of three. t17 appears at indexes 12 and
     * 18, and t27 at 19 and 28, so each of those stickers fills two cells.
     */
    public class StickerTAdapter extends RecyclerView.Adapter<StickerTAdapter.StickerViewHolder> {

        int[] stickerIds = {
                R.drawable.t01,
                R.drawable.t02,
                R.drawable.t03,
                R.drawable.t04,
                R.drawable.t05,
                R.drawable.t15,
                R.drawable.t06,
                R.drawable.t07,
                R.drawable.t08,
                R.drawable.t19,
                R.drawable.t09,
                R.drawable.t10,
                R.drawable.t17,
                R.drawable.t11,
                R.drawable.t12,
                R.drawable.t13,
                R.drawable.t14,
                R.drawable.t16,
                R.drawable.t17,
                R.drawable.t27,
                R.drawable.t18,
                R.drawable.t20,
                R.drawable.t21,
                R.drawable.t22,
                R.drawable.t23,
                R.drawable.t24,
                R.drawable.t25,
                R.drawable.t26,
                R.drawable.t27,
                R.drawable.t28
        };

        @Override
        public int getItemCount() {
            return stickerIds.length;
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            // The same drawable id at two indexes binds the same image in both cells.
            holder.imageView.setImageResource(stickerIds[position]);
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_sticker, parent, false);
            return new StickerViewHolder(row);
        }

        class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            StickerViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imgSticker);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on either copy of a repeated id stores an identical decoded image,
                        // because only the id at the tapped position is used.
                        selectedBitmap = BitmapFactory.decodeResource(EmojiStickerSheet.this.getResources(), stickerIds[getLayoutPosition()]);
                        if (stickerListener != null) {
                            stickerListener.onStickerClick(BitmapFactory.decodeResource(EmojiStickerSheet.this.getResources(), stickerIds[getLayoutPosition()]));
                        }
                        // Dismissal comes last, after both decodes and the listener call.
                        EmojiStickerSheet.this.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Grid for tab 4 with 9 entries in 3 full rows; r07 sits second and r02 seventh, so the
     * on-screen order differs from the numeric order.
     */
    public class StickerRAdapter extends RecyclerView.Adapter<StickerRAdapter.StickerViewHolder> {

        int[] stickerIds = {
                R.drawable.r01,
                R.drawable.r07,
                R.drawable.r03,
                R.drawable.r04,
                R.drawable.r05,
                R.drawable.r06,
                R.drawable.r02,
                R.drawable.r08,
                R.drawable.r09
        };

        @Override
        public int getItemCount() {
            return stickerIds.length;
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            holder.imageView.setImageResource(stickerIds[position]);
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_sticker, parent, false);
            return new StickerViewHolder(row);
        }

        class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            StickerViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imgSticker);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped index is read again in the listener branch below; both reads
                        // return the same value within this click.
                        selectedBitmap = BitmapFactory.decodeResource(EmojiStickerSheet.this.getResources(), stickerIds[getLayoutPosition()]);
                        if (stickerListener != null) {
                            stickerListener.onStickerClick(BitmapFactory.decodeResource(EmojiStickerSheet.this.getResources(), stickerIds[getLayoutPosition()]));
                        }
                        EmojiStickerSheet.this.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Grid for tab 3 with 9 entries in numeric order, filling 3 rows of three.
     */
    public class StickerNAdapter extends RecyclerView.Adapter<StickerNAdapter.StickerViewHolder> {

        int[] stickerIds = {
                R.drawable.n01,
                R.drawable.n02,
                R.drawable.n03,
                R.drawable.n04,
                R.drawable.n05,
                R.drawable.n06,
                R.drawable.n07,
                R.drawable.n08,
                R.drawable.n09
        };

        @Override
        public int getItemCount() {
            return stickerIds.length;
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            holder.imageView.setImageResource(stickerIds[position]);
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_sticker, parent, false);
            return new StickerViewHolder(row);
        }

        class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            StickerViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imgSticker);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same tap flow as the other grids: store the decoded image, notify the
                        // listener with a second decode, then close.
                        selectedBitmap = BitmapFactory.decodeResource(EmojiStickerSheet.this.getResources(), stickerIds[getLayoutPosition()]);
                        if (stickerListener != null) {
                            stickerListener.onStickerClick(BitmapFactory.decodeResource(EmojiStickerSheet.this.getResources(), stickerIds[getLayoutPosition()]));
                        }
                        EmojiStickerSheet.this.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Grid for tab 2 with 12 entries in numeric order, filling 4 rows.
     */
    public class StickerMAdapter extends RecyclerView.Adapter<StickerMAdapter.StickerViewHolder> {

        int[] stickerIds = {
                R.drawable.m01,
                R.drawable.m02,
                R.drawable.m03,
                R.drawable.m04,
                R.drawable.m05,
                R.drawable.m06,
                R.drawable.m07,
                R.drawable.m08,
                R.drawable.m09,
                R.drawable.m10,
                R.drawable.m11,
                R.drawable.m12
        };

        @Override
        public int getItemCount() {
            return stickerIds.length;
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            holder.imageView.setImageResource(stickerIds[position]);
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_sticker, parent, false);
            return new StickerViewHolder(row);
        }

        class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            StickerViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imgSticker);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A decode that returns null would be stored and passed on as null; the
                        // handler does not check for it.
                        selectedBitmap = BitmapFactory.decodeResource(EmojiStickerSheet.this.getResources(), stickerIds[getLayoutPosition()]);
                        if (stickerListener != null) {
                            stickerListener.onStickerClick(BitmapFactory.decodeResource(EmojiStickerSheet.this.getResources(), stickerIds[getLayoutPosition()]));
                        }
                        EmojiStickerSheet.this.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Grid for tab 1 with 12 entries in numeric order, filling 4 rows.
     */
    public class StickerHAdapter extends RecyclerView.Adapter<StickerHAdapter.StickerViewHolder> {

        int[] stickerIds = {
                R.drawable.h01,
                R.drawable.h02,
                R.drawable.h03,
                R.drawable.h04,
                R.drawable.h05,
                R.drawable.h06,
                R.drawable.h07,
                R.drawable.h08,
                R.drawable.h09,
                R.drawable.h10,
                R.drawable.h11,
                R.drawable.h12
        };

        @Override
        public int getItemCount() {
            return stickerIds.length;
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            holder.imageView.setImageResource(stickerIds[position]);
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_sticker, parent, false);
            return new StickerViewHolder(row);
        }

        class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            StickerViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imgSticker);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedBitmap = BitmapFactory.decodeResource(EmojiStickerSheet.this.getResources(), stickerIds[getLayoutPosition()]);
                        if (stickerListener != null) {
                            // Unlike the other six adapters, this one passes the stored object
                            // itself, so the listener and selectedBitmap refer to one Bitmap and
                            // the resource is decoded only once per tap.
                            stickerListener.onStickerClick(selectedBitmap);
                        }
                        EmojiStickerSheet.this.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Grid for tab 0 with 20 entries drawn from several sets. g01 to g03 appear only here among
     * the seven arrays, and this is the one adapter that writes the outer context field.
     */
    public class RecentStickerAdapter extends RecyclerView.Adapter<RecentStickerAdapter.StickerViewHolder> {

        int[] stickerIds = {
                R.drawable.g01,
                R.drawable.h01,
                R.drawable.m01,
                R.drawable.g02,
                R.drawable.n03,
                R.drawable.t15,
                R.drawable.n01,
                R.drawable.m10,
                R.drawable.h02,
                R.drawable.t19,
                R.drawable.g03,
                R.drawable.r05,
                R.drawable.t17,
                R.drawable.r01,
                R.drawable.s01,
                R.drawable.m12,
                R.drawable.s09,
                R.drawable.s18,
                R.drawable.s14,
                R.drawable.t27
        };

        @Override
        public int getItemCount() {
            return stickerIds.length;
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            holder.imageView.setImageResource(stickerIds[position]);
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Overwritten every time a row is created; all rows share the same parent, so the
            // stored value does not change after the first.
            context = parent.getContext();
            View row = LayoutInflater.from(context)
                    .inflate(R.layout.row_sticker, parent, false);
            return new StickerViewHolder(row);
        }

        class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            StickerViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imgSticker);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same flow as the other grids: the tapped drawable is decoded and stored,
                        // and the listener, if any, receives a separate decode before the sheet
                        // closes.
                        selectedBitmap = BitmapFactory.decodeResource(EmojiStickerSheet.this.getResources(), stickerIds[getLayoutPosition()]);
                        if (stickerListener != null) {
                            stickerListener.onStickerClick(BitmapFactory.decodeResource(EmojiStickerSheet.this.getResources(), stickerIds[getLayoutPosition()]));
                        }
                        EmojiStickerSheet.this.dismiss();
                    }
                });
            }
        }
    }

}
