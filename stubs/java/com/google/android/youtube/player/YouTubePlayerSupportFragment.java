// Stand-in for com.google.android.youtube.player.YouTubePlayerSupportFragment of the YouTube
// Android Player API (not served by Maven Central): a support Fragment whose initialize() hands
// the listener a plain player that keeps the cued video ids and tells its fullscreen listener
// when fullscreen changes. No video is played.
package com.google.android.youtube.player;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private PlainPlayer mPlayer;

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        mPlayer = new PlainPlayer();
        listener.onInitializationSuccess(this, mPlayer, false);
    }

    /** The player handed out by the last initialize(), or null before it. */
    public PlainPlayer getPlayer() {
        return mPlayer;
    }

    public static class PlainPlayer implements YouTubePlayer {
        private final List<String> mCuedVideoIds = new ArrayList<>();
        private OnFullscreenListener mFullscreenListener;
        private boolean mFullscreen;

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            mFullscreenListener = listener;
        }

        @Override
        public void cueVideos(List<String> videoIds) {
            mCuedVideoIds.clear();
            mCuedVideoIds.addAll(videoIds);
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (fullscreen == mFullscreen) {
                return;
            }
            mFullscreen = fullscreen;
            if (mFullscreenListener != null) {
                mFullscreenListener.onFullscreen(fullscreen);
            }
        }

        public List<String> getCuedVideoIds() {
            return mCuedVideoIds;
        }
    }
}
