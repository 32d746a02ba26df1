/*
 * Resolves a relative path against AppLocal.data_dir through one shared instance; the returned
 * File is not checked for existence.
 */
package com.telvozo.pos.util;

import com.telvozo.pos.forms.AppLocal;

import java.io.File;

public class FilerUtils {

    private static final FilerUtils INSTANCE = new FilerUtils();

    public static FilerUtils getInstance() {
        return INSTANCE;
    }

    public File getFileFullPath(String path) {
        return new File(AppLocal.data_dir, path);
    }
}
