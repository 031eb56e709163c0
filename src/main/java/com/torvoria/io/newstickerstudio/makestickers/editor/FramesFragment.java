/*
 * Shows a three-column grid of drawables in a bottom sheet and hands the chosen one back as a
 * Bitmap. The ids come from imageIds and are read once into frameIds when the fragment is built.
 * The inner FrameAdapter reads that array for both the item count and each cell's image. Each view
 * holder sets its own click listener, which decodes the tapped drawable at full resolution, passes
 * it on and dismisses the sheet.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.io.newstickerstudio.makestickers.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet with a grid of frames. A tapped frame is decoded to a Bitmap, handed to the
 * listener and the sheet closes. DecorationsFragment is the same sheet with other images.
 */
public class FramesFragment extends BottomSheetDialogFragment {

    private FramesSelectListener listener;

    /**
     * Filled while the object is being constructed, before any subclass constructor body runs, so
     * an override of imageIds sees none of its own fields set.
     */
    private final int[] frameIds = imageIds();

    /**
     * The drawables of the grid, in display order.
     */
    int[] imageIds() {
        return new int[]{R.drawable.frame_01, R.drawable.frame_02, R.drawable.frame_03,
                R.drawable.frame_04, R.drawable.frame_05, R.drawable.frame_06};
    }

    public interface FramesSelectListener {
        void onStickerClick(Bitmap bitmap);
    }

    public void setFramesListener(FramesSelectListener framesSelectListener) {
        this.listener = framesSelectListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_grid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvFrames = view.findViewById(R.id.rvGrid);
        rvFrames.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvFrames.setAdapter(new FrameAdapter());
    }

    /**
     * Non-static so that holders can reach the enclosing fragment's frameIds, listener,
     * getResources and dismiss.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

        @Override
        public int getItemCount() {
            return frameIds.length;
        }

        @Override
        public void onBindViewHolder(@NonNull FrameViewHolder holder, int position) {
            holder.imageView.setImageResource(frameIds[position]);
        }

        @NonNull
        @Override
        public FrameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_grid_item, parent, false);
            return new FrameViewHolder(row);
        }

        class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            FrameViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imgGridItem);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // getLayoutPosition picks the drawable under the tapped cell.
                            // decodeResource returns null for a resource it cannot decode, and
                            // that null is passed on as is.
                            listener.onStickerClick(BitmapFactory.decodeResource(getResources(), frameIds[getLayoutPosition()]));
                        }
                        // Dismisses whether or not a listener is set.
                        dismiss();
                    }
                });
            }
        }
    }
}
