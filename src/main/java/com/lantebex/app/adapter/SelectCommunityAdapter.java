/*
 * Lists communities by name and marks one row as selected, whose index is held in
 * whichCommunitySel. The constructor sets the starting index and setWhichCommunitySel moves it.
 * Every bind compares the row's position with that index.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.activity.R;
import com.lantebex.app.entity.CommunityResp;

import java.util.List;

public class SelectCommunityAdapter extends CTHAdapter<CommunityResp> {
    /**
     * -1 matches no position, so no row is marked; the constructor overwrites it straight away.
     */
    private int whichCommunitySel = -1;
    public SelectCommunityAdapter(Context context, List<CommunityResp> data,int whitch) {
        super(context, data);
        whichCommunitySel = whitch;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectCommunityAdapter.HolderViewStatic viewContent = new SelectCommunityAdapter.HolderViewStatic();
        final CommunityResp communityResp =data.get(position);
        if(convertView ==null ){
            convertView=mInflater.inflate(R.layout.select_community_list_item,null);
            viewContent.textView=(TextView)convertView.findViewById(R.id.textview);
            viewContent.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
            convertView.setTag(viewContent);
        }else{
            viewContent = (SelectCommunityAdapter.HolderViewStatic) convertView.getTag();
        }
        // Both views are set in either branch, so a recycled row drops a stale mark. Setting both
        // the text and the tag icon lets their selected-state styling change together.
        if(whichCommunitySel == position){
            viewContent.textView.setSelected(true);
            viewContent.iv_tag.setSelected(true);
        }else{
            viewContent.textView.setSelected(false);
            viewContent.iv_tag.setSelected(false);
        }
        // A null entry keeps the recycled row's text.
        if (communityResp!=null) {
            viewContent.textView.setText(communityResp.getName());
        }
        return convertView;
    }

    /**
     * Only stores the index; rows repaint when they are next bound.
     */
    public void setWhichCommunitySel(int whichCommunitySel) {
        this.whichCommunitySel = whichCommunitySel;
    }

    static class HolderViewStatic {
        TextView textView;
        ImageView iv_tag;
    }
}
