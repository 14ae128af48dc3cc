/*
 * Turns each notification into one sentence built by the static text helper and shows it in a
 * single TextView. At bind time the row position is stored as a string tag. A tap parses the tag,
 * reads that entry's post id from the shared list and starts ActivitySinglePost from the host
 * activity with the id as an extra.
 */
package com.cylelin.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylelin.commonutility.GlobalData;
import com.cylelin.mainapp.ActivitySinglePost;
import com.cylelin.mainapp.ActivityViewNotification;
import com.cylelin.mainapp.R;
import com.cylelin.model.NotificationModel;

import java.util.List;

/**
 * Notifications about the member's posts ("Ann and 2 others commented on your post"). A tap opens
 * the post in ActivitySinglePost under the extra "postid".
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    private List<NotificationModel> list;
    private ActivityViewNotification activity;

    /** The list is kept by reference. */
    public NotificationAdapter(List<NotificationModel> list, ActivityViewNotification activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.txtText.setText(text(list.get(position)));

        holder.itemView.setTag("" + position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());
                // The host activity serves as the intent's context and also starts the activity,
                // so this adapter needs no Context of its own.
                Intent singlePost = new Intent(activity, ActivitySinglePost.class);
                singlePost.putExtra("postid", list.get(pos).getStr_post_id());
                activity.startActivity(singlePost);
            }
        });
    }

    /**
     * The last member who acted, the others counted after them, and what they did: noti_type
     * "comment" (the only type the app's backend sends) reads "commented on", "like" "liked".
     */
    private static String text(NotificationModel data) {
        String who = GlobalData.orEmpty(data.getStr_last_commenter());
        int count;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text. Either case falls back to a count of 1, which shows the name alone.
            count = Integer.parseInt(data.getStr_comment_count());
        } catch (NumberFormatException e) {
            count = 1;
        }
        // The count includes the named member, so one is subtracted for the others. For example, 2
        // gives "name and 1 other" and 5 gives "name and 4 others". A count of 1, 0 or below adds
        // nothing.
        if (count == 2)
            who += " and 1 other";
        else if (count > 2)
            who += " and " + (count - 1) + " others";
        // The match ignores case, so "LIKE" also reads "liked". Any other type, null included,
        // reads "commented on".
        String did = "like".equalsIgnoreCase(data.getStr_noti_type()) ? "liked" : "commented on";
        return who + " " + did + " your post";
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtText;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtText = (TextView) itemView.findViewById(R.id.txt_notification_text);

            // The asset font is applied to the views under mylayout for every holder created.
            Typeface font = Typeface.createFromAsset(itemView.getContext().getAssets(), "regularubuntu.ttf");
            GlobalData.setFont((ViewGroup) itemView.findViewById(R.id.mylayout), font);
        }
    }
}
