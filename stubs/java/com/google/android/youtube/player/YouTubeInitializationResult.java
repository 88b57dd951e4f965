// Stand-in for com.google.android.youtube.player.YouTubeInitializationResult of the YouTube
// Android Player API (not served by Maven Central). The stand-in player always initializes, so
// no failure reason is ever produced.
package com.google.android.youtube.player;

/**
 * No constants, unlike the library's enum.
 */
public enum YouTubeInitializationResult {
}
