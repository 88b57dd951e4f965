/*
 * Plays YouTube videos from a list passed in the arguments, cueing them once the player has
 * initialized. The fragment is retained across configuration changes, so onCreate, and with it
 * initialize, runs once per instance. Fullscreen changes go from the player's listener to the
 * default EventBus and back to this fragment, which is registered only between onStart and onStop.
 * On leaving fullscreen the activity orientation goes back to following the sensor.
 */
package com.fentazo.auctions;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.fentazo.auctions.svc.node.YoutubeVideoEntry;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class YoutubeFragment extends YouTubePlayerSupportFragment {
    private static final String ARG_VIDEOS = YoutubeFragment.class.getName() + "vids";

    public static YoutubeFragment newInstance(ArrayList<YoutubeVideoEntry> videoEntries) {
        YoutubeFragment fragment = new YoutubeFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_VIDEOS, videoEntries);
        fragment.setArguments(args);
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        // Needs the arguments set by newInstance; without them getArguments() returns null.
        ArrayList<YoutubeVideoEntry> videoEntries = getArguments().getParcelableArrayList(ARG_VIDEOS);
        initialize(getString(R.string.google_api_key), new InitializedCallback(videoEntries));
    }

    /**
     * EventBus delivers methods with this name on the main thread, where the activity orientation
     * call is made.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(FullscreenStateChangedMessage m) {
        if (!m.isFullscreen()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Static, so it keeps no reference to the fragment; the fullscreen listener reaches the
     * fragment only through the event bus.
     */
    private static final class InitializedCallback implements YouTubePlayer.OnInitializedListener {
        private final ArrayList<YoutubeVideoEntry> entries;

        private final YouTubePlayer.OnFullscreenListener listener = new YouTubePlayer.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean isFullscreen) {
                EventBus.getDefault().post(new FullscreenStateChangedMessage(isFullscreen));
            }
        };

        private InitializedCallback(ArrayList<YoutubeVideoEntry> entries) {
            this.entries = entries;
        }

        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
            // A restored player keeps what it had loaded, so the list is cued only on a fresh
            // start.
            if (!wasRestored) {
                ArrayList<String> videoIds = new ArrayList<String>();

                for (YoutubeVideoEntry entry : entries) {
                    videoIds.add(entry.getVideoId());
                }

                ArrayList<String> finalIds = new ArrayList<String>();
                for (String id : videoIds) {
                    // Watch links are cut to the text after the first "v=", so
                    // ".../watch?v=abc123" gives "abc123"; bare IDs without "v=" pass through
                    // unchanged.
                    if (id.contains("v=")) {
                        id = id.split("v=")[1];
                    }
                    finalIds.add(id);
                }
                youTubePlayer.setOnFullscreenListener(listener);
                // Cueing loads the list without starting playback.
                youTubePlayer.cueVideos(finalIds);
            }
        }

        @Override
        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        }
    }

    /**
     * Carries the fullscreen flag from the player listener to onEventMainThread; it is private, so
     * only this file posts or reads it.
     */
    private static final class FullscreenStateChangedMessage {
        private final boolean isFullscreen;

        private FullscreenStateChangedMessage(boolean isFullscreen) {
            this.isFullscreen = isFullscreen;
        }

        private boolean isFullscreen() {
            return isFullscreen;
        }

        @Override
        public final String toString() {
            return "FullscreenStateChangedMessage{" +
                    "isFullscreen=" + isFullscreen +
                    '}';
        }
    }
}
