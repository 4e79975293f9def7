package io.rendazo.helpers;

/**
 * Drawable ids: package byte 0x7f, type byte 0x02, then the entry index (res/values/public.xml).
 */
public final class DrawableIds {

    public static final int rendazo_sdk =                             0x7f020000;
    public static final int arrow_down =                              0x7f020001;
    public static final int arrow_up =                                0x7f020002;
}
