/*
 * Tracks pending asynchronous requests by string key and drives their timeouts from a one-second
 * RxJava interval, which starts when the singleton is first created. Callers register an
 * AsynContent with addAsynContent and can take it back with removeContent. On every tick, check
 * counts each entry down. When a countdown runs out it asks the command's processor to redo the
 * request, and once the retries are spent it reports onTimeout and drops the entry. Entries whose
 * cmd is "Sync" go to the registered TimeOutListener instead of a processor. reset fires onTimeout
 * for pending message entries and then empties the map.
 */
package com.zennoza.tm.tminner.android.processor;

import com.zennoza.tm.tminner.network.nio.TimeOutListener;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.prirator.frame.common.util.Logger2;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import commonutil.StringUtils2;

public final class AsynTimeoutChecker {

    private final Logger2 logger = new Logger2(AsynTimeoutChecker.class.getSimpleName());
    private static volatile AsynTimeoutChecker defaultInstance;
    /**
     * Static, but created only in the private constructor, so every use goes through an instance
     * obtained from getDefault.
     */
    private static volatile ConcurrentHashMap<String, AsynContent> linkedHashMap;
    private Disposable timerDisposable = null;
    private TimeOutListener timeOutListener;

    private AsynTimeoutChecker() {

        linkedHashMap = new ConcurrentHashMap<String, AsynContent>();
        this.startTimer();

    }

    /**
     * Runs once per second on a computation thread, and the ConcurrentHashMap iterator tolerates
     * adds and removes from other threads during the scan. Example with timeout 2, defaultTimeout
     * 2 and retrys 2: after two ticks timeout is 0, so retrys drops to 1, timeout goes back to 2
     * and a redo is queued. Two ticks later retrys reaches 0, so onTimeout (or doSyncTimeOut)
     * fires and the entry is removed. That gives retrys minus one redo in all.
     */
    private void check() {
        try {

            Iterator<Map.Entry<String, AsynContent>> it = linkedHashMap.entrySet().iterator();
            while (it != null && it.hasNext()) {

                Map.Entry<String, AsynContent> entry = it.next();
                AsynContent content = entry.getValue();
                content.timeout--;
                if (content.timeout == 0) {
                    content.retrys--;
                    if (content.retrys <= 0) {
                        if(content.cmd.equals("Sync")){
                            logger.info("aysnTimeCheck start check Sync");
                            if(timeOutListener!=null){
                                logger.info("TimeoutCheckerSync timeOutListener"+content.parameter);
                                timeOutListener.doSyncTimeOut();
                            }
                        }else{
                            MTCmd.parse(content.cmd).getProcessor().onTimeout(content.parameter);
                        }
                        it.remove();
                        continue;
                    }
                    content.timeout = content.defaultTimeout;

                    // The redo is handed to CmdWorker, so a slow resend does not hold up the
                    // countdown of the remaining entries on this tick.
                    CmdWorker.runnable(new Runnable() {

                        @Override
                        public void run() {
                            MTCmd.parse(content.cmd).getProcessor().redoRequest(entry.getKey(), content.parameter);
                        }
                    });

                }

            }
        } catch (Exception e) {
            // An exception stops the scan for this tick only; the next tick walks the map again
            // from the start.
            e.printStackTrace();
            logger.error(e);
        }
    }

    /**
     * Only Message and GroupMessage entries get onTimeout here. Other commands are dropped without
     * a callback when reset clears the map, and any exception is swallowed so the clear still
     * runs.
     */
    private void doWithLinkMap() {
        try {

            Iterator<Map.Entry<String, AsynContent>> it = linkedHashMap.entrySet().iterator();
            while (it != null && it.hasNext()) {

                Map.Entry<String, AsynContent> entry = it.next();
                AsynContent content = entry.getValue();

                if (content.cmd.equals("Message") || content.cmd.equals("GroupMessage")) {
                    MTCmd.parse(content.cmd).getProcessor().onTimeout(content.parameter);

                }
            }
        } catch (Exception e) {

        }
    }

    public static AsynTimeoutChecker getDefault() {
        if (null == defaultInstance) {
            synchronized (AsynTimeoutChecker.class) {
                if (null == defaultInstance) {
                    defaultInstance = new AsynTimeoutChecker();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * The first content stored under a key wins; a second add with the same key is ignored and the
     * earlier counters keep running.
     */
    public void addAsynContent(String key, AsynContent content) {
        if (!linkedHashMap.containsKey(key)) {
            linkedHashMap.put(key, content);
        }
    }

    public AsynContent findContent(String key) {
        return linkedHashMap.get(key);
    }

    public TimeOutListener getTimeOutListener() {
        return timeOutListener;
    }

    public AsynContent removeContent(String key) {

        return linkedHashMap.remove(key);
    }

    public synchronized void reset() {
        logger.info("CheckerMess  reset:");
        doWithLinkMap();
        linkedHashMap.clear();
    }

    public void setTimeOutListener(TimeOutListener timeOutListener) {
        this.timeOutListener = timeOutListener;
    }

    public void startTimer() {
        // A new interval is subscribed only when the held disposable fails StringUtils2.isNotNull
        // or is already disposed. The error handler nulls it, so calling startTimer again after a
        // failure restarts the ticks.
        if (!StringUtils2.isNotNull(timerDisposable) || timerDisposable.isDisposed()) {
            timerDisposable = Flowable.interval(1, TimeUnit.SECONDS, Schedulers.computation()).observeOn(Schedulers.computation()).subscribeOn(Schedulers.computation()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(@NonNull Long aLong) throws Exception {
                    check();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    logger.warn("timer checker error");

                    if (!timerDisposable.isDisposed()) {
                        timerDisposable.dispose();
                        timerDisposable = null;
                    }
                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                    logger.info("timer checker finished");
                }
            });
        } else {
            logger.info("timer is running ");
        }

    }

}
