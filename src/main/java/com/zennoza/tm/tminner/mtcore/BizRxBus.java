/*
 * Lazily created singleton that carries BizMtNotice objects from any thread to a single subscriber
 * on the Android main thread. The constructor builds a buffered Flowable and keeps its serialized
 * emitter, so posts from several threads are delivered one at a time. post emits only when a
 * subscriber is set, the emitter exists and the notice has a model. Otherwise it returns false and
 * the notice is dropped, so setSubscriber must come first.
 */
package com.zennoza.tm.tminner.mtcore;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.prirator.frame.common.util.Logger2;

public class BizRxBus {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    private static volatile BizRxBus defaultInstance;
    private IBizNotice subscriber = null;
    private FlowableEmitter<BizMtNotice> emitter;

    private BizRxBus() {
        Flowable.create(new FlowableOnSubscribe<BizMtNotice>() {
            /**
             * 订阅
             */
            @Override
            public void subscribe(@NonNull FlowableEmitter<BizMtNotice> e) throws Exception {
                // Runs on a computation thread because of subscribeOn, so emitter can still be
                // null right after construction, and post returns false until it is set.
                emitter = e.serialize();
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BizMtNotice>() {
                    /**
                     * 监听-事件消费
                     */
                    @Override
                    public void accept(@NonNull BizMtNotice o){
                        // The subscriber is checked again on the main thread because it may have
                        // been replaced or cleared after post queued the notice.
                        if (subscriber != null
                                && o != null){
                            subscriber.onBizNotice(o);
                        }
                    }
                }, new Consumer<Throwable>() {
                    /**
                     * 消费异常
                     */
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        logger.error("BizRxBus error" + throwable.getMessage());
                    }
                });
    }

    /**
     * Double-checked locking on the volatile field creates one instance even when several threads
     * call this first.
     */
    public static BizRxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (BizRxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new BizRxBus();
                }
            }
        }
        return defaultInstance;
    }

    public boolean post(BizMtNotice bizMtNotice) {
        if (subscriber != null
                && emitter != null
                && !emitter.isCancelled()
                && bizMtNotice.getModel() != null){
            emitter.onNext(bizMtNotice);
            return true;
        }
        return false;
    }

    public void setSubscriber(IBizNotice subscriber) {
        this.subscriber = subscriber;
    }

    /**
     * Wraps a bare model with MTBIZTYPE.UNKNOWN and applies the same delivery conditions.
     */
    public boolean post(AbstractModel abstractModel) {
       return this.post(new BizMtNotice(MTBIZTYPE.UNKNOWN, abstractModel));
    }
}
