/*
 * Lists cases, each showing a title, the owner's name, a shortened update time and an unread
 * badge. The badge reads a per-case unread count stored through SharePreferenceHelper, keyed by
 * case id. A row therefore reflects whatever count is stored when it is bound. Rows are recycled
 * through HolderViewStatic.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.activity.R;
import com.lantebex.app.entity.HomeList;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeNewMenulistAdapter extends CTHAdapter<HomeList> {

        private DisplayImageOptions options;

        private ImageLoader imageLoader;
        public HomeNewMenulistAdapter(Context context, List<HomeList> data, DisplayImageOptions options, ImageLoader imageLoader) {
            super(context, data);
            this.options=options;
            this.imageLoader=imageLoader;
        }

        @Override
        public int getCount() {
            // Delegates to CTHAdapter's own count instead of reading data.size() here.
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final HomeNewMenulistAdapter.HolderViewStatic viewContent;
            final HomeList homeList =data.get(position);
            if(convertView ==null ){
                viewContent=new HomeNewMenulistAdapter.HolderViewStatic();
                convertView=mInflater.inflate(R.layout.homemenulist_litem,null);
                viewContent.iv_image=(ImageView)convertView.findViewById(R.id.iv_homeltem_image);
                viewContent.tv_title=(TextView)convertView.findViewById(R.id.tv_homeltem_title);
                viewContent.tv_content=(TextView)convertView.findViewById(R.id.tv_homeltem_content);
                viewContent.tv_time=(TextView)convertView.findViewById(R.id.tv_homeltem_time);
                viewContent.tv_shownum=(TextView)convertView.findViewById(R.id.tv_homeltem_shownum);


                convertView.setTag(viewContent);
            }else{
                viewContent = (HomeNewMenulistAdapter.HolderViewStatic) convertView.getTag();
            }

            // A null entry leaves every view of the recycled row unchanged.
            if (homeList!=null) {
                final String name=homeList.getOwnerName();
                viewContent.tv_title.setText(homeList.getCaseTitle());
                viewContent.tv_content.setText(name);

                String updateTime=homeList.getUpdateTime();
                // Keeps characters 5 to 15 of updateTime; for a "yyyy-MM-dd HH:mm:ss" string that
                // gives "MM-dd HH:mm". The string must have at least 16 characters, or substring
                // throws StringIndexOutOfBoundsException; a null value throws
                // NullPointerException.
                String substringtime= updateTime.substring(5, 16);
                viewContent.tv_time.setText(substringtime);

                //根据caseid查看未读信息数
                String caseID=homeList.getCaseId();
                int jpushUnreadNum=SharePreferenceHelper.getJpushUnreadNum(context, caseID);
                // Any non-zero count shows the badge, with empty text so it acts as a plain
                // marker; a count of zero hides it.
                if (jpushUnreadNum!=0) {

                    viewContent.tv_shownum.setVisibility(View.VISIBLE);
                    viewContent.tv_shownum.setText("");
                }else {
                    viewContent.tv_shownum.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
        static class HolderViewStatic {
            TextView tv_title;
            TextView tv_content;
            ImageView iv_image;
            TextView tv_time;
            TextView tv_shownum;
        }
    }
