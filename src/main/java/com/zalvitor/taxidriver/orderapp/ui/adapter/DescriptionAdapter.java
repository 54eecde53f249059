/*
 * Lists help entries by title and, on a tap, opens that entry in the main activity. The tap
 * handler checks three cases in order: a title equal to the developer-message string, then a
 * non-empty body, then non-empty sub-entries. Each match calls a different activity method. When
 * none matches, it only logs.
 */
package com.zalvitor.taxidriver.orderapp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.orderapp.R;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonBodyItem;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonDescription;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

import logging.LogHelper;

public class DescriptionAdapter extends RecyclerView.Adapter<DescriptionAdapter.ViewHolder> {
    /**
     * May be null, in which case the list has zero items.
     */
    private final GsonDescription[] mArray;
    private final ActivityMain mActivityMain;

    public DescriptionAdapter(ActivityMain activityMain, GsonDescription[] array) {
        this.mActivityMain = activityMain;
        this.mArray = array;
        this.notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        if (mArray == null) return 0;
        return mArray.length;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_description, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(mArray[position].title);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvTitle);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses the holder's current adapter position to find the tapped entry in the array.
            GsonDescription gsonDescription = mArray[getAdapterPosition()];
            String developer = mActivityMain.getString(R.string.title_message_to_developers);
            // The title is compared with the localized developer-message string; on a match the
            // entry's id is overwritten with "DEVELOPER" in the shared array element before it is
            // shown.
            if (developer.equals(gsonDescription.title)) {
                gsonDescription.id = "DEVELOPER";
                mActivityMain.showDescription(gsonDescription);
                return;
            }
            GsonBodyItem[] bodyItems = gsonDescription.body;
            // Body content takes precedence over sub-entries; an entry with both opens as a
            // description.
            if (bodyItems != null && bodyItems.length != 0) {
                mActivityMain.showDescription(gsonDescription);
            } else {
                GsonDescription[] gsonDescriptions = gsonDescription.subs;
                // An entry with neither body nor sub-entries shows nothing and is only logged.
                if (gsonDescriptions == null || gsonDescriptions.length == 0) {
                    LogHelper.log("empty subs");
                } else {
                    mActivityMain.showHelp(gsonDescription.title, gsonDescription.subs);
                }
            }
        }
    }
}
