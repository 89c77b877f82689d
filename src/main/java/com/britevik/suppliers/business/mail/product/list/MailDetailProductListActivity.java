/*
 * Shows the products carried by the launching Intent as a titled list. The Activity acts as the
 * view for ProductListPresenterImpl. onCreate inflates the layout, binds the views and the
 * adapter, has the presenter read the Intent, and then lets the presenter push a title and the
 * product list back through setTitle and setProducts. Item taps are passed to the presenter by
 * position, and a tap on the title back bar closes the screen. Lifecycle, touch and key callbacks
 * are wrapped in performance and analytics instrumentation calls.
 */
package com.britevik.suppliers.business.mail.product.list;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.TrackingManager;
import com.britevik.suppliers.widget_common.module.message.MessageDetailProduct;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.tracking.ViewClickTracker;

import java.util.ArrayList;

@NBSInstrumented
public class MailDetailProductListActivity extends BaseCompatActivity implements View.OnClickListener,ProductListView{

	private LinearLayout bottomBar;

	private ProductListPresenter presenter;
	protected TextView titleText;
	private ListView listView;
	private MailProductListAdapter adapter;
	protected ImageView backImage;
	private ArrayList<MessageDetailProduct> products;
	/**
	 * The presenter is built here with this object as both its Activity and its view. The
	 * presenter's constructor only stores the references, so no view needs to exist yet.
	 */
	public MailDetailProductListActivity(){
		presenter = new ProductListPresenterImpl(this,this);
	}

	/**
	 * Must run after setContentView, because every lookup here searches the inflated layout.
	 * Otherwise findViewById returns null and the calls that follow throw.
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.product_list);
		// Despite its name, this is the title back bar (common_title_back). It is the only view
		// registered with this activity's onClick.
		bottomBar = (LinearLayout) findViewById(R.id.common_title_back);
		backImage = (ImageView) findViewById(R.id.common_title_back_icon);
		titleText = (TextView) findViewById(R.id.common_title_name);
		bottomBar.setOnClickListener(this);
		
		bottomBar.setBackgroundResource(R.drawable.bg_title_back);
		backImage.setBackgroundResource(R.drawable.ic_title_back);
		titleText.setTextColor(getResources().getColor(R.color.title_text_color));

		// The adapter has to exist before presenter.loadData runs, because setProducts forwards
		// straight to it.
		adapter = new MailProductListAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(itemClickListener);

	}

	@Override
	public void setTitle(String title) {
		titleText.setText(title);
	}

	@Override
	public void setProducts(ArrayList<MessageDetailProduct> products) {
		// The adapter copies the entries into its own list and refreshes. A null list shows as an
		// empty list.
		adapter.setProducts(products);
	}

	/**
	 * Logs the tap event and hands the position to the presenter. The presenter indexes its own
	 * product list, which holds the same items in the same order as the adapter.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			NBSActionInstrumentation.onItemClickEnter(view, position);
			TrackingManager.getInstance().trackEvent("13115");
			presenter.onItemClick(position);
			NBSActionInstrumentation.onItemClickExit();
			SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		}
	};
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		NBSGestureInstrument.dispatchTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		ViewClickTracker.trackClick(v);
		NBSActionInstrumentation.onClickEventEnter(v);
		// Only the back bar is wired to this listener. Any other id falls through and only the
		// instrumentation calls run.
		if (v.getId() == R.id.common_title_back){
			TrackingManager.getInstance().trackEvent("13117");
			finish();
		}
		NBSActionInstrumentation.onClickEventExit();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	

	/**
	 * The order matters. Views are bound first so that setTitle and setProducts have targets.
	 * handleIntent must come before loadData, otherwise the product list is still null and the
	 * title has no count.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		NBSAppInstrumentation.activityCreateBeginIns(this);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_product_list);
		initViews();
		presenter.handleIntent(getIntent());

		presenter.loadData();
		NBSAppInstrumentation.activityCreateEndIns();	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			
		NBSActionInstrumentation.onKeyDownAction(keyCode);
		
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(this);
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}
	
	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this);
		super.onResume();
		// Runs on every resume, including a return from the product detail screen, so the page is
		// recorded each time it becomes visible.
		TrackingManager.getInstance().trackPage("P0195");
		NBSAppInstrumentation.activityResumeEndIns();	
	}
	@Override
	public void onStart() {
		NBSAppInstrumentation.activityStartBeginIns(this);
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();

	}
	@Override
	public void onStop() {
		NBSAppInstrumentation.activityStop(this);
		super.onStop();

	}
	

}
