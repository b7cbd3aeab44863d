package com.belsatec.tpsdktools.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package, so the bridge needs no R class.
 */
public class ResourceUtils {

    /**
     * Each lookup gives 0 when the app has no resource of that name and type.
     */
    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, name, "string");
    }

    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
