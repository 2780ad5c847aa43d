/*
 * Shows employee menu entries as rows, each with a title and an icon taken from the entry's
 * Android icon URL. Icons are loaded through the ImageLoader and DisplayImageOptions passed in by
 * the caller. Rows are recycled through HolderViewStatic, so each bind has to overwrite both the
 * title and the icon.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.activity.R;
import com.lantebex.app.entity.EmployeeRightsEntity;
import com.lantebex.app.helper.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeMenuListAdapter extends CTHAdapter<EmployeeRightsEntity> {

    private DisplayImageOptions options;

    private ImageLoader imageLoader;
    public HomeMenuListAdapter(Context context, List<EmployeeRightsEntity> data, DisplayImageOptions options, ImageLoader imageLoader) {
        super(context, data);
        this.options=options;
        this.imageLoader=imageLoader;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HolderViewStatic viewContent;
        final EmployeeRightsEntity employeeRightsEntity =data.get(position);
        if(convertView ==null ){
            viewContent=new HolderViewStatic();
            convertView=mInflater.inflate(R.layout.home_cardlist_item2,null);

            viewContent.iv_image=(ImageView)convertView.findViewById(R.id.iv_image);
            viewContent.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
            viewContent.tv_content=(TextView)convertView.findViewById(R.id.tv_content);

            convertView.setTag(viewContent);
        }else{
            viewContent = (HolderViewStatic) convertView.getTag();
        }

        // A null entry leaves the recycled row's title and icon as they were.
        if (employeeRightsEntity!=null) {
            final String name=employeeRightsEntity.getName();

            viewContent.tv_title.setText(name);
            // getIcon() must be non-null for any non-null entry, or this line throws a
            // NullPointerException.
            String image_url= employeeRightsEntity.getIcon().getAndroid();
            // Only strings that pass isImageUrl are loaded, using the options given by the caller;
            // any other value shows their empty-address image, so a reused row drops its old icon.
            if ( StringUtils.isImageUrl(image_url)) {
                imageLoader.displayImage(image_url, viewContent.iv_image,options);
            } else {
                imageLoader.displayImage(null, viewContent.iv_image,options);
            }
        }
        return convertView;
    }
    static class HolderViewStatic {
        TextView tv_title;
        TextView tv_content;
        ImageView iv_image;
    }
}
