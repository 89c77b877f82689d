/*
 * A SurfaceView that plays one video URI through its own MediaPlayer and exposes playback control
 * to a MediaController. Surface callbacks drive the player's lifecycle: creating the surface opens
 * the video, and destroying it releases the player. Start and seek requests that arrive before the
 * player is prepared are parked in startWhenPrepared and seekWhenPrepared. They are applied once
 * preparation finishes and, when the video has dimensions, once the surface size matches the video
 * size. Touch, trackball and key events toggle or drive the controller, and eight preview frames
 * can be sampled with MediaMetadataRetriever.
 */
package com.britevik.takevideo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.prirator.frame.common.util.Logger2;
import com.britevik.takevideo.R;
import com.britevik.takevideo.util.MediaController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyVideoView extends SurfaceView implements
		MediaController.MediaPlayerControl,
		View.OnTouchListener {
	private String logTag = "VideoView";
	private Context context;
	/**
	 * Filled lazily by getKeyFrames with eight bitmaps, one at each odd sixteenth of the duration.
	 */
	private List<Bitmap> keyFrames = new ArrayList<Bitmap>();
	private Uri videoUri;
	/**
	 * Non-null only between surfaceCreated and surfaceDestroyed; openVideo does nothing while it
	 * is null.
	 */
	private SurfaceHolder surfaceHolder = null;
	private MediaPlayer mediaPlayer = null;
	private static final int MAX_RETRIES = 8;
	private int videoWidth;
	private int videoHeight;
	private int surfaceWidth;
	private int surfaceHeight;
	private MediaController mediaController;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnPreparedListener preparedListener;
	private int bufferPercentage;
	private int seekWhenPrepared; /*
								 * Set by the {@link #seekTo} method.
								 */
	private MediaPlayer.OnErrorListener errorListener;
	private int duration; // cache duration as being that by the mediaplayer
							// instance
	private boolean isPrepared;
	private boolean startWhenPrepared;

	/**
	 * Set on ACTION_DOWN and compared against touchMoveX on each ACTION_MOVE.
	 */
	private float touchDownX;
	private float touchMoveX;
	private ImageButton controlButton;

	private boolean isTrimmed = false;
	private Handler handler = new Handler();
	private SizeChangeListener sizeChangeListener;

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setMySizeChangeLinstener(SizeChangeListener listener) {
		this.sizeChangeListener = listener;
	}

	/**
	 * Called from videoSizeChangedListener after videoWidth and videoHeight already hold the new
	 * size.
	 */
	public interface SizeChangeListener {
		public void onSizeChanged();
	}

	public MyVideoView(Context context) {
		super(context);
		this.context = context;
		initView();
		setOnTouchListener(this);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		initView();
		setOnTouchListener(this);
	}

	public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
		setOnTouchListener(this);
	}

	/**
	 * Registering surfaceCallback here is what ties opening and releasing the player to the
	 * surface lifecycle; push buffers are required for video display on early Android versions and
	 * ignored on later ones.
	 */
	private void initView() {
		videoWidth = 0;
		videoHeight = 0;

		getHolder().addCallback(surfaceCallback);

		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View playButtonLayaout = inflater.inflate(R.layout.p3, null);
		controlButton = (ImageButton) playButtonLayaout
				.findViewById(R.id.sb);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	@SuppressLint("NewApi")
	MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();
			if (sizeChangeListener != null) {
				sizeChangeListener.onSizeChanged();
			}
			if (videoWidth != 0 && videoHeight != 0) {
				getHolder().setFixedSize(videoWidth, videoHeight);
			}
		}
	};

	/**
	 * Applies deferred seek/start only when no resize is pending; otherwise surfaceChanged applies
	 * them once the surface reaches the video size.
	 */
	MediaPlayer.OnPreparedListener preparedCallback = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mediaplayer) {
			isPrepared = true;
			if (preparedListener != null)
				preparedListener.onPrepared(mediaPlayer);
			if (mediaController != null)
				mediaController.setEnabled(true);

			videoWidth = mediaplayer.getVideoWidth();
			videoHeight = mediaplayer.getVideoHeight();

			if (videoWidth != 0 && videoHeight != 0) {
				getHolder().setFixedSize(videoWidth, videoHeight);
				// After setFixedSize the surface usually arrives at the new size later, so on a
				// mismatch the deferred actions wait for surfaceChanged.
				if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
					if (seekWhenPrepared != 0) {
						mediaPlayer.seekTo(seekWhenPrepared);
						seekWhenPrepared = 0;
					}
					if (startWhenPrepared) {
						mediaPlayer.start();
						startWhenPrepared = false;
						if (mediaController != null)
							mediaController.show();
					} else if (!isPlaying()
							&& (seekWhenPrepared != 0 || getCurrentPosition() > 0)) {
						if (mediaController != null) {
							mediaController.show(0);
						}
					}
				}
			} else {
				if (seekWhenPrepared != 0) {
					mediaPlayer.seekTo(seekWhenPrepared);
					seekWhenPrepared = 0;
				}
				if (startWhenPrepared) {
					mediaPlayer.start();
					startWhenPrepared = false;
				}
			}
		}
	};
	private MediaPlayer.OnCompletionListener completionCallback = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaplayer) {
			if (mediaController != null)
				mediaController.hide();
			if (completionListener != null)
				completionListener.onCompletion(mediaPlayer);
		}
	};
	private MediaPlayer.OnErrorListener errorCallback = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mediaplayer, int i, int j) {
			Logger2.debug(logTag, "Error: " + i + "," + j);
			if (mediaController != null)
				mediaController.hide();
			if (errorListener != null) {
				if (errorListener.onError(mediaPlayer, i, j)) {
					return true;
				}
			}
			if (getWindowToken() != null) {
				context.getResources();
			}
			return true;
		}
	};
	private MediaPlayer.OnBufferingUpdateListener bufferingUpdateCallback = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mediaplayer, int i) {
			bufferPercentage = i;
		}
	};

	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j,
				int k) {
			Logger2.debug(logTag, "surfaceChanged 2");
			surfaceWidth = j;
			surfaceHeight = k;
			if (mediaPlayer != null && isPrepared && videoWidth == j
					&& videoHeight == k) {
				if (seekWhenPrepared != 0) {
					mediaPlayer.seekTo(seekWhenPrepared);
					seekWhenPrepared = 0;
				}
				if (startWhenPrepared) {
					mediaPlayer.start();
					startWhenPrepared = false;
					if (mediaController != null)
						mediaController.show();
				}
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder surfaceholder) {
			Logger2.debug(logTag, "surfaceCreated 1");
			surfaceHolder = surfaceholder;
			openVideo();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceholder) {
			Logger2.debug(logTag, "surfaceDestroyed 3");
			surfaceHolder = null;
			if (mediaController != null)
				mediaController.hide();
			if (mediaPlayer != null) {
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	};

	/**
	 * Sets video path.
	 * 
	 * @param path
	 *            the path of the video.
	 */
	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	/**
	 * Sets video URI.
	 * 
	 * @param uri
	 *            the URI of the video.
	 */
	public void setVideoURI(Uri uri) {
		// Clears any parked start or seek; if the surface does not exist yet, openVideo returns
		// early and surfaceCreated opens the URI later.
		videoUri = uri;
		startWhenPrepared = false;
		seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	@SuppressLint("NewApi")
	private void openVideo() {
		if (videoUri == null || surfaceHolder == null) {
			return;
		}

		// 停止操作系统正在播放的歌曲
		Intent musicIntent = new Intent("com.android.music.musicservicecommand");
		musicIntent.putExtra("command", "pause");
		context.sendBroadcast(musicIntent);

		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(preparedCallback);
			mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);

			isPrepared = false;
			Logger2.verbose(logTag, "reset duration to -1 in openVideo");
			duration = -1;
			mediaPlayer.setOnCompletionListener(completionCallback);
			mediaPlayer.setOnErrorListener(errorCallback);
			mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateCallback);
			bufferPercentage = 0;
			mediaPlayer.setDataSource(context, videoUri);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// Returns immediately; preparation finishes in preparedCallback.
			mediaPlayer.prepareAsync();
			updateMediaController();
		} catch (IOException ex) {
			Logger2.warnWithThrowable(logTag, "Unable to open content: "
					+ videoUri, ex);
			// The player is released and nulled, so later calls see no player and return their
			// defaults.
			mediaPlayer.release();
			mediaPlayer = null;
			return;
		} catch (IllegalArgumentException ex) {
			Logger2.warnWithThrowable(logTag, "Unable to open content: "
					+ videoUri, ex);
			mediaPlayer.release();
			mediaPlayer = null;
			return;
		}

	}

	/**
	 * Does nothing until both a player and a controller exist; the controller is anchored to the
	 * parent view when there is one, and is enabled only once prepared.
	 */
	private void updateMediaController() {
		if (mediaPlayer != null && mediaController != null) {
			mediaController.setMediaPlayer(this);
			ViewGroup anchorView = (ViewGroup) (getParent() instanceof View ? (View) getParent()
					: this);
			mediaController.setAnchorView(anchorView);
			mediaController.setEnabled(isPrepared);
		}
	}

	public void setMediaController(MediaController controller) {
		if (mediaController != null) {
			mediaController.hide();
		}
		mediaController = controller;
		updateMediaController();
	}

	@Override
	public void start() {
		if (mediaPlayer != null && isPrepared) {
			mediaPlayer.start();
			if (mediaController == null)
				mediaController = new MediaController(getContext());
			mediaController.updatePausePlay();
			startWhenPrepared = false;
		} else {
			startWhenPrepared = true;
		}
	}

	@Override
	public void pause() {
		if (mediaPlayer != null && isPrepared) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}
		// Also cancels a start still waiting for preparation.
		startWhenPrepared = false;
	}

	public void stopPlayback() {
		// isPrepared is left as is, but with the player nulled every guarded method falls back to
		// its default.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public int getDuration() {
		if (mediaPlayer != null && isPrepared) {
			if (duration > 0) {
				return duration;
			}
			duration = mediaPlayer.getDuration();
			return duration;
		}
		duration = -1;
		return duration;
	}

	@Override
	public int getCurrentPosition() {
		if (mediaPlayer != null && isPrepared) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public void seekTo(int i) {
		// Before preparation the position is parked and applied later, overwriting any earlier
		// parked value.
		if (mediaPlayer != null && isPrepared) {
			mediaPlayer.seekTo(i);
		} else {
			seekWhenPrepared = i;
		}
	}

	/**
	 * Must run after preparation so getDuration returns the real length in milliseconds rather
	 * than -1.
	 */
	public void extractKeyFrames() {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(context, videoUri);
		keyFrames.clear();
		// Example: 8000 ms gives 8,000,000 microseconds.
		float time = getDuration() * 1000; // microseconds
		// i takes 1, 3, ..., 15, giving eight samples at i/16 of the length; for 8,000,000 µs
		// these run from 500,000 to 7,500,000.
		for (int i = 1; i < 16; i += 2) {
			Bitmap keyFrame;
			long bitmapTime = (long) (i * 1.0F / 16.0F * time);
			Logger2.error("bitmapTime", "" + bitmapTime);
			keyFrame = retriever.getFrameAtTime(bitmapTime,
					MediaMetadataRetriever.OPTION_CLOSEST);
			keyFrames.add(keyFrame);
		}
		try {
			retriever.release();
		} catch (Exception ex) {
			Logger2.warnWithThrowable(logTag, "Unable to release retriever", ex);
		}
	}

	/**
	 * Extraction runs only while the list is empty; later calls return the same list until
	 * extractKeyFrames runs again.
	 */
	public List<Bitmap> getKeyFrames() {
		if (keyFrames.isEmpty()) {
			extractKeyFrames();
		}
		return keyFrames;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	@Override
	public boolean isPlaying() {
		boolean isPlaying = false;
		if (mediaPlayer != null && isPrepared) {
			Logger2.debug(logTag,
					"mMediaPlayer.isPlaying():" + mediaPlayer.isPlaying());
			return mediaPlayer.isPlaying();
		}
		return isPlaying;
	}

	public void setIsTrim(boolean isTrimmed) {
		this.isTrimmed = isTrimmed;
	}

	public boolean isTrimmed() {
		return isTrimmed;
	}

	@Override
	public int getBufferPercentage() {
		if (mediaPlayer != null) {
			return bufferPercentage;
		}
		return 0;
	}

	@Override
	protected void onMeasure(int i, int j) {
		i = getDefaultSize(videoWidth, i);
		j = getDefaultSize(videoHeight, j);
		setMeasuredDimension(i, j);
	}

	private void toggleMediaController() {
		if (mediaController.isShowing()) {
			mediaController.hide();
		} else {
			mediaController.show();
		}
	}

	@Override
	public void toggleFullScreen() {
	}

	@Override
	public boolean isFullScreen() {
		return false;
	}

	/**
	 * Example with i = 640: EXACTLY 300 gives 300, AT_MOST 480 gives 480, AT_MOST 800 gives 640,
	 * UNSPECIFIED gives 640.
	 */
	public int resolveAdjustedSize(int i, int j) {
		int k = View.MeasureSpec.getMode(j);
		j = View.MeasureSpec.getSize(j);
		switch (k) {
		case View.MeasureSpec.EXACTLY:
			i = j;
			break;
		case View.MeasureSpec.AT_MOST:
			i = Math.min(i, j);
		default:
			break;
		}
		return i;
	}

	/**
	 * Requires layout params to be set already, as they are once the view has been added to a
	 * parent.
	 */
	public void setLayoutSize(int w, int h) {
		ViewGroup.LayoutParams vl = getLayoutParams();
		vl.height = h;
		vl.width = w;
		this.setLayoutParams(vl);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isPrepared && mediaPlayer != null && mediaController != null) {
			toggleMediaController();
		}
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		if (isPrepared && mediaPlayer != null && mediaController != null) {
			toggleMediaController();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		// Back, volume, menu and call keys are excluded so they always reach the default handling
		// untouched.
		boolean flag = i != KeyEvent.KEYCODE_BACK
				&& i != KeyEvent.KEYCODE_VOLUME_UP
				&& i != KeyEvent.KEYCODE_VOLUME_DOWN
				&& i != KeyEvent.KEYCODE_MENU
				&& i != KeyEvent.KEYCODE_CALL
				&& i != KeyEvent.KEYCODE_ENDCALL;
		if (isPrepared && flag && mediaPlayer != null
				&& mediaController != null) {
			// Headset hook and play/pause toggle playback and consume the key; every other
			// qualifying key still falls through to super.
			if (i == KeyEvent.KEYCODE_HEADSETHOOK
					|| i == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
				if (mediaPlayer.isPlaying()) {
					pause();
					mediaController.show();
				} else {
					start();
					mediaController.hide();
				}
				return true;
			}
			else if (i == KeyEvent.KEYCODE_MEDIA_STOP
					&& mediaPlayer.isPlaying()) {
				pause();
				mediaController.show();
			} else {
				toggleMediaController();
			}
		}
		return super.onKeyDown(i, keyevent);
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:

			touchDownX = event.getX();
			break;

		case MotionEvent.ACTION_MOVE:

			touchMoveX = event.getX();
			Math.abs(touchDownX - touchMoveX);

			if (!(touchDownX < touchMoveX)) {
				// 向左滑動
				canSeekBackward();
			}
			break;
		}
		return false;
	}
}
