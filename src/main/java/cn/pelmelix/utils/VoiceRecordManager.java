/*
 * Records voice clips behind a volume dialog and plays clips one at a time. Recording state lives
 * in static fields (state: idle 0, recording 1, stopping 2; elapsedSeconds; amplitude), which
 * VoiceTimerRunnable updates from a background thread and VoiceTimerHandler reads on the handler
 * thread. startRecording creates an AttachmentFactory named by the current time, stops any
 * playback, starts recording, shows the dialog and starts the timer thread. stopRecording,
 * cancelRecording or the timer's length limit end a recording by leaving the recording state.
 * playAudio toggles playback per item id, animating that item's ImageView and sending 104 to the
 * caller's handler when a clip finishes.
 */
package cn.pelmelix.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelmelix.AppStateHelper;
import cn.pelmelix.R;
import cn.pelmelix.impl.DownloadCallback;

import com.prirator.frame.common.util.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VoiceRecordManager {
  /**
   * Id of the item whose clip is playing, or -1; it is static, so every caller shares it.
   */
  public static int playingId = -1;
  static int stateIdle = 0;
  static int stateRecording = 1;
  static int stateStopping = 2;
  /**
   * Grows by 0.2 on each 200 ms timer tick and is reset when a timer thread starts.
   */
  static float elapsedSeconds = 0.0f;
  /**
   * When elapsedSeconds reaches this, the timer asks the handler to stop; 0 turns the limit off.
   */
  static int maxRecordSeconds = 60;
  /**
   * stopRecording marks a clip shorter than this as not sendable.
   */
  private static int minRecordSeconds = 1;
  static int state = stateIdle;
  static double amplitude = 0.0;
  DownloadCallback callback;
  Dialog dialog;
  /**
   * Bound to the Looper of the thread that first calls getInstance; used only to delay the dialog
   * dismissal.
   */
  Handler handler = new Handler();
  AttachmentFactory recorder;
  private Context context;
  private ImageView volumeImage;
  private static ImageView playingImage;
  private TextView hintText;
  private boolean sendable = true;
  private Thread timerThread;
  private static MediaPlayer mediaPlayer;
  /**
   * Handler from the last playAudio call, told 104 when a recording interrupts playback.
   */
  private static Handler playHandler;
  private static VoiceRecordManager instance;
  protected boolean showVolume = true;
  /**
   * Posted one second after a too-short recording so the hint stays visible; startRecording
   * removes it so it cannot close the next dialog.
   */
  private Runnable dismissRunnable = new Runnable() {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    @Override public void run() {
      NBSRunnableInstrumentation.preRunMethod(this);
      if (dialog.isShowing()) {
        dialog.dismiss();
      }
      NBSRunnableInstrumentation.sufRunMethod(this);
    }
  };

  /**
   * One runnable, and so one VoiceTimerHandler, serves every timer thread.
   */
  private Runnable timerRunnable = new VoiceTimerRunnable(this);

  private VoiceRecordManager() {
    this.context = AppStateHelper.getInstance().getContext();
  }

  static int getCurrentState() {
    return state;
  }

  public static VoiceRecordManager getInstance() {
    if (null == instance) {
      instance = new VoiceRecordManager();
    }

    return instance;
  }

  /**
   * Reads the length in milliseconds, caps it at 60000 and returns whole seconds: 45300 becomes 45
   * and 75000 becomes 60. Any exception, including a null player from MediaPlayer.create, gives 0.
   */
  public static int getAudioDuration(File file) {
    int duration = 0;
    try {
      MediaPlayer mediaPlayer =
          MediaPlayer.create(AppStateHelper.getInstance().getContext(), Uri.fromFile(file.getAbsoluteFile()));
      duration = mediaPlayer.getDuration();
      Logger2.debug("duration:", duration + "");
      duration = duration < 60000 ? duration : 60000;
      mediaPlayer.reset();
      mediaPlayer.release();
    } catch (Exception e) {
      return 0;
    }
    return duration / 1000;
  }

  /**
   * Works as a toggle per item id. With nothing playing, the id is taken; a different id first
   * stops the current player and resets its image; the same id stops playback and returns.
   * Synchronized on the class because the player and playing id are static.
   */
  public static synchronized void playAudio(final Context context, final String audioPath,
      final int id, final ImageView playImg, final Handler handler) {
    if (TextUtils.isEmpty(audioPath)) return;
    if (playingId == -1) {
      playingId = id;
      playingImage = playImg;
    } else if (playingId != id) {
      if (null != mediaPlayer) {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        ((AnimationDrawable) playingImage.getDrawable()).stop();
        playingImage.setImageResource(R.drawable.N4);
      }
      playingId = id;
      playingImage = playImg;
    } else {
      playingId = -1;
      if (null != mediaPlayer) {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        if (null != playingImage) {
          if (playingImage.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) playingImage.getDrawable()).stop();
          }
          playingImage.setImageResource(R.drawable.N4);
        }
        return;
      }
      // Same id but no live player, so playback starts again.
      playingId = id;
      playingImage = playImg;
    }
    // A missing file ends here, before the animation or player starts.
    if (!new File(audioPath).exists()) return;
    ((AnimationDrawable) playImg.getDrawable()).start();
    // Kept so startRecording can send 104 to this caller if it interrupts the clip.
    playHandler = handler;

    mediaPlayer = new MediaPlayer();
    try {
      mediaPlayer.setDataSource(audioPath);
      mediaPlayer.prepare();
      mediaPlayer.start();
      // On completion the player is released, the image reset and 104 sent to the handler given to
      // this call.
      mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

        @Override public void onCompletion(MediaPlayer mp) {
          // If another call already released the player, completion does nothing.
          if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            if (playImg.getDrawable() instanceof AnimationDrawable) {
              ((AnimationDrawable) playImg.getDrawable()).stop();
            }
            playingId = -1;
            playImg.setImageResource(R.drawable.N4);
            if (null != handler) {
              handler.sendEmptyMessage(104);
            }
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
      // A failed setDataSource or prepare releases the player and clears the playing state.
      if (null != mediaPlayer) {
        mediaPlayer.release();
        mediaPlayer = null;
      }
      if (playImg.getDrawable() instanceof AnimationDrawable) {
        ((AnimationDrawable) playImg.getDrawable()).stop();
      }
      playingId = -1;
      playImg.setImageResource(R.drawable.N4);
    }
  }

  /**
   * Maps amplitude to eight images, two bands each: below 400 t4, below 1600 u4, below 5000 v4,
   * below 10000 w4, below 16000 x4, below 22000 y4, below 26000 z4, otherwise A4; 3000 shows v4.
   * Needs showDialog to have set volumeImage.
   */
  void updateVolumeImage() {
    if (amplitude < 200.0) {
      volumeImage.setImageResource(R.drawable.t4);
    } else if (amplitude >= 200.0 && amplitude < 400) {
      volumeImage.setImageResource(R.drawable.t4);
    } else if (amplitude >= 400.0 && amplitude < 800) {
      volumeImage.setImageResource(R.drawable.u4);
    } else if (amplitude >= 800.0 && amplitude < 1600) {
      volumeImage.setImageResource(R.drawable.u4);
    } else if (amplitude >= 1600.0 && amplitude < 3200) {
      volumeImage.setImageResource(R.drawable.v4);
    } else if (amplitude >= 3200.0 && amplitude < 5000) {
      volumeImage.setImageResource(R.drawable.v4);
    } else if (amplitude >= 5000.0 && amplitude < 7000) {
      volumeImage.setImageResource(R.drawable.w4);
    } else if (amplitude >= 7000.0 && amplitude < 10000.0) {
      volumeImage.setImageResource(R.drawable.w4);
    } else if (amplitude >= 10000.0 && amplitude < 13000.0) {
      volumeImage.setImageResource(R.drawable.x4);
    } else if (amplitude >= 13000.0 && amplitude < 16000.0) {
      volumeImage.setImageResource(R.drawable.x4);
    } else if (amplitude >= 16000.0 && amplitude < 19000.0) {
      volumeImage.setImageResource(R.drawable.y4);
    } else if (amplitude >= 19000.0 && amplitude < 22000.0) {
      volumeImage.setImageResource(R.drawable.y4);
    } else if (amplitude >= 22000.0 && amplitude < 24000.0) {
      volumeImage.setImageResource(R.drawable.z4);
    } else if (amplitude >= 24000.0 && amplitude < 26000.0) {
      volumeImage.setImageResource(R.drawable.z4);
    } else if (amplitude >= 26000.0 && amplitude < 28000.0) {
      volumeImage.setImageResource(R.drawable.A4);
    } else {
      volumeImage.setImageResource(R.drawable.A4);
    }
  }

  public void setCallback(DownloadCallback downloadCallback) {
    this.callback = downloadCallback;
  }

  /**
   * Any value other than recording ends the timer loop after its current sleep.
   */
  public void setState(int s) {
    state = s;
  }

  /**
   * Turning volume off stops the timer's volume ticks and shows a fixed image and hint; turning it
   * back on leaves them until the next tick redraws. Needs showDialog to have run.
   */
  public void setShowVolume(boolean ifShow) {
    showVolume = ifShow;
    if (!showVolume) {
      volumeImage.setImageResource(R.drawable.r4);
      hintText.setText(R.string.j1);
      hintText.setBackgroundResource(R.drawable.s4);
    }
  }

  void showDialog(Context context) {
    dialog = new Dialog(context, R.style.xc);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow()
        .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    dialog.setContentView(R.layout.D0);
    volumeImage = (ImageView) dialog.findViewById(R.id.L6);
    hintText = (TextView) dialog.findViewById(R.id.K6);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * Releases the player but leaves playingId and the playing image as they are.
   */
  public void stopPlayer() {
    if (null != mediaPlayer) {
      mediaPlayer.stop();
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }

  /**
   * Acts only while recording, and leaving that state stops the timer loop. A clip under
   * minRecordSeconds, such as 0.6 s, shows a hint, becomes unsendable, returns to idle and is
   * dismissed after 1000 ms; a longer clip is dismissed at once and stays stopping.
   */
  public void stopRecording() throws IOException {
    if (state == stateRecording) {
      state = stateStopping;
      if (elapsedSeconds < minRecordSeconds) {
        volumeImage.setImageResource(R.drawable.k3);
        hintText.setText(R.string.B3);
        sendable = false;
        state = stateIdle;
        if (dialog.isShowing()) {
          handler.postDelayed(dismissRunnable, 1000);
        }
      } else {
        if (dialog.isShowing()) {
          dialog.dismiss();
        }
      }
      recorder.stopRecord();
      amplitude = 0.0;
    }
  }

  /**
   * Unlike stopRecording, the dialog closes at once and sendable keeps its value.
   */
  public void cancelRecording() throws IOException {
    if (state == stateRecording) {
      state = stateStopping;
      if (dialog.isShowing()) {
        dialog.dismiss();
      }
      recorder.stopRecord();
      amplitude = 0.0;
    }
  }

  /**
   * Needs startRecording to have created the recorder; a null path becomes "".
   */
  public String getRecordPath() {
    return recorder.getFilePath() == null ? "" : recorder.getFilePath();
  }

  public int getState() {
    return state;
  }

  /**
   * Truncates, so 12.8 s reads as 12.
   */
  public long getElapsedSeconds() {
    return (long) elapsedSeconds;
  }

  public boolean isSendable() {
    return sendable;
  }

  /**
   * Creates a fresh thread for each recording; it runs while state stays recording.
   */
  void startTimer() {
    timerThread = new Thread(timerRunnable);
    timerThread.start();
  }

  /**
   * Does nothing while already recording; the recorder uses the application context, and the
   * dialog uses the context passed in.
   */
  public void startRecording(Context context) throws IOException {
    if (state != stateRecording) {
      DateFormat dateFormat =
          new SimpleDateFormat(DatePatterns.FILE_NAME);
      String fileName = dateFormat.format(new Date(System.currentTimeMillis()));
      recorder = new AttachmentFactory(fileName, this.context);
      // Set before the timer starts, so its loop condition holds from the first check.
      state = stateRecording;
      handler.removeCallbacks(dismissRunnable);
      // Replaces any dialog left over from an earlier recording.
      if (null != dialog) {
        dialog.dismiss();
        dialog = null;
      }
      // 录音前停止正在播放的语音并通知界面
      if (playingId != -1) {
        stopPlayer();
        if (null != playingImage) {
          if (playingImage.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) playingImage.getDrawable()).stop();
          }
          playingImage.setImageResource(R.drawable.N4);
        }
        playingId = -1;
        if (null != playHandler) {
          playHandler.sendEmptyMessage(104);
        }
      }
      recorder.startRecord();
      // Each new clip starts sendable; only a too-short stop clears it.
      sendable = true;
      showDialog(context);
      startTimer();
    }
  }

  /**
   * Same release as stopPlayer.
   */
  public void releasePlayer() {
    if (null != mediaPlayer) {
      mediaPlayer.stop();
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }
}
