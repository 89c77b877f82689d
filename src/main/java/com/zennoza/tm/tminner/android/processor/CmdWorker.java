/*
 * Static helpers that move processor work off the caller's thread with RxJava Single. doRequest,
 * received and runnable deliver on the computation scheduler and log any exception, while
 * runnableAfter delays on computation. runnableOnDb funnels work onto one dedicated thread, so
 * those tasks run one at a time in submission order. receivedMsg runs in place on the caller's
 * thread.
 */
package com.zennoza.tm.tminner.android.processor;

import android.annotation.SuppressLint;

import com.zennoza.tm.tminner.network.codec.TMProtocol;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.prirator.frame.common.util.Logger2;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class CmdWorker {
    
    private static Logger2 logger = new Logger2("CmdWorker");
    
    /**
     * One thread named tm-db-worker, at priority 4 (one below Thread.NORM_PRIORITY), which the
     * single-thread executor keeps for every later task.
     */
    private static final Scheduler DB_SCHEDULER = Schedulers.from(Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "tm-db-worker");
            t.setPriority(4);
            return t;
        }
    }));

    @SuppressLint("CheckResult")
	public static <T> void doRequest(final AbstractProcessor processor,final T data){

        // The last observeOn decides the thread, so processor.doRequest runs on a computation
        // thread. The Disposable is discarded because a Single emits once and then completes.
        Single.just(processor)
        		.observeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(new Consumer<AbstractProcessor>() {
                    public void accept(@NonNull AbstractProcessor processor) throws Exception {
                       try{
                       processor.doRequest(data);
                       }catch (Exception e) {
                           e.printStackTrace();
                           logger.error(e);
                       }
                    }
                });
    }

    @SuppressLint("CheckResult")
    public static <T> void received(TMProtocol message) {
        Single.just(message).subscribeOn(Schedulers.computation()).observeOn(Schedulers.computation()).subscribe(new Consumer<TMProtocol>() {
           
            public void accept(@NonNull TMProtocol message) throws Exception {
                try {
                        // Routing is by the protocol's cmd: MTCmd.parse picks the processor, and
                        // any Throwable from parsing or handling is logged rather than passed to
                        // RxJava.
                        MTCmd.parse(message.getCmd()).getProcessor().onMessage(message);
                } catch (Throwable e) {
                	e.printStackTrace();
                    logger.logThrowable(e);
                }
            }
        });
    }
    
    public static <T> void receivedMsg(TMProtocol message) {
        try {
                // Same dispatch as received but synchronous, so the caller waits for onMessage to
                // finish.
                MTCmd.parse(message.getCmd()).getProcessor().onMessage(message);
        } catch (Throwable e) {
            e.printStackTrace();
            logger.logThrowable(e);
        }
    }

    @SuppressLint("CheckResult")
    public static void runnable(Runnable runnable) {
        Single.just(runnable).observeOn(Schedulers.io()).observeOn(Schedulers.computation()).subscribe(new Consumer<Runnable>() {
            
            public void accept(@NonNull Runnable runnable) {
            	try{
                runnable.run();
            	}catch (Exception e) {
					e.printStackTrace();
					logger.error(e);
				}
            }
        });
    }
    
    @SuppressLint("CheckResult")
	public static void runnableAfter(final Runnable runnable ,int time, TimeUnit unit){
        // Fires once after the given delay on a computation thread; nothing here keeps a handle to
        // cancel it.
        Single.timer(time, unit, Schedulers.computation())
        .observeOn(Schedulers.computation())
        .subscribe(new Consumer<Long>() {

            @Override
            public void accept(@NonNull Long aLong) throws Exception {
                runnable.run();
            }
        });
				
	}

    /**
     * runnable on single thread
     * */
    @SuppressLint("CheckResult")
    public static void runnableOnDb(Runnable runnable) {
        // Tasks submitted here never overlap, because they all share the single db thread.
        Single.just(runnable)
                .observeOn(DB_SCHEDULER)
                .subscribe(new Consumer<Runnable>() {

                    @Override
                    public void accept(@NonNull Runnable runnable) {
                    	try{
                        runnable.run();
                    	}catch (Exception e) {
                			e.printStackTrace();
                			logger.error(e);
                		}
                    }
                });
    }



}
