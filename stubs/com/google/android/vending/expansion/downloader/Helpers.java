package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import java.io.File;

/**
 * Stand-in for the expansion downloader library's file names, which the game and the library
 * share.
 */
public class Helpers {
	/** Path of the main expansion file for this version: main.<versionCode>.<package>.obb in the obb folder. */
	public static String getMainExpansionFilePath(Context c) throws NameNotFoundException {
		int versionCode = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
		return c.getObbDir() + File.separator + "main." + versionCode + "." + c.getPackageName() + ".obb";
	}
}
