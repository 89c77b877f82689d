/*
 * Bottom panel for official-account menus that switches between two containers: a row of up to
 * three menu buttons (expandedPanel) and panelContainer. setMenuList fills the buttons and shows
 * the menu side, and the toggle button flips between the two sides and hides the keyboard. A tap
 * on a menu button is routed by its numeric type to one of three actions: a URL load, an
 * OfficialPanelCallback.onMenuClick call, or a popup list of sub-menus fetched from MTCoreData.
 * The popup's items follow similar type rules. Typing in the TMEditText enables the send layout,
 * which passes the text to the callback and clears the field.
 */
package com.tm.support.mic.tmsupmicsdk.view.official;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.view.chatView.TMEditText;

import app.tracking.ViewClickTracker;
import com.prirator.frame.common.util.NetworkUtils2;
import commonutil.StringUtils2;

import greendao.gen.OfficialAccountSubMenu;
import greendao.gen.OfficialMenu;

import java.util.List;

/**
 * The view listens to its own children. Clicks on the toggle, the three menu items and the send
 * layout all arrive in onClick, and text edits arrive in afterTextChanged.
 */
@NBSInstrumented
public class OfficialOperationPanelView extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher, TMEditText.TextInputCallback {
    /**
     * Context passed to the constructor. It is used for the input method service, toasts, network
     * checks and popup inflation.
     */
    private Context context;
    private ImageView toggleButton;
    public TMEditText editText;
    private RelativeLayout panelContainer;
    private LinearLayout expandedPanel;
    private LinearLayout sendLayout;
    /**
     * Last list passed to setMenuList. onClick reads entries 0 to 2 from it, so it must be set
     * before a menu item is tapped.
     */
    private List<OfficialMenu> menus;
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private TextView menuText1;
    private TextView menuText2;
    private TextView menuText3;
    private LinearLayout menuItem1;
    private LinearLayout menuItem2;
    private LinearLayout menuItem3;
    /**
     * Replaced on every showSubMenu call. The popup's item listener reads from the adapter of the
     * most recent popup.
     */
    private MySubListView subMenuList;
    private OfficialSubMenuAdapter subMenuAdapter;

    /**
     * When true, focusPanel makes panelContainer focusable and gives it focus.
     */
    public boolean needsFocus = false;
    /**
     * Set in initDefaults from ImageUtils.dpToPx(220).
     */
    public int panelHeight = 0;

    /**
     * Records which side setPanelExpanded last showed, and the toggle click inverts it. It starts
     * true even though no side is applied until setPanelExpanded runs, so without setMenuList the
     * first toggle tap collapses the panel.
     */
    private Boolean expanded = true;
    /**
     * Receives send, menu and URL actions. It is set through setmListner and must be set before
     * any of those actions fire.
     */
    private OfficialPanelCallback callback;

    /**
     * Every constructor runs the same three steps in this order. Views are looked up first because
     * initDefaults and bindListeners use editText and toggleButton.
     */
    public OfficialOperationPanelView(Context context) {
        super(context);
        initViews(context);
        initDefaults();
        bindListeners();
    }

