/*
 * Binds door-access authorization records to list rows, each showing a person's name, a coloured
 * status label, the community name and the creation time. getView reuses rows through
 * HolderViewStatic, so every view a branch changes stays changed until a later bind sets it again.
 * The isApplyListShow flag, set by the caller through setApplyListShow, decides whether a row
 * shows the sender's or the recipient's name. The status label and its colour come from the
 * record's type, isdeleted and usertype strings.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.activity.R;
import com.lantebex.app.entity.AuthorizationListResp;
import com.lantebex.app.helper.DateUtils;

import java.util.List;

public class DoorControlListAdapter extends CTHAdapter<AuthorizationListResp> {

    private boolean isApplyListShow;
    public DoorControlListAdapter(Context context, List<AuthorizationListResp> data) {
        super(context, data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderViewStatic viewContent;
        AuthorizationListResp authorizationListResp = data.get(position);
        if (convertView == null) {
            viewContent = new HolderViewStatic();
            convertView = mInflater.inflate(R.layout.doorcontrol_list_item, null);
            viewContent.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewContent.linearlayout_authorization = (LinearLayout) convertView.findViewById(R.id.linearlayout_authorization);
            viewContent.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewContent.tv_community = (TextView) convertView.findViewById(R.id.tv_community);
            viewContent.tv_auth_time = (TextView) convertView.findViewById(R.id.tv_auth_time);
            convertView.setTag(viewContent);
        } else {
            viewContent = (HolderViewStatic) convertView.getTag();
        }
        // Starts empty, so a type other than "1" or "2", or an unmatched usertype, shows a blank
        // label instead of the recycled row's old text.
        String statuString = "";
        String name;
        // True shows getFromname and false shows getToname; the flag is read on every bind, so all
        // rows follow its current value.
        if(isApplyListShow){
            name = authorizationListResp.getFromname();
        }else{
            name = authorizationListResp.getToname();
        }
        String type = authorizationListResp.getType();
        String isdelete = authorizationListResp.getIsdeleted();
        // Type "1" records are applications and hide the community line. An isdeleted of "1" marks
        // a rejected one; any other value marks one still waiting for a reply. A type other than
        // "1" or "2" leaves tv_community's visibility as the recycled row had it.
        if("1".equals(type)){
            //申请
            viewContent.tv_community.setVisibility(View.GONE);
            if("1".equals(isdelete)){
                viewContent.tv_type.setTextColor(context.getResources().getColor(R.color.apply_status_reject));
                statuString = context.getString(R.string.apply_status_reject);
            }else{
                viewContent.tv_type.setTextColor(context.getResources().getColor(R.color.apply_status_unapprove));
                statuString = context.getString(R.string.apply_status_unreply);
            }
        }else if("2".equals(type)){
            // Type "2" records are granted authorizations and show the community. An isdeleted of
            // "1" gives "已失效" (expired) in the expire colour.
            viewContent.tv_community.setVisibility(View.VISIBLE);
            if("1".equals(isdelete)){
                viewContent.tv_type.setTextColor(context.getResources().getColor(R.color.authorization_status_expire));
                statuString = "已失效";
            }else if("2".equals(type)){
                //生效
                String auType = authorizationListResp.getUsertype();
                // A live grant takes the pass colour, and usertype picks its validity label: "1"
                // permanent, "2" seven days, "3" one day, "4" two hours, "5" one year. For
                // example, type "2", isdeleted "0" and usertype "4" shows "2小时". Any other
                // usertype leaves the label empty.
                viewContent.tv_type.setTextColor(context.getResources().getColor(R.color.apply_status_pass));
                if("1".equals(auType)){
                    statuString = "永久";
                }else if("2".equals(auType)){
                    statuString = "7天";
                }else if("3".equals(auType)){
                    statuString = "1天";
                }else if("4".equals(auType)){
                    statuString = "2小时";
                }else if("5".equals(auType)){
                    statuString = "1年";
                }
            }
        }
        viewContent.tv_name.setText(name);
        viewContent.tv_type.setText(statuString);
        // The creation time is turned into text by DateUtils.phpToString with the month-day-time
        // format. The community text is set even when that view is hidden.
        viewContent.tv_auth_time.setText(DateUtils.phpToString(authorizationListResp.getCreationtime(),DateUtils.DATE_FORMAT_MONTH_DAY_TIME));
        viewContent.tv_community.setText(authorizationListResp.getName());
        return convertView;
    }

    /**
     * Caches the looked-up child views on the row's tag, so a recycled row skips findViewById.
     */
    static class HolderViewStatic {
        TextView tv_name;
        LinearLayout linearlayout_authorization;
        TextView tv_type;
        TextView tv_community;
        TextView tv_auth_time;
    }

    public boolean isApplyListShow() {
        return isApplyListShow;
    }

    /**
     * Only stores the flag; rows already on screen keep their old names until they are bound
     * again.
     */
    public void setApplyListShow(boolean applyListShow) {
        isApplyListShow = applyListShow;
    }
}
