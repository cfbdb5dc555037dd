/*
 * Reports no expansion-file support: the flag defaults to false, init ignores its context, the
 * path is empty and descriptor lookup returns null.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

public class Cocos2dxObb {
    public static boolean useExpansionFiles = false;

    public static void init(Context pContext) {
    }

    public static String getObbPath() {
        return "";
    }

    public static AssetFileDescriptor getAssetFileDescriptor(final String pPath)
            throws Exception {
        // Callers must expect null for every path.
        return null;
    }
}
