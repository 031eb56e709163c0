/*
 * Each constant names one tool. The tool rows hold these constants in ToolItems and pass them back
 * when a tool is tapped.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor;

/**
 * Every tool the editor's tool rows can report to EditImageActivity.onToolSelected.
 */
public enum EditorTool {
    BRUSH,
    TEXT,
    ERASER,
    FILTER,
    EMOJI,
    STICKER,
    HORIZONTALFLIP,
    VERTICALFLIP,
    ROTATE,
    CROP,
    FRAMES,
    AUTOCROP,
    DECORATIONS,
    FREEHANDCROP,
    CIRCLECROP,
    SQUARECROP
}
