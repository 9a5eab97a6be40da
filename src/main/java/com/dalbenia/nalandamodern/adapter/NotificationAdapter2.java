/*
 * Binds a list of MessageLog entries to data-bound notification rows. Each row's binding receives
 * the message as its model and has the app typeface applied to its two text fields. A null list is
 * treated as empty.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.binding.CardModelItemBinding;
import com.dalbenia.nalandamodern.model.MessageLog;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.util.ArrayList;

public class NotificationAdapter2 extends BaseAdapter {
    private Context context;
    private ArrayList<MessageLog> notifications;
    private Typeface typeface;

    public NotificationAdapter2(Context context, final ArrayList<MessageLog> notifications) {
        this.context = context;
        this.notifications = notifications;
        typeface = AppUtils.getTypeface(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing on size().
        if (notifications == null) {
            return 0;
        }
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardModelItemBinding binding;
        // On first use, the binding is made from the newly inflated view and stored as that view's
        // tag. A recycled view returns its binding from the tag, so getRoot() is then convertView
        // itself.
        if (convertView == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_school_store_notifications, null);
            binding = DataBindingUtil.bind(view);
            view.setTag(binding);
        } else {
            binding = (CardModelItemBinding) convertView.getTag();
        }

        MessageLog notification = notifications.get(position);
        // Setting the model replaces whatever message the recycled binding showed before.
        binding.setModel(notification);

        binding.textPrimary.setTypeface(typeface);
        binding.textSecondary.setTypeface(typeface);

        return binding.getRoot();
    }
}
