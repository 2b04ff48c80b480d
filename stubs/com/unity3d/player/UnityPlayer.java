package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the game engine's player: the engine is not part of this project. A message sent to
 * the engine is logged under the tag "Unity" as "object.method message".
 */
public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + " " + message);
	}
}
