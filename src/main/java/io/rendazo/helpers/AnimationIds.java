package io.rendazo.helpers;

/**
 * Animation ids: package byte 0x7f, type byte 0x04, then the entry index (res/values/public.xml).
 */
public final class AnimationIds {

    public static final int expand =                                  0x7f040000;
}
