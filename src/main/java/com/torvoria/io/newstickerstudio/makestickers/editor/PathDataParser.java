package com.torvoria.io.newstickerstudio.makestickers.editor;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

/**
 * Turns SVG path data (the circle and square strings) into a Path, through androidx's parser.
 */
public class PathDataParser {

    public static Path parse(String pathData) {
        return PathParser.createPathFromPathData(pathData);
    }
}
