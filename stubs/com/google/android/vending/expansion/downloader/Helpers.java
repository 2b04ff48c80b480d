package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the expansion downloader library's file names, which the game and the library
 * share: an expansion file is "main" or "patch", its version code and the package, in the app's
 * obb folder.
 */
public class Helpers {
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	public static String generateSaveFileName(Context c, String fileName) {
		return c.getObbDir() + File.separator + fileName;
	}
}
