/*
 * Pairs each int array of attribute ids with index constants that give a position in that array.
 * An entry is read as, for example, ProgressBar[ProgressBar_android_max], which is ProgressBar[2],
 * the third id.
 */
package com.selrarex.riteflo;

public final class StyleableIds
{
    public static final int[] CompoundButton = {
            0x01010107
    };
    public static final int CompoundButton_android_button = 0;

    /**
     * The eight ids are in ascending order, and the eight ProgressBar_ index constants cover
     * positions 0 to 7 once each; reordering the array means changing those indexes too.
     */
    public static final int[] ProgressBar = {
            0x0101011f, 0x01010120, 0x01010136, 0x01010137, 0x01010138, 0x0101013c, 0x0101013f, 0x01010140
    };
    public static final int ProgressBar_android_max = 2;
    public static final int ProgressBar_android_maxHeight = 1;
    public static final int ProgressBar_android_maxWidth = 0;
    public static final int ProgressBar_android_minHeight = 7;
    public static final int ProgressBar_android_minWidth = 6;
    public static final int ProgressBar_android_progress = 3;
    public static final int ProgressBar_android_progressDrawable = 5;
    public static final int ProgressBar_android_secondaryProgress = 4;

    /**
     * SeekBar_android_thumb selects position 0 and SeekBar_android_thumbOffset selects position 1
     * of this array.
     */
    public static final int[] SeekBar = {
            0x01010142, 0x01010143
    };
    public static final int SeekBar_android_thumb = 0;
    public static final int SeekBar_android_thumbOffset = 1;

    public static final int[] Theme = {
            0x01010033
    };
    public static final int Theme_android_disabledAlpha = 0;

}
