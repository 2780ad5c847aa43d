/*
 * Builds a menu grid where each cell shows a drawable icon and a name. Each cell gets a fixed
 * height derived from the screen width. Tapping a cell either opens the item's URL in
 * SettingPolicyActivity or starts an activity whose class name comes from the item. The
 * constructor works out the height once; getView applies it to every bound cell and installs a new
 * click listener that captures that item's fields.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.activity.R;
import com.melrivex.colourlifepmnew.activity.SettingPolicyActivity;
import com.lantebex.app.entity.MenuItemEntity;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GridAdapter extends CTHAdapter<MenuItemEntity> {

    private int height;//每个item的高度

    public GridAdapter(Context context, List<MenuItemEntity> data, DisplayImageOptions options, ImageLoader imageLoader, int screenWidth) {
        super(context, data);
        // A cell is a quarter of the screen wide, and its height is 100/120 of that, in integer
        // arithmetic evaluated left to right. For example, 1080 / 4 = 270, then 270 * 100 = 27000,
        // then 27000 / 120 = 225.
        this.height = screenWidth / 4 * 100 / 120;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is created on every call, but on a recycled row it is replaced by the one
        // stored in the tag.
        HolderViewStatic viewContent = new HolderViewStatic();
        final MenuItemEntity menuItemEntity = data.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_group_item, null);
            viewContent.linearlayout = (LinearLayout) convertView.findViewById(R.id.linearlayout);
            viewContent.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            viewContent.textView = (TextView) convertView.findViewById(R.id.textview);
            convertView.setTag(viewContent);
        } else {
            viewContent = (HolderViewStatic) convertView.getTag();
        }
        // The height is applied on every bind, so new and recycled cells come out the same size.
        ViewGroup.LayoutParams params = viewContent.linearlayout.getLayoutParams();
        params.height = height;
        viewContent.linearlayout.setLayoutParams(params);

        final String name = menuItemEntity.getName();
        final String act = menuItemEntity.getAct();
        int img = menuItemEntity.getImg();
        final String url = menuItemEntity.getUrl();
        final String proto = menuItemEntity.getProto();
        viewContent.imageView.setBackgroundResource(img);
        // A null or empty name is shown as an empty string.
        viewContent.textView.setText(StringUtils.isNotEmpty(name) ? name : "");
        //需要点击事件
        viewContent.linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An act of "url" opens the item's url as a web page, and "proto" treats proto as
                // a fully qualified activity class name. Any other act makes the tap do nothing.
                // Because the listener is replaced on each bind, a recycled cell always acts for
                // its current item.
                if ("url".equals(act)) {
                    outToWebView(url, name);
                } else if ("proto".equals(act)) {
                    try {
                        if (StringUtils.isNotEmpty(proto)) {
                            // proto is trimmed before Class.forName, so surrounding whitespace
                            // does not break the lookup. A blank proto or a class that cannot be
                            // found shows the toast "服务器数据有误" (server data is wrong).
                            Intent intent = new Intent(context, Class.forName(proto.trim()));
                            intent.putExtra("title", name);
                            context.startActivity(intent);
                        } else {
                            ToastHelper.showMsg(context, "服务器数据有误", false);
                        }

                    } catch (ClassNotFoundException e) {
                        ToastHelper.showMsg(context, "服务器数据有误", false);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Passes the URL under "addr" and the title under "title", along with "isloading" set to 0.
     */
    private void outToWebView(String website, String title) {
        Intent intent = new Intent(context, SettingPolicyActivity.class);
        intent.putExtra("addr", website);
        intent.putExtra("title", title);
        intent.putExtra("isloading", 0);//是否需要显示对话框
        context.startActivity(intent);
    }

    static class HolderViewStatic {
        LinearLayout linearlayout;
        TextView textView;
        ImageView imageView;
    }
}
