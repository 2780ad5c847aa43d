/*
 * Binds authorization history records to list rows that show a modification time and a status
 * label. Rows are inflated once, and their two text views are cached in a HolderViewStatic tag for
 * reuse. The label depends on isApplyHistory. When it is set, the status code is used first, and
 * the user-type duration is the fallback when status is empty. When it is not set, only the
 * duration is used.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.activity.R;
import com.lantebex.app.entity.AuthorizationHistoryListResp;
import com.lantebex.app.helper.DateUtils;
import com.lantebex.app.helper.StringUtils;

import java.util.List;

/**
 * 权限许可列表适配器
 */
public class AuthorizationHistoryListAdapter extends CTHAdapter<AuthorizationHistoryListResp> {

	private boolean isApplyHistory;

	/**
	 * isApplyHistory is unboxed into the primitive field, so passing null throws
	 * NullPointerException.
	 */
	public AuthorizationHistoryListAdapter(Context context, Boolean isApplyHistory, List<AuthorizationHistoryListResp> data) {
		super(context, data);
		this.isApplyHistory = isApplyHistory;
	}

	@Override
	public int getCount() {
		// The row count is the list size, so data must not be null.
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// This fresh holder is replaced by the cached one whenever a recycled view is supplied.
		HolderViewStatic viewContent = new HolderViewStatic();
		// 数据
		AuthorizationHistoryListResp authorizationHistoryListResp = data.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.authorization_history_list_item, null);

			viewContent.tv_time = (TextView) convertView.findViewById(R.id.tv_time);// 时间
			viewContent.tv_status = (TextView) convertView.findViewById(R.id.tv_status);// 状态

			convertView.setTag(viewContent);
		} else {
			viewContent = (HolderViewStatic) convertView.getTag();
		}

		if (authorizationHistoryListResp != null) {
			viewContent.tv_time.setText(DateUtils.phpToTimeString(authorizationHistoryListResp.getModifiedtime()));
			// 显示内容
			String auTypeString = "";
			String auType;
			// 历史记录区分
			if (isApplyHistory) {
				auType = authorizationHistoryListResp.getStatus();
				if (StringUtils.isNotEmpty(auType)) {
					// For example, status "1" shows 通过 whatever the user type is.
					if ("0".equals(auType)) {
						auTypeString = "未批复";
					} else if ("1".equals(auType)) {
						auTypeString = "通过";
					} else if ("2".equals(auType)) {
						auTypeString = "拒绝";
					}
				} else {
					// Status is empty here, so the user type decides: "2" shows 7天, and "0" shows
					// 未处理 only on this path.
					auType = authorizationHistoryListResp.getUsertype();
					if ("1".equals(auType)) {
						auTypeString = "永久";
					} else if ("2".equals(auType)) {
						auTypeString = "7天";
					} else if ("3".equals(auType)) {
						auTypeString = "1天";
					} else if ("4".equals(auType)) {
						auTypeString = "2小时";
					} else if ("5".equals(auType)) {
						auTypeString = "1年";
					} else if ("0".equals(auType)) {
						auTypeString = "未处理";
					}
				}

			} else {
				// Without isApplyHistory only the user type is shown, and "0" maps to no text.
				auType = authorizationHistoryListResp.getUsertype();
				if ("1".equals(auType)) {
					auTypeString = "永久";
				} else if ("2".equals(auType)) {
					auTypeString = "7天";
				} else if ("3".equals(auType)) {
					auTypeString = "1天";
				} else if ("4".equals(auType)) {
					auTypeString = "2小时";
				} else if ("5".equals(auType)) {
					auTypeString = "1年";
				}
			}
			viewContent.tv_status.setText(auTypeString);
		}

		return convertView;
	}

	static class HolderViewStatic {
		TextView tv_status;// 状态
		TextView tv_time;// 更新时间
	}
}
