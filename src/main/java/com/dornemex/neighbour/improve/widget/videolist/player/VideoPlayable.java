package com.dornemex.neighbour.improve.widget.videolist.player;

import android.media.MediaPlayer;

import com.dornemex.neighbour.improve.widget.videolist.widget.TextureVideoView;

/**
 * A list row that can play a video: it is given the player, shows it in its video view, and is
 * told its url and when to pause or let the video go.
 */
public interface VideoPlayable {
    void bindMediaPlayer(MediaPlayer mp);

    TextureVideoView getVideoView();

    void setVideoUrl(String url);

    void releaseVideo();

    void pauseVideo();
}
