package com.belsatec.tpsdktools.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

    /**
     * Opens a file of the app's assets; null when it cannot be opened.
     */
    public static InputStream openAsset(Context context, String fileName) {
        try {
            return context.getAssets().open(fileName);
        } catch (IOException e) {
            Log.d("AssetUtils", "openAsset " + fileName + ": " + e.getMessage());
            return null;
        }
    }
}
