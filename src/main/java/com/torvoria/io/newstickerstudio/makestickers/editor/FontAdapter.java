/*
 * Lists Typeface objects as rows that each show the same sample text in that font, and passes the
 * tapped Typeface to an optional listener. onCreateViewHolder inflates font_item_list.
 * onBindViewHolder sets the text, the typeface and a new click listener on every bind. That click
 * listener captures the bind position, so a tap reports the font at the position the row was last
 * bound to.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.io.newstickerstudio.makestickers.R;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    /**
     * Stored by reference from the constructor; getItemCount and taps read it live.
     */
    private List<Typeface> fonts;
    private LayoutInflater inflater;
    private FontSelectListener listener;

    FontAdapter(Context context, List<Typeface> fonts){
        inflater = LayoutInflater.from(context);
        this.fonts = fonts;

    }

    public interface FontSelectListener{
        void onFontSelected(Typeface typeface);
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public void setFontSelectListener(FontSelectListener fontSelectListener){
        this.listener = fontSelectListener;
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder,int position) {
        holder.fontText.setText("Sticker Studio");
        holder.fontText.setTypeface(fonts.get(position));
        // A fresh listener is attached on every bind and replaces the one from the row's earlier
        // binding, so a recycled row reports its new font.
        holder.fontText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so one set after binding is still used;
                // with none set, a tap does nothing.
                if (listener!=null){
                    listener.onFontSelected(fonts.get(position));
                }
            }
        });
    }

    @Override
    public FontAdapter.FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View fontItemView = inflater.inflate(R.layout.font_item_list, parent, false);

        return new FontViewHolder(fontItemView);

    }

    class FontViewHolder extends RecyclerView.ViewHolder{
        TextView fontText;

        public FontViewHolder(View itemView) {
            super(itemView);
            fontText = itemView.findViewById(R.id.tvFont);

        }

    }
}
