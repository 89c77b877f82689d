/*
 * Coordinates one recording at a time through a lazily built singleton. startRecord makes an
 * AudioRecorder named by timestamp, marks the state as recording and starts a poll thread that
 * counts elapsed time in 0.2 s steps and posts messages to RecordHandler. stopRecord, abortRecord
 * or the time limit (message 0) move the static state toward stopping or idle and post a delayed
 * message 3 or 4. It also switches playback between earpiece and speaker and stores the choice in
 * shared preferences. init should run first so that context and audioManager are set.
 */
package com.tm.support.mic.tmsupmicsdk.utils.record;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.prirator.frame.common.manager.ActivityStackManager;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.SharedPrefsWrapper;

import java.io.File;
import java.lang.reflect.Method;

import commonutil.StringUtils2;

/**
 * 录音管理器
 */
public class RecordManager {

    /**
     * Replaced by a new AudioRecorder on each successful call to startRecord.
     */
    AudioRecorder recorder;
    private Context context ;



    RecordCallback callback;

    /**
     * Limit in seconds. A value of 0 turns the limit off, as checked in the poll loop.
     */
    private static int maxDuration = 15;
    private static int minDuration = 1;

    /**
     * Set true at each start and false when stopRecord finds the take shorter than minDuration.
     */
    private boolean keepFile = true;

    /**
     * Static and shared by the caller's thread, the poll thread and the handler. It holds
     * STATE_IDLE, STATE_RECORDING or STATE_STOPPING.
     */
    static int state;

    static int STATE_IDLE = 0;
    static int STATE_RECORDING = 1;
    private static int STATE_STOPPING = 2;

    /**
     * A poll loop exits once this field no longer refers to its own thread, so starting a new
     * thread retires the old one.
     */
    private volatile Thread thread;
    private AudioManager audioManager;
    static float elapsedSeconds;

    protected boolean sendProgress = true;
    public boolean stopRequested = false;
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // The count restarts at zero for each recording and grows only by the sleep steps
            // below, not by the recorder's real time.
            elapsedSeconds = 0;

