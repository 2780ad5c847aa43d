/*
 * Lists a contact directory that mixes organisation rows and user rows, told apart by the entity's
 * type string. Organisation rows hide the avatar and show a separator only when the row directly
 * above is a user, so a divider marks each change from users back to an organisation. User rows
 * hide the separator and show an avatar, either loaded through the shared ImageLoader or the
 * default header image.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.activity.R;
import com.lantebex.app.entity.HomeContactOrgEntity;
import com.lantebex.app.helper.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeContactOrgAdapter extends CTHAdapter<HomeContactOrgEntity> {

    private ImageLoader imageLoader;

    public HomeContactOrgAdapter(Context context, List<HomeContactOrgEntity> data) {
        super(context, data);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final HomeContactOrgEntity contactEntity = data.get(position);
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_contact_org_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            holder.iv_separate = (ImageView) convertView.findViewById(R.id.iv_separate);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For types other than "org" and "user", neither image is touched, so the row keeps what
        // its recycled view showed and only the name is updated.
        String type = contactEntity.getType();
        if("org".equals(type)){
            holder.imageView.setVisibility(View.GONE);
            // The first row has no row above it, so it never gets a separator.
            if(position == 0){
                holder.iv_separate.setVisibility(View.GONE);
            }else{
                // Looks at the previous item through getItem to decide whether this organisation
                // row starts right after a user row.
                HomeContactOrgEntity lastContactEntity = (HomeContactOrgEntity) getItem(position - 1);
                if("user".equals(lastContactEntity.getType())){
                    holder.iv_separate.setVisibility(View.VISIBLE);
                }else{
                    holder.iv_separate.setVisibility(View.GONE);
                }
            }
        }else if("user".equals(type)){
            holder.iv_separate.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            // The avatar is loaded only when isImageLayout accepts it. Otherwise default_header is
            // used, which also clears a recycled row's old avatar.
            if(StringUtils.isImageLayout(contactEntity.getAvatar())){
                imageLoader.displayImage(contactEntity.getAvatar(), holder.imageView);
            }else{
                holder.imageView.setImageResource(R.drawable.default_header);
            }
        }
        holder.tv_name.setText(contactEntity.getName());
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        ImageView iv_separate;
        TextView tv_name;
    }
}
