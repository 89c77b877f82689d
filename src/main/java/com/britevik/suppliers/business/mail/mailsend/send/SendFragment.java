/*
 * Fragment for composing a reply to a mail. After inflation it binds the inherited views, creates
 * a SendPresenter, and lets the presenter copy intent extras into the fragment before the header,
 * tip and subject fields are filled. When onViewReady fires, it gathers the subject and body from
 * the edit fields and hands them to the presenter, which validates and sends them.
 */
package com.britevik.suppliers.business.mail.mailsend.send;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.mail.mailsend.base.MailSentBaseFragment;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * @ Description ：Message Send
 */

@NBSInstrumented
public class SendFragment extends MailSentBaseFragment implements SendContract.SendView {

    private SendContract.SendPresenterApi presenter3;

    public SendFragment() {
        // Required empty public constructor
    }

    @Override
    public void onViewReady() {
        // The subject is trimmed. The body is the trimmed quoted content, then a newline, then the
        // untrimmed typed input. For example, "  Hi " and "ok" give "Hi\nok".
        String subject;
        String sendContent;
        subject = titleEdit.getText().toString().trim();
        sendContent = contentEdit.getText().toString().trim() + "\n" + inputEdit.getText().toString();
        presenter3.sendReply(subject, sendContent);
    }

    @Override
    public Activity getActivity5() {
        return getActivity();
    }

    @Override
    public SendFragment getFragment() {
        return this;
    }

    protected void initViews(View v) {
        // Views must be bound and the base setup done before the presenter exists.
        // loadIntentExtras must run before the tip and subject text are set, because it supplies
        // the mail tag, extra tag and pending text through the fragment's setters.
        bindViews(v);
        super.initPresenterAndViews();
        presenter3 = new SendPresenter(this);
        presenter3.loadIntentExtras();
        titleView.setText(getActivity().getResources().getString(R.string.al));
        tipView.setText(extraTag);
        titleEdit.setText("Reply about " + pendingText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.r6, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        NBSFragmentSession.fragmentResumeEnd(this);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Initialisation runs here rather than in onCreateView, so the inflated view tree already
        // exists when bindViews looks up its views.
        initViews(view);
    }
}