            while (getState() == STATE_RECORDING && Thread.currentThread() == thread) {
                // Once the limit is hit, message 0 is posted on every pass with no sleep until the
                // handler changes the state. With a limit of 15, that happens after about 75 steps
                // of 0.2.
                if (maxDuration != 0l && elapsedSeconds >= maxDuration) {
                    handler.sendEmptyMessage(0);
                } else {
                    try {
                        Thread.sleep(200);
                        // After waking, the thread checks again whether it is still current before
                        // it adds time.
                        if (Thread.currentThread() != thread) {
                            break;
                        }
                        elapsedSeconds += 0.2;
                        if (getState() == STATE_RECORDING) {
                            if (sendProgress) {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Posted once per pass, which makes about five progress callbacks per second while
                // recording.
                handler.sendEmptyMessage(2);
            }
        }
    };


    /**
     * A no-argument Handler binds to the looper of the thread that builds the singleton, and
     * throws if that thread has none. getInstance must therefore first run on a looper thread.
     */
    Handler handler = new RecordHandler(this);

    private static RecordManager instance;


    private RecordManager() {
    }

    /**
     * 获得实例
     */
    public static RecordManager getInstance(){
        if(instance == null){
            instance = new RecordManager();
        }

        return instance;
    }


    public static String formatSeconds(int seconds){
        // For example, 0 is shown as 1", 7 as 7", and negative values are left unchanged.
        if(seconds == 0) seconds = 1;
        return seconds+"\"";
    }
    /**
     * 听筒模式
     */
    public int useEarpieceMode(Context context){
         // The preference is written with the context saved by init. The argument is used only to
         // reach the audio service.
         SharedPrefsWrapper.putBoolean(RecordManager.this.context,"AudioSetting","playAudioMode",true);
        applyAudioMode(context,true);
        // Returns the stream type that playback should use for this mode.
        return AudioManager.STREAM_VOICE_CALL;
    }



    /**
     * 免提模式
     */
    public int useSpeakerMode(Context context){
        SharedPrefsWrapper.putBoolean(RecordManager.this.context,"AudioSetting","playAudioMode",false);
        applyAudioMode(context,false);
        return AudioManager.STREAM_MUSIC;
    }


    /**
     * 设置状态
     */
    public void setState(int state) {
        RecordManager.state = state;
    }


    /**
     * 停止录制
     */
    public void stopRecord() {
        stopRequested = true;

        try {
            if (state == STATE_RECORDING) {
                state = STATE_STOPPING;
                // For example, a stop at 0.6 s with minDuration 1 clears keepFile, goes idle and
                // posts abort (4) after 200 ms. A stop at 3.0 s stays at stopping and posts
                // stopped (3) after 500 ms. Nothing on this path calls onRecordSaved.
                if (elapsedSeconds < minDuration) {
                    keepFile = false;
                    state = STATE_IDLE;
                    System.out.println("stopRecord 1");
                }
                // The state is changed before stopping, so the poll loop sees that it is no longer
                // recording and ends.
                recorder.stop();
                if (state == STATE_IDLE) {
                    System.out.println("stopRecord 2");
                    handler.sendEmptyMessageDelayed(4, 200); // stopping to idle
                } else {
                    System.out.println("stopRecord 3");
                    handler.sendEmptyMessageDelayed(3, 500); // stopping to wait
                }
            } else if (state != STATE_STOPPING) { // already stopped (time limit or abort) reports nothing more
                System.out.println("stopRecord 2");
                handler.sendEmptyMessageDelayed(4, 200); // stopping to idle
            }
        } catch (Exception exception) {
            System.out.println("stopRecord 5");
            if (state == STATE_IDLE) { // idle
                handler.sendEmptyMessageDelayed(4, 200);
            } else {
                handler.sendEmptyMessageDelayed(3, 500);
            }
            exception.printStackTrace();
        }
    }


    /**
     * Apply audio mode.
     *
     * @param isPlayAudioMode true:Receiver model, false: Speaker model.
     */
    public void applyAudioMode(Context context,boolean isPlayAudioMode) {
        try {
            if(audioManager==null){
                // Cached from the first context seen, so later context arguments are ignored.
                audioManager = (AudioManager)    context.getSystemService(Context.AUDIO_SERVICE);
            }
            if (isPlayAudioMode) {
                audioManager.setSpeakerphoneOn(false);
                // The hardware volume keys of the top activity are set to adjust the voice-call
                // stream.
                Activity at=ActivityStackManager.instance.getTopActivity();
                if(at!=null){
                    at.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                }
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                // Routing is forced only after the mode is set to in-communication.
                forceHeadphoneRouting();
            } else {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setMode(AudioManager.MODE_NORMAL);// MODE_NORMAL
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    void startVolumeThread() {
        thread = new Thread(pollTask);
        thread.start();
    }

    static int getState() {
        return state;
    }

    static int getStoppingState() {
        return STATE_STOPPING;
    }

    /**
     * 录制中断
     */
    public void abortRecord() {
        // Acts only while recording. It reports stopped (3), not aborted, and then removes the
        // file through deleteTempFile.
        if (state == STATE_RECORDING) {
            state = STATE_STOPPING;
            try {
                recorder.stop();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            handler.sendEmptyMessageDelayed(3, 500);

            deleteTempFile();
        }
    }
    /**
     * 删除录音
     */
    public void deleteTempFile(){
        // Deletes only while keepFile is true, which holds from each start until a too-short
        // stopRecord.
        if (isKeepFile()) {
            String filePath = getRecordPath();
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }
    public AudioManager getAudioManager() {
        return audioManager;
    }

    public String getRecordPath() {
        if (recorder != null && StringUtils2.isNotEmpty(recorder.getFilePath())) {
            return recorder.getFilePath();
        }
        // Returns an empty string when there is no recorder yet or its path is empty.
        return "";

    }

    public int getCurrentState(){return state;}
    /**
     * 获取录制时间
     */
    public long getElapsedTime() {
        // Truncates toward zero, so 14.8 seconds reads as 14.
        return (long) elapsedSeconds;
    }


    public boolean isKeepFile() {
        return keepFile;
    }
    /**
     * 开始录制
     */
    public boolean startRecord() {
        try {
            if (state != STATE_RECORDING) {
                String tempName = DateUtil.getNowTimestamp();
                recorder = new AudioRecorder(tempName,context);
                // The state is set before recorder.start, and the catch below puts it back to idle
                // if starting throws. The call returns false when a recording is already running.
                state = STATE_RECORDING;
                recorder.start();
                keepFile = true;
                startVolumeThread();
                return true;
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (state == STATE_RECORDING) {
                state = STATE_IDLE;
            }
            return false;
        }
    }
    public void init(Context context){
        try {
            // Prefers the SDK's application context and falls back to the argument. Any exception
            // is swallowed, which can leave context and audioManager unset.
            this.context  = MTSDKCore.getDefault().getAppContext();
            if (this.context != null) {
                audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            }else{
                this.context =  context;
                audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            }
        }catch(Exception e){

        }
    }



    public   void applyDefaultAudioMode(Context context){
        // Reapplies the earpiece or speaker choice stored by useEarpieceMode or useSpeakerMode.
        applyAudioMode(context,isPlayAudioMode());
    }
    /**
     * @return 听筒模式 还是免提模式 (true ==> 听筒 , false ==> 免提)
     */
    public boolean isPlayAudioMode(){
        return SharedPrefsWrapper.getBoolean(context,"AudioSetting","playAudioMode");
    }


    /**
     * Calls the hidden AudioSystem.setForceUse(FOR_COMMUNICATION, FORCE_HEADPHONES) via reflection.
     */
    private void forceHeadphoneRouting() {

        try {
            Class audioSystemClass = Class.forName("android.media.AudioSystem");
            Method setForceUse = audioSystemClass.getDeclaredMethod("setForceUse", new Class[]{Integer.TYPE, Integer.TYPE});
            setForceUse.setAccessible(true);
            // Both constants are static fields, so getInt ignores its argument. Any reflection
            // failure is logged and the routing stays unchanged.
            int audioSystem_FOR_COMMUNICATION = audioSystemClass.getField("FOR_COMMUNICATION").getInt(audioSystemClass);
            int audioSystem_FORCE_HEADPHONES = audioSystemClass.getField("FORCE_HEADPHONES").getInt(audioSystemClass);
            setForceUse.invoke(null, new Object[]{Integer.valueOf(audioSystem_FOR_COMMUNICATION), Integer.valueOf(audioSystem_FORCE_HEADPHONES)});
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }


}
