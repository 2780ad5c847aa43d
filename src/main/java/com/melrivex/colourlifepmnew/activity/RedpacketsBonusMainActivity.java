/*
 * Shows the user's organisation, red-packet balance and team bonus, and links to the record and
 * withdraw screens. onCreate sets the title and back button, creates the Tool helper, binds the
 * views and attaches click handlers that each open another activity. Every onResume calls
 * getHBUserList, which creates the RedpacketsService once and requests the three values. Its
 * callback closes any progress dialog and writes the formatted amounts into the text views. The
 * Tool must exist before the first onResume, which the call order in onCreate ensures.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantebex.app.entity.ThreeElementsEntity;
import com.lantebex.app.helper.Tool;
import com.lantebex.app.wcf.RedpacketsService;
import com.lantebex.app.wcf.listener.GetThreeRecordListener;

import java.text.DecimalFormat;
import java.util.List;

public class RedpacketsBonusMainActivity extends BaseActivity {
    Tool tool;
    private RedpacketsService redpacketsService;
    private List<ThreeElementsEntity> pageInfoList;
    TextView tvDept;//组织名称
    TextView tvTeamBonusBalance;//团队奖金
    TextView tvTeamBonusDetail;//团队奖金明细
    TextView tvPersonalBonusDetail;//个人奖金明细
    Button btnWithDraw;//提现按钮
    TextView tvBalance;//红包余额
    TextView tvBalanceDetail;//红包余额明细
    /**
     * Last amounts received from the service; they are only written and formatted inside the
     * onFinish callback.
     */
    double balance = 0.00;
    double teamBonus = 0.00;
    /**
     * Always two decimals with at least one integer digit, e.g. 12.5 becomes "12.50" and 0 becomes
     * "0.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");//格式化小数
    /**
     * Only the first fetch shows a progress dialog, so later refreshes on returning to this screen
     * update the figures without one.
     */
    private boolean isFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpackets_bonus_main);
        initPublic();
        // Must run before onResume, since getHBUserList uses the Tool for its dialog and messages.
        initData();
        initView();
    }

    private void initPublic() {
        LinearLayout lin_back = (LinearLayout) findViewById(R.id.lin_back);
        TextView titleTextView = (TextView) findViewById(R.id.title_name);
        titleTextView.setText(getString(R.string.RedpacketsRecordActivity_title_name));
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        tool = new Tool(this);
    }

    private void initView() {
        tvDept = (TextView) findViewById(R.id.tv_dept);
        tvTeamBonusBalance = (TextView) findViewById(R.id.tv_team_bonus_balance);
        tvTeamBonusDetail = (TextView) findViewById(R.id.tv_team_bonus_detail);
        tvPersonalBonusDetail = (TextView) findViewById(R.id.tv_personal_bonus_detail);
        btnWithDraw = (Button) findViewById(R.id.btn_withdraw);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        tvBalanceDetail = (TextView) findViewById(R.id.tv_balance_detail);
        tvTeamBonusDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RedpacketsBonusMainActivity.this, BonusRecordActivity.class);
                // Both bonus links open the same record screen; only this "type" extra ("team" or
                // "personal") differs between them.
                intent.putExtra("type", "team");
                startActivity(intent);
            }
        });
        tvPersonalBonusDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RedpacketsBonusMainActivity.this, BonusRecordActivity.class);
                intent.putExtra("type", "personal");
                startActivity(intent);
            }
        });
        btnWithDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RedpacketsBonusMainActivity.this, RedpacketsMainActivity.class);
                startActivity(intent);
            }
        });
        tvBalanceDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RedpacketsBonusMainActivity.this, RedpacketsRecordActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after the record or withdraw screens opened from here
        // are closed, so the figures are requested again each time.
        getHBUserList();
    }

    private void getHBUserList() {
        // Created lazily on the first resume and reused afterwards, built on the application
        // context.
        if (redpacketsService == null)
            redpacketsService = new RedpacketsService(getApplicationContext());
        if (isFirstLoad) {
            isFirstLoad = false;
            tool.showProgressDialog(true);
        }
        redpacketsService.getHBUserList(new GetThreeRecordListener<String, Double, Double>() {
            @Override
            public void onFinish(String dept, Double balanceValue, Double teamBonusValue) {
                // Later refreshes never open a dialog, so it is closed only when one is actually
                // showing.
                if (tool.isProgressing())
                    tool.showProgressDialog(false);
                // Both amounts are unboxed into double here, so a null from the service throws
                // NullPointerException.
                balance = balanceValue;
                teamBonus = teamBonusValue;
                tvDept.setText("我所在的组织：" + dept);
                tvBalance.setText(df.format(balance));
                tvTeamBonusBalance.setText(df.format(teamBonus));
            }

            @Override
            public void onFailed(String Message) {
                if (tool.isProgressing())
                    tool.showProgressDialog(false);
                tool.showMessage(Message);
            }
        });

    }

    @Override
    void backClicked() {
        isBackAllowed = true;
    }
}
