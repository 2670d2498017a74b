// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (not served here): a FrameLayout with a back
// button, a full-screen button and the thumb view it is given. It holds the URL and title from
// setUp and walks the play states, reporting start, pause and resume to the VideoAllCallBack; no
// video is decoded, so the position stays where playback started.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    private ImageView backButton;
    private ImageView fullscreenButton;
    private View thumbImageView;
    private VideoAllCallBack videoAllCallBack;
    private String url;
    private String title;
    private boolean cacheWithPlay;
    private boolean rotateViewAuto;
    private boolean isTouchWiget;
    private boolean autoFullWithSize;
    private boolean showFullAnimation;
    private int seekOnStart;
    private int position;
    private int currentState = CURRENT_STATE_NORMAL;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * GSYVideoPlayer inflates a full control layout with a start button, a progress bar, a title
     * and more; this stub adds only the back and full-screen image views.
     */
    private void init(Context context) {
        backButton = new ImageView(context);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.TOP));
        fullscreenButton = new ImageView(context);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.BOTTOM));
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.cacheWithPlay = cacheWithPlay;
        this.title = title;
        return true;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public View getThumbImageView() {
        return thumbImageView;
    }

    public void setThumbImageView(View view) {
        if (thumbImageView != null) {
            removeView(thumbImageView);
        }
        thumbImageView = view;
        if (view != null) {
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        this.isTouchWiget = isTouchWiget;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        this.autoFullWithSize = autoFullWithSize;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    public void setSeekOnStart(int seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        this.videoAllCallBack = videoAllCallBack;
    }

    public int getCurrentState() {
        return currentState;
    }

    /** The position playback started from (nothing is decoded, so it does not advance). */
    public int getCurrentPositionWhenPlaying() {
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            return position;
        }
        return 0;
    }

    /**
     * GSYVideoPlayer first enters the preparing state and reports onPrepared once the media is
     * ready; this stub goes straight to playing, reports only onStartPrepared, and keeps
     * seekOnStart as a fixed position.
     */
    public void startPlayLogic() {
        GSYVideoManager.setCurrent(this);
        position = seekOnStart;
        seekOnStart = 0;
        currentState = CURRENT_STATE_PLAYING;
        if (videoAllCallBack != null) {
            videoAllCallBack.onStartPrepared(url, title, this);
        }
    }

    public void onVideoPause() {
        if (currentState != CURRENT_STATE_PLAYING) {
            return;
        }
        currentState = CURRENT_STATE_PAUSE;
        if (videoAllCallBack != null) {
            videoAllCallBack.onClickStop(url, title, this);
        }
    }

    public void onVideoResume() {
        if (currentState != CURRENT_STATE_PAUSE) {
            return;
        }
        currentState = CURRENT_STATE_PLAYING;
        if (videoAllCallBack != null) {
            videoAllCallBack.onClickResume(url, title, this);
        }
    }

    /** Full screen is not drawn here; the player stays in its place. */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        return this;
    }

    public void release() {
        GSYVideoManager.clearCurrent(this);
        currentState = CURRENT_STATE_NORMAL;
        position = 0;
    }
}
