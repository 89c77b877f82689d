/*
 * Shared base for list-row handlers: one handler is built per service row by create, and the
 * adapter calls updateStatus with a view holder. Subclasses fill texts and choose slots, then call
 * the bind helpers here. Each helper makes a TextView visible, sets its text and style, and routes
 * clicks to the presenter or to a screen. All click bodies sit between the NBS enter and exit
 * calls, followed by a Sensors click record.
 */
package com.britevik.suppliers.business.service.advance.list.statushandler;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.App;
import app.common.ToastUtils;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.service.advance.list.AdvanceServiceListAdapter;
import com.britevik.suppliers.business.service.advance.list.AdvanceServiceListPresenter;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.webview.WebViewActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.module.service.AuthenticService;
import com.britevik.suppliers.widget_common.module.service.ExecutedAuthenticService;
import com.britevik.widget.dialog.BaseDialog;
import com.britevik.widget.dialog.CommonDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class ServiceStatusHandler {

    /**
     * Receives every button action, such as apply, check, confirm and cancel-report.
     */
    protected final AdvanceServiceListPresenter presenter;
    /**
     * The row's data; listeners read its URLs and report id when clicked, not when bound.
     */
    protected final AuthenticService service;
    /**
     * The application context from App.getAppContext(), used for strings and dp conversion.
     * Dialogs and screen launches use the view's context instead.
     */
    final Context context;
    /**
     * Created lazily on the first cancel-report click and reused after that.
     */
    private CommonDialog dialog;

    public ServiceStatusHandler(AuthenticService service, AdvanceServiceListPresenter presenter) {
        this.service = service;
        this.presenter = presenter;
        context = App.getAppContext();
    }

    /**
     * Only two handlers come from here: ExecutedStatusHandler for ExecutedAuthenticService
     * instances and AuthenticStatusHandler for everything else.
     */
    public static ServiceStatusHandler create(AuthenticService service, AdvanceServiceListPresenter presenter) {
        if (service instanceof ExecutedAuthenticService) {
            return new ExecutedStatusHandler(service, presenter);
        }
        return new AuthenticStatusHandler(service, presenter);
    }

    /**
     * 通过service对象设置控件信息，包括显示的文字和内容和各种按钮
     * 由子类实现
     *
     * @param holder
     */
    public abstract void updateStatus(AdvanceServiceListAdapter.AuthenticViewHolder holder);

    /**
     * Logs a page event on every call, builds the confirmation dialog once, then shows it.
     */
    private void buildDialog(Context context) {
        AnalyticsHelper.logPageEvent("22511");
        // Listeners set now keep reading the current service field, so the confirm action sends
        // the report id of the service this handler holds.
        if (dialog == null) {
            dialog = new CommonDialog(context);
            dialog.setTitleRes(R.string.Ag)
                    .setLeftButtonText(R.string.tk)
                    .setLeftButtonListener(new BaseDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClick() {
                            AnalyticsHelper.logPageEvent("22512");
                        }
                    })
                    .setRightButtonListener(new BaseDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClick() {
                            AnalyticsHelper.logPageEvent("22513");
                            // Dismisses before the presenter call, so the dialog is closed
                            // whatever the request does.
                            dialog.dismiss();
                            presenter.cancelUploadReport(service.sgsReportId);
                        }
                    })
                    .setPositiveText(context.getString(R.string.aG));
        }
        dialog.show();
    }

    /**
     * This is the only helper that passes primary=true. Its click goes to
     * presenter.onApplyAuthenticClicked.
     */
    protected void bindCancelButton(final TextView textView) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.B4);
        applyButtonStyle(textView, true);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                presenter.onApplyAuthenticClicked();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    protected void bindCancelReportButton(final TextView textView) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.Hg);
        applyButtonStyle(textView, false);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // A dialog window needs an Activity context, so the view's context is passed
                // instead of the stored application context.
                buildDialog(textView.getContext());
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The URL is read at click time from service.checkFileOperateURL, so it should be non-empty
     * before binding.
     */
    protected void bindCheckFileButton(TextView textView) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.mx0);
        applyButtonStyle(textView, false);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                presenter.checkFileOperate(service.checkFileOperateURL);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Same pattern as check-file, but this one calls presenter.confirmFileOperate with the confirm
     * URL.
     */
    protected void bindConfirmFileButton(TextView textView) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.vx0);
        applyButtonStyle(textView, false);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                presenter.confirmFileOperate(service.confirmFileOperateURL);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * A null view is skipped. Otherwise plusAudit picks between two title strings.
     */
    protected void setPlusAuditText(boolean isPlusAudit, TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setText(isPlusAudit ? R.string.j6 : R.string.h6);
    }

    /**
     * The click opens WebViewActivity on the Android preview URL, with sharing off and a fixed
     * source tag.
     */
    protected void bindPreviewButton(final TextView textView) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.Ex0);
        applyButtonStyle(textView, false);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                try {
                    // Launching from the view's context avoids the new-task flag that an
                    // application context would require.
                    Intent preViewIntent = new Intent(textView.getContext(), WebViewActivity.class);
                    preViewIntent.putExtra("targetUri", service.preViewReportOperateURL4Android);
                    preViewIntent.putExtra("shareFlag", false);
                    preViewIntent.putExtra("from", "pdf_preview_advance");
                    textView.getContext().startActivity(preViewIntent);
                    // Logged only after startActivity returns without throwing.
                    AnalyticsHelper.logPageEvent("22509", "T0027", "2");
                } catch (Exception e) {
                    ToastUtils.showLongRes(textView.getContext(), R.string.Fx0);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Sets both padding and background every time, because a reused view may switch between
     * primary and secondary. Primary uses 16dp horizontal and 8dp vertical padding, converted by
     * DensityUtil.dp2px. Secondary uses zero padding.
     */
    protected void applyButtonStyle(View view, boolean primary) {
        final int hPadding = DensityUtil.dp2px(context, primary ? 16 : 0);
        final int vPadding = DensityUtil.dp2px(context, primary ? 8 : 0);
        view.setPadding(hPadding, vPadding, hPadding, vPadding);
        if (primary) {
            view.setBackgroundResource(R.drawable.r8);
        } else {
            view.setBackgroundResource(R.color.Ps);
        }
    }
}