    public OfficialOperationPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        initDefaults();
        bindListeners();
    }

    public OfficialOperationPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initDefaults();
        bindListeners();
    }

    /**
     * setEditFocus(false) changes nothing, because only its true branch acts.
     */
    private void initDefaults() {
        panelHeight = ImageUtils.dpToPx(220.0F);
        setEditFocus(false);
    }

    /**
     * The send layout is not bound here. afterTextChanged attaches and detaches its click listener
     * as the text changes.
     */
    private void bindListeners() {
        editText.addTextChangedListener(this);
        editText.setCallBack(this);
        toggleButton.setOnClickListener(this);
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflating with attachToRoot true makes the layout's children children of this
        // RelativeLayout, so the findViewById calls that follow find them.
        LayoutInflater.from(context).inflate(R.layout.z8, this, true);
        toggleButton = findViewById(R.id.Mh);
        panelContainer = findViewById(R.id.bp);
        expandedPanel = findViewById(R.id.Nj);
        editText = findViewById(R.id.u3);
        sendLayout = findViewById(R.id.Bj);
        initMenuViews();
    }

    private void initMenuViews() {
        icon1 = findViewById(R.id.Nh);
        icon2 = findViewById(R.id.Oh);
        icon3 = findViewById(R.id.Ph);

        menuText1 = findViewById(R.id.Th);
        menuText2 = findViewById(R.id.Uh);
        menuText3 = findViewById(R.id.Vh);

        menuItem1 = findViewById(R.id.Jh);
        menuItem2 = findViewById(R.id.Kh);
        menuItem3 = findViewById(R.id.Lh);

        menuItem1.setOnClickListener(this);
        menuItem2.setOnClickListener(this);
        menuItem3.setOnClickListener(this);
    }

    /**
     * index selects one of three fixed slots (0, 1 or 2), and any other index changes nothing, so
     * menus after the third are never shown. hasIndex decides whether that slot's icon is visible.
     */
    private void setMenuItem(int index, boolean hasIndex, String menuText) {
        if (index == 0) {
            menuItem1.setVisibility(VISIBLE);
            menuText1.setVisibility(VISIBLE);
            if (hasIndex) {
                icon1.setVisibility(VISIBLE);
            } else {
                icon1.setVisibility(GONE);
            }
            menuText1.setText(menuText);
        }

        if (index == 1) {
            menuItem2.setVisibility(VISIBLE);
            menuText2.setVisibility(VISIBLE);
            if (hasIndex) {
                icon2.setVisibility(VISIBLE);
            } else {
                icon2.setVisibility(GONE);
            }
            menuText2.setText(menuText);
        }

        if (index == 2) {
            menuItem3.setVisibility(VISIBLE);
            menuText3.setVisibility(VISIBLE);
            if (hasIndex) {
                icon3.setVisibility(VISIBLE);
            } else {
                icon3.setVisibility(GONE);
            }
            menuText3.setText(menuText);
        }
    }

    /**
     * Dispatches on the menu type, parsed as an integer. Type 2 loads menuLink if it is non-empty.
     * Types 1 and 3 call onMenuClick with the account and menu ids, but only when the network is
     * connected; otherwise they show a toast. Type 4 opens the sub-menu popup above layout, and
     * other values do nothing. A non-numeric type throws NumberFormatException.
     */
    private void handleMenuClick(Context context, OfficialMenu officialMenu, LinearLayout layout) {
        // An empty type returns here, before parseInt would throw on it.
        if (StringUtils2.isEmpty(officialMenu.getMenuType())) {
            return;
        }

        if (Integer.parseInt(officialMenu.getMenuType()) == 2) {
            if (StringUtils2.isNotEmpty(officialMenu.getMenuLink())) {
                OfficialPanelCallback officialPanelCallback = callback;
                String url = officialMenu.getMenuLink();
                // If the callback is itself a View, the load goes through NBSWebLoadInstrument
                // with the callback cast to View. Otherwise the callback's own loadUrl is called.
                if (!(officialPanelCallback instanceof View)) {
                    officialPanelCallback.loadUrl(url);
                } else {
                    NBSWebLoadInstrument.loadUrl((View) officialPanelCallback, url);
                }
            }
        } else if (Integer.parseInt(officialMenu.getMenuType()) == 1 || Integer.parseInt(officialMenu.getMenuType()) == 3) {
            if (!NetworkUtils2.isNetworkConnected(context)) {
                ToastUtils.showStringRes(context, R.string.Eh);
                return;
            }
            callback.onMenuClick(officialMenu.getOfficialAccountId(), officialMenu.getMenuId());
        } else if (Integer.parseInt(officialMenu.getMenuType()) == 4) {
            // Sub-menus are looked up by the menu's user id and menu id.
            showSubMenu(context,
                    MTCoreData.getDefault()
                            .findSubMenuList(officialMenu.getUserId(), officialMenu.getMenuId()),
                    layout);
        }
    }

    /**
     * Each call builds a new popup, list and adapter, places the popup above menuItem, and then
     * wires the item taps.
     */
    private void showSubMenu(Context context, List<OfficialAccountSubMenu> subMenus, LinearLayout menuItem) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.U6, null);
        subMenuList = view.findViewById(R.id.ou);
        subMenuAdapter = new OfficialSubMenuAdapter(context, subMenus);
        subMenuList.setAdapter(subMenuAdapter);
        PopupWindow subMenuPopWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable, a background drawable and outside-touchable together let a tap outside the
        // popup dismiss it.
        subMenuPopWindow.setFocusable(true);
        subMenuPopWindow.setBackgroundDrawable(new BitmapDrawable());
        subMenuPopWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        menuItem.getLocationOnScreen(location);
        // Measuring with 0,0 (unspecified specs) gives the view's natural size before it is shown,
        // which the placement below needs.
        view.measure(0, 0);
        int popWindowHeight = view.getMeasuredHeight() * subMenus.size();
        // Example: an item at screen x 100 with width 200 and a popup 120 wide gives x = 100 + 100
        // - 60 = 140. y is the item's top, minus the popup height, minus 18.
        int popWindowWidth = view.getMeasuredWidth();
        // Show the popup centered horizontally above the menu item
        subMenuPopWindow.showAtLocation(menuItem, Gravity.NO_GRAVITY, location[0] + menuItem.getWidth() / 2 - popWindowWidth / 2, location[1] - popWindowHeight - 18);
        // Each tap closes the popup, then applies handleMenuClick's rules for types 1, 2 and 3;
        // type 4 is not handled here. The first onMenuClick argument is subMenu.getIndex().
        subMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every exit path, including the early returns, calls onItemClickExit and
                // trackListView. Any new return must do the same.
                NBSActionInstrumentation.onItemClickEnter(view, position);
                // Reads from the subMenuAdapter field, which holds the adapter of the latest
                // popup.
                OfficialAccountSubMenu subMenu = (OfficialAccountSubMenu) subMenuAdapter.getItem(position);
                if (subMenuPopWindow.isShowing()) {
                    subMenuPopWindow.dismiss();
                }

                if (StringUtils2.isEmpty(subMenu.getMenuType())) {
                    NBSActionInstrumentation.onItemClickExit();
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }

                if (Integer.parseInt(subMenu.getMenuType()) == 2) {
                    if (StringUtils2.isNotEmpty(subMenu.getMenuLink())) {
                        OfficialPanelCallback officialPanelCallback = callback;
                        String url = subMenu.getMenuLink();
                        if (!(officialPanelCallback instanceof View)) {
                            officialPanelCallback.loadUrl(url);
                        } else {
                            NBSWebLoadInstrument.loadUrl((View) officialPanelCallback, url);
                        }
                    }
                } else if (Integer.parseInt(subMenu.getMenuType()) == 1 || Integer.parseInt(subMenu.getMenuType()) == 3) {
                    if (!NetworkUtils2.isNetworkConnected(context)) {
                        ToastUtils.showStringRes(context, R.string.Eh);
                        NBSActionInstrumentation.onItemClickExit();
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                    callback.onMenuClick(subMenu.getIndex(), subMenu.getMenuId());
                }
                NBSActionInstrumentation.onItemClickExit();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * Does anything only when needsFocus is true.
     */
    private void focusPanel() {
        if (needsFocus) {
            panelContainer.setFocusable(true);
            panelContainer.setFocusableInTouchMode(true);
            panelContainer.requestFocus();
        }
    }

    /**
     * Only true requests focus; false leaves the current focus as it is.
     */
    public void setEditFocus(boolean needs) {
        if (needs) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Appends at the end rather than at the cursor, unlike onTextPasted. It then moves the cursor
     * to the end and shows the keyboard.
     */
    public void appendText(Context context, String text) {
        // 将文本加入到文本框中
        editText.append(text);
        // 强制获取焦点
        editText.requestFocus();
        // 控制光标的位置
        editText.setSelection(editText.length());
        // 让输入框中显示出键盘
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * performClick runs the same onClick path as a user tap, including the tracking calls and
     * hiding the keyboard.
     */
    public void triggerToggle() {
        toggleButton.performClick();
    }

    /**
     * Expanded shows expandedPanel and hides panelContainer; collapsed does the reverse, and the
     * toggle icon switches between two drawables. The flag is stored so the next toggle tap
     * inverts it.
     */
    public void setPanelExpanded(boolean expanded) {
        if (expanded) {
            toggleButton.setImageResource(R.drawable.Vf);
            expandedPanel.setVisibility(View.VISIBLE);
            panelContainer.setVisibility(View.GONE);
        } else {
            toggleButton.setImageResource(R.drawable.Wf);
            expandedPanel.setVisibility(View.GONE);
            panelContainer.setVisibility(View.VISIBLE);
        }
        this.expanded = expanded;
    }

    /**
     * All three slots are hidden first, then only the first min(size, 3) are shown again. For
     * example, two menus show slots 1 and 2 and leave slot 3 hidden. A non-empty list expands the
     * panel; an empty one collapses it.
     */
    public void setMenuList(List<OfficialMenu> menus) {
        this.menus = menus;
        menuItem1.setVisibility(GONE);
        menuItem2.setVisibility(GONE);
        menuItem3.setVisibility(GONE);
        if (menus.size() > 0) {
            setPanelExpanded(true);
            toggleButton.setVisibility(VISIBLE);
            for (int i = 0; i < menus.size(); i++) {
                // The icon shows when the parsed index is above 0. Each index must be numeric, or
                // parseInt throws.
                setMenuItem(i, Integer.parseInt(menus.get(i).getIndex()) > 0, menus.get(i).getMenuName());
            }
        } else {
            setPanelExpanded(false);
            // A later non-empty list makes the toggle visible again.
            toggleButton.setVisibility(GONE);
        }
    }

    public void setmListner(OfficialPanelCallback callback) {
        this.callback = callback;
    }

    /**
     * Every click from the children arrives here and is told apart by view id. Each return path
     * matches the tracking enter call with an exit call.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        int id = view.getId();
        // Send is only reachable after afterTextChanged has attached this listener, which happens
        // only for non-blank text. The untrimmed text is checked again here.
        if (id == R.id.Bj) {
            if (StringUtils2.isEmpty(editText.getText().toString())) {
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            callback.sendText(editText.getText().toString());
            // Clearing the field triggers afterTextChanged, which detaches the send listener and
            // restores the inactive background.
            editText.setText("");
        } else if (id == R.id.Mh) {
            setPanelExpanded(!expanded);
            hideKeyboard();
        } else if (id == R.id.Jh) {
            // Each slot checks the list length, because a slot's view can be tapped when no
            // matching entry exists.
            if (!menus.isEmpty()) {
                handleMenuClick(context, menus.get(0), menuItem1);
            }
        } else if (id == R.id.Kh) {
            if (menus.size() >= 2) {
                handleMenuClick(context, menus.get(1), menuItem2);
            }
        } else if (id == R.id.Lh) {
            if (menus.size() >= 3) {
                handleMenuClick(context, menus.get(2), menuItem3);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Trimming makes whitespace-only text count as empty. The send layout gets its click
        // listener and active background only when the text has visible characters.
        if (editable.toString().trim().length() > 0) {
            sendLayout.setOnClickListener(this);
            sendLayout.setBackground(getResources().getDrawable(R.drawable.Va));
        } else {
            sendLayout.setOnClickListener(null);
            sendLayout.setBackground(getResources().getDrawable(R.drawable.Xa));
        }
    }

    @Override
    public void onTextPasted(String copyText) {
        // Inserts at the start of the selection. If text is selected, the paste goes before it
        // instead of replacing it.
        int selIndex = editText.getSelectionStart();
        editText.getText().insert(selIndex, copyText);
    }

    @Override
    public void onIconClick() {

    }

    @SensorsDataInstrumented
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only tracks the change; nothing in this view reacts to it.
        ViewClickTracker.trackCompoundButton(buttonView, isChecked);
        buttonView.getId();
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }
}
