/*
 * Declares the app's player activity, with all behaviour inherited from UnityPlayerNativeActivity.
 */
package com.solbelor.sniperzombie;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
