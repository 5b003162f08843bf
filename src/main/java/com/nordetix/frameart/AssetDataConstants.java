/*
 * Font entries for the text tools, each packing a font file name, a display name and a trailing
 * number into one string separated by underscores.
 */
package com.nordetix.frameart;

public class AssetDataConstants
{
    /**
     * Display names may contain spaces but never underscores, so splitting each entry on "_"
     * yields exactly three parts, e.g. "Deco Neue" comes from the second entry.
     */
    public static final String[] enFonts = { "Roboto.ttf_Roboto_119", "DecoNeue.ttf_Deco Neue_104", "TrackItalic.ttf_Track Italic_120",
            "Manteka.ttf_Manteka_115", "Bigmouth.ttf_Bigmouth_99", "AbrahamLincoln.ttf_Abraham Lincoln_92",
            "BLANCHCAPS.otf_Blanch Caps_100", "CanterBold.otf_Canter Bold 3D_101", "Montserrat.ttf_Montserrat_116",
            "LeagueGothic.otf_League Gothic_113", "impact.ttf_Impact_55" };

}
