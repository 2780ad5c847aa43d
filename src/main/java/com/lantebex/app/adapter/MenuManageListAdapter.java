/*
 * Lists menu entries, each with a title, an icon and a switch image showing whether that entry is
 * set to be displayed. The show state comes from the caller's map, keyed by client code. The
 * adapter keeps the map reference it was given, so changes the caller makes to that map appear at
 * the next bind.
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

import java.util.HashMap;
import java.util.List;

public class MenuManageListAdapter extends CTHAdapter<EmployeeRightsEntity> {

    private DisplayImageOptions options;

    /**
     * This empty map is replaced by the constructor's argument.
     */
    HashMap<String,Boolean> isShowManage= new HashMap<>();

    public MenuManageListAdapter(Context context, List<EmployeeRightsEntity> data, DisplayImageOptions options, ImageLoader imageLoader, HashMap<String,Boolean> isShowManage) {
        super(context, data);
        this.options=options;
        this.imageLoader=imageLoader;
        this.isShowManage=isShowManage;
    }

    private ImageLoader imageLoader;

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
       final EmployeeRightsEntity employeeRightsEntity =data.get(position);
        if(convertView ==null ){
            viewHolder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.app_manage_listltem,null);
            viewHolder.iv_image=(ImageView)convertView.findViewById(R.id.iv_image);
            viewHolder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.tv_content=(TextView)convertView.findViewById(R.id.tv_content);
            viewHolder.ima_switch=(ImageView)convertView.findViewById(R.id.ima_switch);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (employeeRightsEntity!=null) {
            String name=employeeRightsEntity.getName();
            viewHolder.tv_title.setText(name);
            String image_url= employeeRightsEntity.getIcon().getAndroid();
            // The icon loads with the caller's options; a value that fails isImageUrl displays
            // null, which drops a recycled row's old icon.
            if ( StringUtils.isImageUrl(image_url)) {
                imageLoader.displayImage(image_url, viewHolder.iv_image,options);
            } else {
                imageLoader.displayImage(null, viewHolder.iv_image,options);
            }
        }

        // Runs outside the null check, so every entry must be non-null here. The map also needs a
        // value for every client code, because get returns null for a missing key and unboxing it
        // in the if throws a NullPointerException.
        String clientCode=employeeRightsEntity.getClientCode();
        Boolean isshow=isShowManage.get(clientCode);
        // True shows btn_isshow and false shows btn1.
        if (isshow){
            viewHolder.ima_switch.setImageResource(R.drawable.btn_isshow);
        }else {
            viewHolder.ima_switch.setImageResource(R.drawable.btn1);
        }

        return convertView;
    }
    /**
     * A non-static inner holder that caches the row's four child views on its tag.
     */
    class ViewHolder {
        TextView tv_title;
        TextView tv_content;
        ImageView iv_image;
        ImageView ima_switch;
    }
}
