/*
 * Shows one door-access record passed in the launching intent under "applyListResp", either an
 * application (type "1") or an authorization, and loads that record's history into a list under a
 * header. onCreate calls prepareView, then getIntentData, then prepareData; this order matters
 * because the later two write into header views that prepareView finds, and the history load
 * appends to the adapter that prepareView creates. The history load, reapply and cancelAuthorize
 * each create the shared DoorControlService on first use and show a loading indicator until their
 * listener reports back. A successful reapply or cancel returns RESULT_OK to the caller and closes
 * the screen.
 */
package com.melrivex.colourlifepmnew.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.R;
import com.lantebex.app.adapter.AuthorizationHistoryListAdapter;
import com.lantebex.app.entity.AuthorizationHistoryListResp;
import com.lantebex.app.entity.AuthorizationListResp;
import com.lantebex.app.helper.DateUtils;
import com.lantebex.app.helper.PhoneCallHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.DoorControlService;
import com.lantebex.app.wcf.listener.GetMutilResultListener;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.util.ArrayList;
import java.util.List;

public class DoorControlApplyforDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "DoorControlApplyforDetailActivity";
    private LinearLayout lin_back;
    private Button btn_cancel;

    private TextView txt_auth_time;
    private LinearLayout li_community;
    private LinearLayout li_time;
    private TextView tv_community;
    private TextView txt_certigier;
    private TextView tv_name;
    private RelativeLayout rl_tel;

    private ListView listview;
    private TextView tv_status;
    private TextView tv_type;
    private TextView tv_authorization_time;
    private TextView tv_memo;
    private TextView tv_title;

    private DoorControlService doorControlService;
    private AuthorizationHistoryListAdapter adapter;
    private ArrayList<AuthorizationHistoryListResp> datas = new ArrayList<AuthorizationHistoryListResp>();
    private AuthorizationListResp authorizationListResp;

    private String tel;
    /**
     * Set when the dialer is opened from the phone row, so onResume can tell the return from the
     * dialer apart from other resumes.
     */
    private boolean isJumpOutOfThirdApp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.door_control_authorization_detail_activity);
        prepareView();
        // Must follow prepareView: it sets the title and labels, hides header rows and starts a
        // history load whose results fill datas, which only exist once the views and adapter are
        // built.
        getIntentData();
        prepareData();
    }

    /**
     * 获取通过意图传来的数据
     */
    private void getIntentData() {
        authorizationListResp = (AuthorizationListResp) getIntent().getSerializableExtra("applyListResp");
        // Only type "1" counts as an application; every other type, and a missing extra, takes the
        // authorization branch. With no extra, loadAuthorizaHistoryList returns without a request,
        // but the labels are still set.
        if (authorizationListResp != null && "1".equals(authorizationListResp.getType())) {
            loadApplyforHistoryList();
            tv_title.setText("申请详情");
            txt_auth_time.setText("申请时间：");
            //隐藏授权小区
            li_community.setVisibility(View.GONE);
            //隐藏授权时间
            li_time.setVisibility(View.GONE);
        } else {
            loadAuthorizaHistoryList();
            tv_title.setText("授权详情");
            txt_auth_time.setText("授权时间：");

        }

    }

    /**
     * 初始化界面
     */
    private void prepareView() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        lin_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.txt_title);
        // Default title only; getIntentData always replaces it.
        tv_title.setText("申请详情");

        // Inflated without a parent because ListView.addHeaderView attaches it as the first list
        // row.
        View headerView = LayoutInflater.from(this).inflate(R.layout.door_control_authorization_detail_header, null);

        //再次申请按钮
        btn_cancel = (Button) headerView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        //授权小区-隐藏
        li_community = (LinearLayout) headerView.findViewById(R.id.li_community);
        //授权时间-隐藏
        li_time = (LinearLayout) headerView.findViewById(R.id.li_time);

        // 申请/授权时间标签
        txt_auth_time = (TextView) headerView.findViewById(R.id.txt_auth_time);

        //授权人显示
        txt_certigier = (TextView) headerView.findViewById(R.id.txt_certigier);
        // The label reads authorizer, and prepareData puts the record's fromname under it in both
        // modes.
        txt_certigier.setText("授  权  人：");
        tv_name = (TextView) headerView.findViewById(R.id.tv_name);
        rl_tel = (RelativeLayout) headerView.findViewById(R.id.rl_tel);
        rl_tel.setOnClickListener(this);

        //授权小区
        tv_community = (TextView) headerView.findViewById(R.id.tv_community);

        //状态
        tv_status = (TextView) headerView.findViewById(R.id.tv_status);
        //权限类型
        tv_type = (TextView) headerView.findViewById(R.id.tv_type);
        //授权时间
        tv_authorization_time = (TextView) headerView.findViewById(R.id.tv_authorization_time);
        //备注
        tv_memo = (TextView) headerView.findViewById(R.id.tv_memo);
        adapter = new AuthorizationHistoryListAdapter(this, true, datas);
        listview = (ListView) findViewById(R.id.listview);
        // Called before setAdapter, which older Android versions require for header views.
        listview.addHeaderView(headerView);
        listview.setAdapter(adapter);
    }

    /**
     * 申请历史
     */
    private void loadApplyforHistoryList() {

        if (authorizationListResp != null) {
            // Application history is queried by the requester's fromid alone.
            String fromid = authorizationListResp.getFromid();

            if (doorControlService == null) {
                doorControlService = new DoorControlService(getApplicationContext());
            }
            showLoading(getString(R.string.loading_data));
            // The callback appends to datas and never clears it, so each call adds rows. onCreate
            // starts this load only once, so the list does not end up with duplicates.
            doorControlService.getAppForHistoryList(fromid, new GetMutilResultListener<AuthorizationHistoryListResp>() {
                @Override
                public void onFinish(List<AuthorizationHistoryListResp> data, String succString) {
                    hideLoading();
                    // A null or empty result leaves the list with only its header and shows no
                    // message.
                    if (data != null && data.size() > 0) {
                        datas.addAll(data);
                        adapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onFailed(String failString) {
                    hideLoading();
                    ToastHelper.showMsg(DoorControlApplyforDetailActivity.this, failString, false);
                }
            });
        }
    }

    /**
     * 授权历史
     */
    private void loadAuthorizaHistoryList() {

        if (authorizationListResp != null) {
            // Unlike the application history, this query sends the building id, receiver id and
            // requester id together.
            String toid = authorizationListResp.getToid();
            String bid = authorizationListResp.getBid();
            String fromid = authorizationListResp.getFromid();
            if (doorControlService == null) {
                doorControlService = new DoorControlService(getApplicationContext());
            }
            showLoading(getString(R.string.loading_data));
            doorControlService.getAuthorizationHistoryList(bid, toid, fromid, new GetMutilResultListener<AuthorizationHistoryListResp>() {
                @Override
                public void onFinish(List<AuthorizationHistoryListResp> data, String succString) {
                    hideLoading();
                    if (data != null && data.size() > 0) {
                        datas.addAll(data);
                        adapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onFailed(String failString) {
                    hideLoading();
                    ToastHelper.showMsg(DoorControlApplyforDetailActivity.this, failString, false);
                }
            });
        }
    }

    /**
     * 给界面控件填充数据
     */
    private void prepareData() {

        /**
         * Type 申请：1  授权：2
         * isdeleted   申请  0：未批复  1：拒绝
         * isdeleted   授权  1：已失效  其他：通过
         * usertype 1：永久 2：7天 3：1天  4: 2小时  5:1年
         * 拒绝或已失效时显示“再次申请”按钮
         */

        if (authorizationListResp != null) {
            tv_name.setText(authorizationListResp.getFromname());

            String type = authorizationListResp.getType();
            String isdelete = authorizationListResp.getIsdeleted();
            // For type "1", an isdeleted value other than "0" or "1" sets no status and keeps the
            // button visible with its text untouched.
            if ("1".equals(type)) {//申请
                if ("1".equals(isdelete)) {//拒绝
                    tv_status.setText("拒绝");
                    btn_cancel.setText("再次申请");
                } else if ("0".equals(isdelete)) {//未批复
                    tv_status.setText("未批复");
                    btn_cancel.setVisibility(View.GONE);
                }
            } else if ("2".equals(type)) {//授权
                if ("1".equals(isdelete)) {//失效
                    tv_status.setText("已失效");
                    btn_cancel.setText("再次申请");
                } else {//正常
                    tv_status.setText("通过");
                    btn_cancel.setVisibility(View.GONE);
                }

                // Only authorizations fill the permission type; an unknown usertype, or any
                // application, leaves tv_type empty.
                String userType = authorizationListResp.getUsertype();
                if ("1".equals(userType)) {
                    tv_type.setText("永久");
                } else if ("2".equals(userType)) {
                    tv_type.setText("7天");
                } else if ("3".equals(userType)) {
                    tv_type.setText("1天");
                } else if ("4".equals(userType)) {
                    tv_type.setText("2小时");
                } else if ("5".equals(userType)) {
                    tv_type.setText("1年");
                }
            }
            // This time and the memo and community below are filled for every type. The community
            // text is still set in application mode, even though its row is hidden there.
            tv_authorization_time.setText(DateUtils.phpToTimeString(authorizationListResp.getCreationtime()));
            //备注
            tv_memo.setText(authorizationListResp.getMemo());
            //授权小区
            tv_community.setText(authorizationListResp.getName());
        }
    }

    /**
     * 取消授权
     *
     * @param id 授权记录的id
     */
    private void cancelAuthorize(String id) {
        if (doorControlService == null) {
            doorControlService = new DoorControlService(getApplicationContext());
        }

        showLoading(getString(R.string.processing));
        doorControlService.cancelAuthorize(id, new GetOneRecordListener<String>() {
            @Override
            public void onFinish(String data) {
                hideLoading();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(String Message) {
                hideLoading();
                ToastHelper.showMsg(DoorControlApplyforDetailActivity.this, Message, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                onBackPressed();
                break;
            // The number is read from the record at click time. If it is null or empty, nothing is
            // dialled and the flag stays false.
            case R.id.rl_tel://拨打电话
                if (authorizationListResp != null) {
                    tel = authorizationListResp.getMobile();
                }
                if (StringUtils.isNotEmpty(tel)) {
                    PhoneCallHelper.makePhoneCall(tel, this, new PhoneCallHelper.PhoneCallListener() {
                        @Override
                        public void toIntent() {
                            // Runs only when the helper actually leaves for the dialer, so a
                            // cancelled prompt does not mark the screen as left.
                            isJumpOutOfThirdApp = true;
                        }
                    });
                }
                break;
            case R.id.btn_cancel://授权界面：再次申请  申请界面：再次申请
                if (authorizationListResp != null) {
                    String cid = authorizationListResp.getCid();
                    // An empty cid or "0" falls back to the requester id. For example, cid "0" and
                    // fromid "57" lead to reapply("57", memo); cid "12" is sent as it is.
                    if (StringUtils.isEmpty(cid) || cid.equalsIgnoreCase("0")) {
                        cid = authorizationListResp.getFromid();
                    }

                    String memo = authorizationListResp.getMemo();
                    // The original memo is sent again unchanged.
                    reapply(cid,memo);
                }
                break;
        }
    }

    /**
     * 再次申请
     * @param cid  小区id
     * @param memo   备注
     */
    private void reapply(String cid,String memo){
        if (doorControlService == null) {
            doorControlService = new DoorControlService(getApplicationContext());
        }

        showLoading(getString(R.string.processing));
        // Success closes the screen with RESULT_OK. Failure toasts the message and keeps the
        // screen so the user can retry.
        doorControlService.reapply(cid, memo, new GetOneRecordListener<String>() {
            @Override
            public void onFinish(String data) {
                hideLoading();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(String Message) {
                hideLoading();
                ToastHelper.showMsg(DoorControlApplyforDetailActivity.this, Message, false);
            }
        });
    }

    @Override
    protected void onResume() {
        if (isJumpOutOfThirdApp) {
            isJumpOutOfThirdApp = false;
            // Cleared before super.onResume() so the base class already sees false when the screen
            // comes back from the dialer; the flag is also cleared so that later resumes are not
            // treated the same way.
            isBackIntoTheFrontDesk = false;
        }
        super.onResume();
    }

    @Override
    void backClicked() {
        // Back is only allowed while no loading indicator is shown, so a pending request keeps the
        // screen open until its listener hides the indicator.
        if (!isShowingLoading()) {
            isBackAllowed = true;
        }
    }
}
