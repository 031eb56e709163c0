/*
 * Shows a list of ARGB colour ints as a RecyclerView of swatches and passes the tapped colour to
 * one optional ColorSelectListener. The colours are either passed in or built by
 * createDefaultColors from colour resources. Each bound row paints its swatch with the colour at
 * its position. The click handler is set once per holder and looks the colour up again at tap
 * time, so binding and clicks both read the one list held here.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.io.newstickerstudio.makestickers.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerAdapter  extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder>{

    /**
     * Holds resolved colour ints, not resource ids; the caller's list is stored by reference, not
     * copied.
     */
    private List<Integer> colors;
    private LayoutInflater inflater;
    private ColorSelectListener listener;

    ColorPickerAdapter(Context context){
        // Delegates to the two-argument constructor with the twelve default colours.
        this(context, createDefaultColors(context));
        inflater = LayoutInflater.from(context);

    }
    ColorPickerAdapter(Context context, List<Integer> colors){
        inflater = LayoutInflater.from(context);
        this.colors = colors;

    }

    /**
     * Each resource is resolved against the given context through ContextCompat.getColor, and
     * insertion order here is the order the swatches appear in.
     */
    public static List<Integer> createDefaultColors(Context context){

        ArrayList<Integer> colorPickerColors = new ArrayList<>();

        colorPickerColors.add(ContextCompat.getColor(context, R.color.blue_color_picker));
        colorPickerColors.add(ContextCompat.getColor(context, R.color.brown_color_picker));
        colorPickerColors.add(ContextCompat.getColor(context, R.color.green_color_picker));
        colorPickerColors.add(ContextCompat.getColor(context, R.color.orange_color_picker));
        colorPickerColors.add(ContextCompat.getColor(context, R.color.red_color_picker));
        colorPickerColors.add(ContextCompat.getColor(context, R.color.black));
        colorPickerColors.add(ContextCompat.getColor(context, R.color.red_orange_color_picker));
        colorPickerColors.add(ContextCompat.getColor(context, R.color.sky_blue_color_picker));
        colorPickerColors.add(ContextCompat.getColor(context, R.color.violet_color_picker));
        colorPickerColors.add(ContextCompat.getColor(context, R.color.white));
        colorPickerColors.add(ContextCompat.getColor(context, R.color.yellow_color_picker));
        colorPickerColors.add(ContextCompat.getColor(context, R.color.yellow_green_color_picker));
        return colorPickerColors;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public interface ColorSelectListener{
        void onColorSelected(int color);
    }

    public void setColorSelectListener(ColorSelectListener colorSelectListener){
        this.listener = colorSelectListener;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // Only the swatch child gets the colour; the row view keeps whatever background its layout
        // gives it.
        holder.colorView.setBackgroundColor(colors.get(position));
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are resolved.
        View colorItemView = inflater.inflate(R.layout.color_picker_item_list, parent, false);

        return new ColorViewHolder(colorItemView);

    }

    class ColorViewHolder extends RecyclerView.ViewHolder{
        View colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_picker_view);

            // The listener field is read at tap time, so a listener set after this holder was
            // created still receives taps. getAdapterPosition gives the row's current index in the
            // adapter rather than the one it was first bound at.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onColorSelected(colors.get(getAdapterPosition()));
                    }
                }
            });
        }

    }
}
