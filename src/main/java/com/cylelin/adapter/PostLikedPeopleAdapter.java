/*
 * Shows a list of SearchPeopleModel members as rows with picture, name, username and a status
 * line, and sends a row tap back to the host screen that created the adapter. Each constructor
 * sets the list and one host field. onBindViewHolder fills a reused row from list.get(position)
 * and stores the position as a string tag, which the click listener parses to find the member
 * again. The chat host receives the position with the whole list, and every other host receives
 * the position with the member's user id. The list is read at bind and tap time, so the host must
 * notify the adapter after changing it.
 */
package com.cylelin.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylelin.chatmessaging.FragDialogChat;
import com.cylelin.commonutility.GlobalData;
import com.cylelin.mainapp.ActivityProfile;
import com.cylelin.mainapp.ActivitySinglePost;
import com.cylelin.mainapp.ActivityViewGymBuddies;
import com.cylelin.mainapp.FragPosts;
import com.cylelin.mainapp.FragProfile;
import com.cylelin.mainapp.R;
import com.cylelin.model.SearchPeopleModel;

import java.util.List;

/**
 * The member list inside the "Liked By", "Buddies Added" and "Send new message" dialogs. Each
 * host passes itself through its own constructor; a tap on a row goes back to that host's
 * onPostNameClick: FragDialogChat opens the chat with the member, the others the member's profile.
 */
public class PostLikedPeopleAdapter extends RecyclerView.Adapter<PostLikedPeopleAdapter.MyViewHolder> {

    /**
     * Read at bind and tap time; getItemCount returns its size, so an empty list shows no rows.
     */
    private List<SearchPeopleModel> list;

    /** Exactly one of these is set, by the constructor used. */
    private FragPosts fragPosts;
    private FragDialogChat fragDialogChat;
    private FragProfile fragProfile;
    private ActivityProfile activityProfile;
    private ActivitySinglePost activitySinglePost;
    private ActivityViewGymBuddies activityViewGymBuddies;

    /** The list is kept by reference: rows always show the host's list as it is now. */
    public PostLikedPeopleAdapter(FragPosts fragPosts, List<SearchPeopleModel> list) {
        this.fragPosts = fragPosts;
        this.list = list;
    }

    /**
     * The only host whose tap receives the whole list rather than a single user id.
     */
    public PostLikedPeopleAdapter(FragDialogChat fragDialogChat, List<SearchPeopleModel> list) {
        this.fragDialogChat = fragDialogChat;
        this.list = list;
    }

    public PostLikedPeopleAdapter(FragProfile fragProfile, List<SearchPeopleModel> list) {
        this.fragProfile = fragProfile;
        this.list = list;
    }

    public PostLikedPeopleAdapter(ActivityProfile activityProfile, List<SearchPeopleModel> list) {
        this.activityProfile = activityProfile;
        this.list = list;
    }

    public PostLikedPeopleAdapter(ActivitySinglePost activitySinglePost, List<SearchPeopleModel> list) {
        this.activitySinglePost = activitySinglePost;
        this.list = list;
    }

    public PostLikedPeopleAdapter(ActivityViewGymBuddies activityViewGymBuddies, List<SearchPeopleModel> list) {
        this.activityViewGymBuddies = activityViewGymBuddies;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the RecyclerView adds the row itself while the
        // parent's layout params still apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_postlikedpeople, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SearchPeopleModel data = list.get(position);
        holder.txtName.setText(data.getStr_name());
        holder.txtUsername.setText(data.getStr_username());
        // Gender is filled only by the buddies lists, the connection status by every host.
        holder.txtStatus.setText(GlobalData.join(data.getStr_gender(), data.getStr_connectionvalue()));
        // Set on every bind, because the holder is recycled and would otherwise keep the picture
        // of the member it showed before.
        GlobalData.loadImages(data.getStr_profile_pic(), holder.imgPic, R.drawable.dprofile);

        // The tag is rewritten on each bind because a recycled row still carries the position it
        // had before; the listener parses this tag instead of capturing position.
        holder.itemView.setTag("" + position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());
                // The user id is looked up for every host, although the chat branch ignores it and
                // takes the list.
                String userId = list.get(pos).getStr_people_obj_user_id();
                // Only the first non-null host in this order is called; a host passed to the
                // constructor as null leaves taps doing nothing.
                if (fragDialogChat != null)
                    fragDialogChat.onPostNameClick(pos, list);
                else if (fragPosts != null)
                    fragPosts.onPostNameClick(pos, userId);
                else if (fragProfile != null)
                    fragProfile.onPostNameClick(pos, userId);
                else if (activityProfile != null)
                    activityProfile.onPostNameClick(pos, userId);
                else if (activitySinglePost != null)
                    activitySinglePost.onPostNameClick(pos, userId);
                else if (activityViewGymBuddies != null)
                    activityViewGymBuddies.onPostNameClick(pos, userId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the four views of item_postlikedpeople, found once per inflated row so that binding
     * does no view lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgPic;
        public TextView txtName, txtUsername, txtStatus;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgPic = (ImageView) itemView.findViewById(R.id.img_likedpeople_pic);
            txtName = (TextView) itemView.findViewById(R.id.txt_likedpeople_name);
            txtUsername = (TextView) itemView.findViewById(R.id.txt_likedpeople_username);
            txtStatus = (TextView) itemView.findViewById(R.id.txt_likedpeople_status);

            // A Typeface is created from the asset file for every new holder and applied through
            // GlobalData.setFont to the row's mylayout group.
            Typeface font = Typeface.createFromAsset(itemView.getContext().getAssets(), "regularubuntu.ttf");
            GlobalData.setFont((ViewGroup) itemView.findViewById(R.id.mylayout), font);
        }
    }
}
