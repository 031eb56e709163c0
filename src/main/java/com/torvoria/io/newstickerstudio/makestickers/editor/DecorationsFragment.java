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
 * Bottom sheet with a grid of decorations. A tapped decoration is decoded to a Bitmap, handed to the
 * listener and the sheet closes.
 */
public class DecorationsFragment extends BottomSheetDialogFragment {

    private DecorationSelectListener listener;

    private final int[] decorationIds = {
            R.drawable.decor_01,
            R.drawable.decor_02,
            R.drawable.decor_03,
            R.drawable.decor_04,
            R.drawable.decor_05,
            R.drawable.decor_06
    };

    public interface DecorationSelectListener {
        void onStickerClick(Bitmap bitmap);
    }

    public void setDecorationListener(DecorationSelectListener decorationSelectListener) {
        this.listener = decorationSelectListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_grid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvDecorations = view.findViewById(R.id.rvGrid);
        rvDecorations.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvDecorations.setAdapter(new DecorationAdapter());
    }

    public class DecorationAdapter extends RecyclerView.Adapter<DecorationAdapter.DecorationViewHolder> {

        @Override
        public int getItemCount() {
            return decorationIds.length;
        }

        @Override
        public void onBindViewHolder(@NonNull DecorationViewHolder holder, int position) {
            holder.imageView.setImageResource(decorationIds[position]);
        }

        @NonNull
        @Override
        public DecorationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_grid_item, parent, false);
            return new DecorationViewHolder(row);
        }

        class DecorationViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            DecorationViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imgGridItem);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onStickerClick(BitmapFactory.decodeResource(getResources(), decorationIds[getLayoutPosition()]));
                        }
                        dismiss();
                    }
                });
            }
        }
    }
}
