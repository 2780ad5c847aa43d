/*
 * Shows ThreeElementsEntity items as rows with an image, a title and a description, and can
 * replace the first row with a consult layout. It extends BaseAdapter directly and inflates a new
 * view on every call, ignoring convertView. Because of that, no view state carries over from one
 * row to another.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.activity.R;
import com.lantebex.app.entity.ThreeElementsEntity;

import java.util.List;

public class ThreeElementsAdapter extends BaseAdapter {
    private List<ThreeElementsEntity> data;
    private LayoutInflater inflater;
    /**
     * Defaults to showing the consult row at the top.
     */
    private boolean isShowConsult = true;
    public ThreeElementsAdapter(Context c, List<ThreeElementsEntity> data) {
        inflater = LayoutInflater.from(c);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Only stores the flag; nothing is redrawn until the list asks for its views again.
     */
    public void setShowConsult(boolean showConsult) {
        isShowConsult = showConsult;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // When isShowConsult is true, position 0 shows the consult layout and data item 0 is never
        // read, while the count stays at data.size(). For example, five items show the consult row
        // and then items 1 to 4.
        if(position == 0 && isShowConsult){
            view = inflater.inflate(R.layout.consult, null);
        }else {
            view = inflater.inflate(R.layout.three_elements_item, null);
            ImageView img = (ImageView) view.findViewById(R.id.img_image);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            TextView describe = (TextView) view.findViewById(R.id.tv_describe);
            ThreeElementsEntity t = data.get(position);

            // An image resource id of 0 hides the image view; any other id is set as the image.
            if (t.getImg() == 0) {
                img.setVisibility(View.GONE);
            } else {
                img.setImageResource(t.getImg());
            }
            title.setText(t.getTitle());
            // The description may be a plain String or a Spanned. Any other type, or null, leaves
            // the text empty as it was inflated.
            Object descObj = t.getDescribe();
            if (descObj instanceof String) {
                describe.setText((String) descObj);
            } else if (descObj instanceof Spanned) {
                describe.setText((Spanned) descObj);
            }
        }
        return view;
    }

}
