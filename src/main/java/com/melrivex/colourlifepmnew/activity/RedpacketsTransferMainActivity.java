/*
 * Sends money one of three ways, chosen by the intent's transfer-target extra: meal tickets to a
 * colleague, a move into a linked 悦邻 account, or a withdrawal to a bound bank card. onCreate picks
 * the flow index and wires only that flow's widgets. The query, bind and card buttons fill shared
 * fields that submit later reads. Submitting checks the amount, builds the flow's request params
 * and asks the service whether a payment password exists. It then prompts to set or enter the
 * password, and only after that call succeeds creates the order and closes. Service failures hide
 * the progress dialog and show the server's message.
 */
package com.melrivex.colourlifepmnew.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.lantebex.app.entity.BankCard;
import com.lantebex.app.helper.Formats;
import com.lantebex.app.helper.Tool;
import com.lantebex.app.wcf.RedpacketsService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.app.wcf.listener.GetThreeRecordListener;
import com.lantebex.app.wcf.listener.GetTwoRecordListener;
import com.lantebex.constant.RedpacketsConstants;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 给同事发饭票、转到悦邻账户、提现到银行卡：金额、留言、支付密码，然后下单
 */
public class RedpacketsTransferMainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Both arrays are indexed by flow (0 colleague, 1 linked account, 2 bank card), so each must
	 * keep three entries in that order.
	 */
	private static final String[] TITLES = { "给同事发饭票", "转到悦邻账户", "提现到我的银行卡" };
	private static final String[] DONE = { "发红包成功", "转账成功", "提现成功" };
	private Tool tool;
	private RedpacketsService redpacketsService;
	/**
	 * customerId and community come from a successful account query. bindId is set by binding and
	 * cleared by unbinding or by a new query. Submit in flow 1 refuses while bindId is null.
	 */
	private String transferTo, oaId, mobile, customerId, community, bindId;
	private int flow;
	private TextView tvTarget, tvRealMoney;
	private EditText edtAmount, edtNote, edtCzyMobile, edtCardHolder, edtCardNum;
	private Spinner spCard, spBank;
	/**
	 * Spinner positions are used directly as indices into this list, so the card spinner's adapter
	 * is always rebuilt from the same list that replaces it here.
	 */
	private List<BankCard> cards = new ArrayList<BankCard>();
	/**
	 * Each map is read by "name" for the bank spinner and by "id" when a card is bound.
	 */
	private List<HashMap<String, String>> banks = new ArrayList<HashMap<String, String>>();
	/**
	 * Built by submit and kept in a field because the password dialog and its service call run
	 * before carryOrderCreate sends it.
	 */
	private RequestParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpackets_transfer_main);
		tool = new Tool(this);
		redpacketsService = new RedpacketsService(getApplicationContext());
		Intent intent = getIntent();
		transferTo = intent.getStringExtra(RedpacketsConstants.TRANSFERTO);
		// Any other value, including a missing extra (null, which equals() treats as no match),
		// falls through to the bank-card flow 2.
		flow = "colleague".equals(transferTo) ? 0 : "czy".equals(transferTo) ? 1 : 2;
		((TextView) findViewById(R.id.title_name)).setText(TITLES[flow]);
		findViewById(R.id.lin_back).setOnClickListener(this);
		TextView tvRecord = (TextView) findViewById(R.id.right_text);
		tvRecord.setText(R.string.share_record);
		tvRecord.setVisibility(View.VISIBLE);
		tvRecord.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_balance)).setText("可用余额："
				+ new DecimalFormat("0.00").format(intent.getDoubleExtra(RedpacketsConstants.BALANCE, 0)) + "元");
		tvTarget = (TextView) findViewById(R.id.tv_target);
		tvRealMoney = (TextView) findViewById(R.id.tv_real_money);
		edtAmount = (EditText) findViewById(R.id.edt_amount);
		edtNote = (EditText) findViewById(R.id.edt_note);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		if (flow == 0) {
			oaId = intent.getStringExtra(RedpacketsConstants.USERID);
			// Trimmed here because this value is sent unchanged as the order's mobile in flow 0.
			mobile = intent.getCharSequenceExtra(RedpacketsConstants.MOBILE).toString().trim();
			tvTarget.setText(intent.getCharSequenceExtra("name") + "  OA：" + intent.getCharSequenceExtra("username") + "\n" + mobile);
		} else if (flow == 1) {
			// In flow 1 the target text stays empty until a query succeeds, because
			// getCustomerInfo is what fills it.
			findViewById(R.id.ll_czy).setVisibility(View.VISIBLE);
			edtCzyMobile = (EditText) findViewById(R.id.edt_czy_mobile);
			findViewById(R.id.btn_query).setOnClickListener(this);
			findViewById(R.id.btn_bind).setOnClickListener(this);
			findViewById(R.id.btn_unbind).setOnClickListener(this);
		} else {
			findViewById(R.id.ll_bank).setVisibility(View.VISIBLE);
			spCard = (Spinner) findViewById(R.id.sp_card);
			spBank = (Spinner) findViewById(R.id.sp_bank);
			edtCardHolder = (EditText) findViewById(R.id.edt_card_holder);
			edtCardNum = (EditText) findViewById(R.id.edt_card_num);
			findViewById(R.id.btn_delete_card).setOnClickListener(this);
			findViewById(R.id.btn_bind_card).setOnClickListener(this);
			// Every edit clears the shown net amount first. Only a valid amount asks the server
			// again, so invalid input leaves the line blank.
			edtAmount.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					tvRealMoney.setText("");
					if (isAmount(s.toString()))
						getRealMoney(s.toString());
				}
			});
			// The bound cards and the bank list load independently. bindBank refuses while the
			// bank list is still empty.
			bindBankList();
			redpacketsService.bankList(new Listener<List<HashMap<String, String>>>() {
				@Override
				public void onFinish(List<HashMap<String, String>> result) {
					banks = result;
					List<String> names = new ArrayList<String>();
					for (HashMap<String, String> bank : banks)
						names.add(bank.get("name"));
					setItems(spBank, names);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		case R.id.right_text:
			// The record screen matches the flow, and the raw transfer target is passed on as
			// "type".
			Intent intent = new Intent(this, flow == 0 ? RedpacketsHistoryActivity.class
					: flow == 1 ? RedpacketsTransferCZYRecordActivity.class : RedpacketsWithdrawRecordActivity.class);
			intent.putExtra("type", transferTo);
			startActivity(intent);
			break;
		case R.id.btn_query:
			getCustomerInfo();
			break;
		case R.id.btn_bind:
			// Binding needs the customer id from an earlier successful query. The mobile sent is
			// the one stored by that query, not whatever is in the field now.
			if (customerId == null) {
				tool.showMsgCenter("请先查询悦邻账户");
				break;
			}
			tool.showProgressDialog(true);
			redpacketsService.bindColourLife(customerId, mobile, new Listener<String>() {
				@Override
				public void onFinish(String id) {
					tool.showProgressDialog(false);
					// This id is what unbinding needs and what lets submit proceed in flow 1.
					bindId = id;
					tool.showMsgCenter("绑定成功");
				}
			});
			break;
		case R.id.btn_unbind:
			if (bindId == null) {
				tool.showMsgCenter("尚未绑定悦邻账户");
				break;
			}
			tool.showProgressDialog(true);
			redpacketsService.bindColourLifeDelete(bindId, new Listener<String>() {
				@Override
				public void onFinish(String result) {
					tool.showProgressDialog(false);
					// Clearing it makes both unbind and submit refuse until the account is bound
					// again.
					bindId = null;
					tool.showMsgCenter("解绑成功");
				}
			});
			break;
		case R.id.btn_delete_card:
			// Guards the spinner index used below against an empty card list.
			if (cards.isEmpty()) {
				tool.showMsgCenter("请先绑定银行卡");
				break;
			}
			tool.showProgressDialog(true);
			// Deletes the card at the selected spinner position, then reloads the list so
			// positions and cards line up again.
			redpacketsService.bankDelete(cards.get(spCard.getSelectedItemPosition()).getBankCardId() + "", new Listener<String>() {
				@Override
				public void onFinish(String result) {
					tool.showProgressDialog(false);
					tool.showMsgCenter("删除成功");
					bindBankList();
				}
			});
			break;
		case R.id.btn_bind_card:
			bindBank();
			break;
		case R.id.btn_submit:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * Only a well-formed mobile is sent. On success the mobile, community and customer id are
	 * stored together and bindId is cleared, so a binding made for an earlier customer cannot be
	 * submitted for the new one. A failed query leaves all earlier values in place.
	 */
	private void getCustomerInfo() {
		final String m = edtCzyMobile.getText().toString();
		if (!Formats.isMobile(m)) {
			tool.showMsgCenter("手机号码格式不对");
			return;
		}
		tool.showProgressDialog(true);
		redpacketsService.getCustomerInfo(m, new GetThreeRecordListener<String, String, String>() {
			@Override
			public void onFinish(String name, String place, String customer_id) {
				tool.showProgressDialog(false);
				mobile = m;
				community = place;
				customerId = customer_id;
				bindId = null;
				tvTarget.setText(name + "\n" + place);
			}

			@Override
			public void onFailed(String errorMsg) {
				tool.showProgressDialog(false);
				tool.showMsgCenter(errorMsg);
			}
		});
	}

	/**
	 * Replaces cards and rebuilds the spinner in the same callback; each label is bank name, card
	 * number and holder separated by spaces.
	 */
	private void bindBankList() {
		redpacketsService.bindBankList(new Listener<List<BankCard>>() {
			@Override
			public void onFinish(List<BankCard> result) {
				cards = result;
				List<String> names = new ArrayList<String>();
				for (BankCard card : cards)
					names.add(card.getBankName() + " " + card.getCardNo() + " " + card.getUserName());
				setItems(spCard, names);
			}
		});
	}

	/**
	 * Needs a trimmed holder name, a non-empty card number and a loaded bank list; the bank id
	 * comes from the bank spinner's position. On success the number field is cleared and the card
	 * list reloads. The rate and id the server returns are not used.
	 */
	private void bindBank() {
		String holder = edtCardHolder.getText().toString().trim();
		String num = edtCardNum.getText().toString();
		if (holder.length() == 0 || num.length() == 0 || banks.isEmpty()) {
			tool.showMsgCenter("请填写持卡人和卡号");
			return;
		}
		tool.showProgressDialog(true);
		redpacketsService.bindBank(holder, banks.get(spBank.getSelectedItemPosition()).get("id"), num,
				new GetTwoRecordListener<String, String>() {
					@Override
					public void onFinish(String rate, String id) {
						tool.showProgressDialog(false);
						tool.showMsgCenter("绑定成功");
						edtCardNum.setText("");
						bindBankList();
					}

					@Override
					public void onFailed(String errorMsg) {
						tool.showProgressDialog(false);
						tool.showMsgCenter(errorMsg);
					}
				});
	}

	/**
	 * Answers arrive asynchronously and are written straight to the label.
	 */
	private void getRealMoney(String amount) {
		redpacketsService.getRealMoney(amount, new Listener<String>() {
			@Override
			public void onFinish(String realMoney) {
				tvRealMoney.setText("实到金额：" + realMoney + "元");
			}
		});
	}

	/**
	 * Checks run in order: first the amount, then the flow's binding. A failed check returns
	 * before any progress dialog is shown. Flows 0 and 1 both use the USERID key: flow 0 puts the
	 * OA id there, and flow 1 puts the queried customer id plus the community. Flow 2 sends the
	 * selected card's fields.
	 */
	private void submit() {
		String amount = edtAmount.getText().toString();
		if (!isAmount(amount)) {
			tool.showMsgCenter("请输入正确的金额");
			return;
		}
		params = new RequestParams();
		params.put(RedpacketsConstants.TRANSFERTO, transferTo);
		params.put(RedpacketsConstants.WITHDRAW_AMOUNT, amount);
		params.put(RedpacketsConstants.TRANSFERNOTE, edtNote.getText().toString());
		if (flow == 0) {
			params.put(RedpacketsConstants.USERID, oaId);
			params.put(RedpacketsConstants.MOBILE, mobile);
		} else if (flow == 1) {
			if (bindId == null) {
				tool.showMsgCenter("请先绑定悦邻账户");
				return;
			}
			params.put(RedpacketsConstants.USERID, customerId);
			params.put(RedpacketsConstants.MOBILE, mobile);
			params.put(RedpacketsConstants.COMMUNITY, community);
		} else {
			if (cards.isEmpty()) {
				tool.showMsgCenter("请先绑定银行卡");
				return;
			}
			BankCard card = cards.get(spCard.getSelectedItemPosition());
			params.put(RedpacketsConstants.BANK_CARD_ID, card.getBankCardId() + "");
			params.put(RedpacketsConstants.BANK_ID, card.getBankCode() + "");
			params.put(RedpacketsConstants.BANK_NAME, card.getBankName());
			params.put(RedpacketsConstants.CARD_NUMBER, card.getCardNo());
			params.put(RedpacketsConstants.CARDHOLDER, card.getUserName());
		}
		tool.showProgressDialog(true);
		// A state of "ok" means a password exists. Any other state, including a missing one
		// (optString returns ""), opens the set-password dialog.
		redpacketsService.isSetPwd(flow, new Listener<JSONObject>() {
			@Override
			public void onFinish(JSONObject result) {
				tool.showProgressDialog(false);
				askPwd(!"ok".equals(result.optString("state")));
			}
		});
	}

	/**
	 * With set true the password is stored through setPwd, otherwise it is checked through
	 * checkPayPwd. Either success continues to carryOrderCreate. An empty entry only shows a
	 * message, so the user has to submit again.
	 */
	private void askPwd(final boolean set) {
		final EditText edtPwd = new EditText(this);
		edtPwd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		new AlertDialog.Builder(this).setTitle(set ? "设置支付密码" : "请输入支付密码").setView(edtPwd)
				.setNegativeButton(R.string.vision_cancel, null)
				.setPositiveButton(R.string.btn_Ensure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String pwd = edtPwd.getText().toString();
						if (pwd.length() == 0) {
							tool.showMsgCenter("请输入支付密码");
							return;
						}
						tool.showProgressDialog(true);
						// The progress dialog shown above stays up through the password call and
						// order creation; carryOrderCreate or a failure hides it.
						Listener<String> next = new Listener<String>() {
							@Override
							public void onFinish(String result) {
								carryOrderCreate();
							}
						};
						if (set)
							redpacketsService.setPwd(pwd, next);
						else
							redpacketsService.checkPayPwd(pwd, next);
					}
				}).show();
	}

	/**
	 * Sends the params from submit; success shows the flow's message from DONE and closes the
	 * screen.
	 */
	private void carryOrderCreate() {
		redpacketsService.carryOrderCreate(params, transferTo, new Listener<String>() {
			@Override
			public void onFinish(String result) {
				tool.showProgressDialog(false);
				tool.showMsgCenter(DONE[flow]);
				finish();
			}
		});
	}

	/**
	 * Accepts digits with an optional one or two decimal places, and the value must be above zero:
	 * "12.5" passes, while "0.00", "12.345", ".5" and "-1" fail.
	 */
	private boolean isAmount(String s) {
		return s.matches("\\d+(\\.\\d{1,2})?") && Double.parseDouble(s) > 0;
	}

	private void setItems(Spinner spinner, List<String> items) {
		spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items));
	}

	/**
	 * Base for single-result calls, so each failure hides the progress dialog and shows the
	 * server's message in one place.
	 */
	abstract class Listener<T> implements GetOneRecordListener<T> {
		@Override
		public void onFailed(String errorMsg) {
			tool.showProgressDialog(false);
			tool.showMsgCenter(errorMsg);
		}
	}

	@Override
	void backClicked() {
		isBackAllowed = true;
	}
}
