/*
 * Presents a bottom sheet holding a five-column grid of emoji strings read from a string-array
 * resource, and passes the tapped emoji to an optional listener. setupDialog inflates the sheet
 * content and hooks a callback onto the BottomSheetBehavior of the content's parent, so that
 * swiping the sheet hidden dismisses the fragment. It then clears that parent's background and
 * installs EmojiAdapter. The adapter is an inner class that reads the fragment's resources and
 * listener, so it has to be created while the fragment is attached.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.io.newstickerstudio.makestickers.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

/**
 * Bottom sheet with an emoji grid. A tap reports the emoji to the listener and then calls dismiss().
 */
public class EmojiBottomSheetFragment extends BottomSheetDialogFragment {

    private EmojiBottomSheetFragment.EmojiSelectListener listener;

    public interface EmojiSelectListener{
        void onEmojiSelected(String emoji);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        @SuppressLint("RestrictedApi") View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sticker_emoji_dialog, null);
        dialog.setContentView(contentView);

        // The content's parent is the sheet container the dialog created, and the behavior lives
        // in its layout params. The cast assumes CoordinatorLayout.LayoutParams and throws a
        // ClassCastException if the container has any other kind.
        CoordinatorLayout.Behavior<View> behavior = ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams()).getBehavior();

        // The behavior may be missing or of another type, so the hide callback is attached only
        // when it is a BottomSheetBehavior.
        if(behavior!=null && behavior instanceof BottomSheetBehavior){
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(bottomSheetCallback);
        }

        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // The grid is set up after the content view is in the dialog, so the lookup finds the
        // RecyclerView inside the inflated layout.
        RecyclerView rvEmoji = contentView.findViewById(R.id.rvEmoji);
        // Five emoji per row, a fixed span count not derived from the screen width.
        rvEmoji.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        rvEmoji.setAdapter(new EmojiAdapter());


    }

    /**
     * Field initialisers run when the fragment is constructed, so this callback already exists by
     * the time setupDialog registers it.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Swiping the sheet away calls dismiss(), the same call a tap on an emoji makes.
            if(newState == BottomSheetBehavior.STATE_HIDDEN){
                dismiss();
            }

        }

        // Slide progress is ignored; only the final hidden state matters.
        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };


    /**
     * Replaces any earlier listener. With null, taps still call dismiss() but report nothing.
     */
    public void setEmojiSelectListener(EmojiSelectListener emojiSelectListener){
        this.listener = emojiSelectListener;
    }

    public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {

        /**
         * Copied from the resource array when the adapter is constructed. Fragment.getResources
         * throws if the fragment is not attached at that moment.
         */
        ArrayList<String> emojis = new ArrayList<>(java.util.Arrays.asList(EmojiBottomSheetFragment.this.getResources().getStringArray(R.array.photo_editor_emoji)));

        @Override
        public int getItemCount() {
            return emojis.size();
        }

        @Override
        public void onBindViewHolder(@NonNull EmojiViewHolder holder, int position) {
            // Each row is a TextView that shows the emoji string as text.
            holder.emojiText.setText(emojis.get(position));
        }

        @NonNull
        @Override
        public EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_emoji, parent, false);
            return new EmojiViewHolder(view);
        }

        class EmojiViewHolder extends RecyclerView.ViewHolder{
            TextView emojiText;

            EmojiViewHolder(@NonNull View itemView) {
                super(itemView);
                emojiText = itemView.findViewById(R.id.txtEmoji);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A missing listener only drops the report. dismiss() below still runs on every
                        // tap.
                        if (listener!=null){
                            // getLayoutPosition picks the emoji at the row's current place in the
                            // grid; the list never changes after construction.
                            listener.onEmojiSelected(emojis.get(getLayoutPosition()));
                        }
                        EmojiBottomSheetFragment.this.dismiss();
                    }
                });

            }
        }
    }
}
