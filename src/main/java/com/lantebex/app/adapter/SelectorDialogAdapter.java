/*
 * Shows a list of plain strings for a selector dialog, one text row per string. The row at index 2
 * is drawn in home_tab_txt_sel_color and every other row in form_edit.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.activity.R;

import java.util.List;

public class SelectorDialogAdapter extends CTHAdapter<String> {
    public SelectorDialogAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectorDialogAdapter.HolderViewStatic viewContent = new SelectorDialogAdapter.HolderViewStatic();
        final String string =data.get(position);
        if(convertView ==null ){
            convertView=mInflater.inflate(R.layout.selector_dialog_list_item,null);
            viewContent.textView=(TextView)convertView.findViewById(R.id.textview);
            convertView.setTag(viewContent);
        }else{
            viewContent = (SelectorDialogAdapter.HolderViewStatic) convertView.getTag();
        }
        // The colour is set in both branches because rows are recycled; otherwise the highlight
        // could move onto other positions. For example, with four strings, only the third row is
        // highlighted.
        if(position == 2){
            viewContent.textView.setTextColor(context.getResources().getColor(R.color.home_tab_txt_sel_color));
        }else{
            viewContent.textView.setTextColor(context.getResources().getColor(R.color.form_edit));
        }
        viewContent.textView.setText(string);
        return convertView;
    }

    static class HolderViewStatic {
        TextView textView;
    }
}
