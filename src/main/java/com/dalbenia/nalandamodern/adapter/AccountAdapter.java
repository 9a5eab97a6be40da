/*
 * Adapts a list of ConversationItem accounts to list_item_account rows, one per item in list
 * order, and re-binds recycled row views in full. Each row shows the item's email address in the
 * name view, its join date in the class view and its extra-info string as the photo.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.ConversationItem;
import com.dalbenia.nalandamodern.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** The linked accounts of the drawer's "Select Account:" dialog: photo, student name and class of each. */
public class AccountAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<ConversationItem> accounts;

    public AccountAdapter(Context context, ArrayList<ConversationItem> accounts) {
        this.accounts = accounts;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates against the parent without attaching it, so the row keeps the list's layout
        // params.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_account, parent, false);
        }
        ConversationItem account = accounts.get(position);
        ImageView photoView = (ImageView) convertView.findViewById(R.id.img_profile_pic);
        ((TextView) convertView.findViewById(R.id.txv_name)).setText(account.getEmailAddress());
        ((TextView) convertView.findViewById(R.id.txv_class)).setText(account.getJoinDate());
        String photo = account.getExtraInfo();
        // A non-empty extra-info string is loaded by Picasso as a rounded photo resized to 100 by
        // 100 pixels and center-cropped. Null or empty shows the nopicture drawable, which also
        // replaces a photo left over on a recycled row.
        if (photo != null && photo.length() > 0) {
            Picasso.get().load(photo).transform(new RoundedTransformation(100, 2)).resize(100, 100).centerCrop().into(photoView);
        } else {
            photoView.setImageResource(R.drawable.nopicture);
        }
        return convertView;
    }
}
