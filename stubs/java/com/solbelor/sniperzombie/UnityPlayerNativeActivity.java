// Stand-in for the activity of Unity's export template, on the stand-in UnityPlayerActivity.
package com.solbelor.sniperzombie;

public class UnityPlayerNativeActivity extends com.unity3d.player.UnityPlayerActivity {
}
