/*
 * Turns numeric message codes into scroll and refresh actions on the adapter's ListView. It runs
 * on the looper of the thread that built it, since the no-argument Handler constructor binds to
 * that thread. MessageListAdapter sends code 108 half a second after adding a new message: the row
 * data is refreshed, and if the list was already at its end it jumps to a row and then posts a
 * ScrollToBottomTask one second later. Codes 107, 111 and 113 move the list directly.
 */
package com.tm.support.mic.tmsupmicsdk.biz.official;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
class MessageHandler2 extends Handler {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    final MessageListAdapter adapter;

    MessageHandler2(final MessageListAdapter messageListAdapter) {
        super();
        adapter = messageListAdapter;
    }

    @Override
    public void handleMessage(Message msg) {
        NBSRunnableInstrumentation.preRunMethod(this);
        switch (msg.what) {
            case 107:
                adapter.listView.setSelection(adapter.listView.getCount() - 1);
                break;
            case 108:
                adapter.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

                // 判断是否滚到底部
                if (adapter.isScrolledToEnd()) {
                    // 先更新数据和布局
                    adapter.notifyDataSetChanged();
                    // 第一次滚动
                    adapter.listView.setSelection(130);
                    // 延迟后再滚动到底部
                    adapter.listView.postDelayed(new ScrollToBottomTask(this), 1000);
                } else {
                    adapter.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                    // 先更新数据及布局
                    adapter.notifyDataSetChanged();
                }
                break;
            case 113: {
                adapter.listView.smoothScrollBy(-20, 20);
            }
            break;
            case 111: {
                int where = msg.arg1;
                // 往上推一条消息
                adapter.listView.setSelection(where + 1);
                // Queued rather than run inline, so the 20-pixel upward smooth scroll runs in a
                // later looper pass, after this setSelection call has returned.
                sendEmptyMessage(113);
            }
            break;
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
