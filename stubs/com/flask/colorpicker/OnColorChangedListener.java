// Stand-in for com.flask.colorpicker.OnColorChangedListener (ColorPicker library, not served here).
package com.flask.colorpicker;

public interface OnColorChangedListener {

    void onColorChanged(int selectedColor);
}
