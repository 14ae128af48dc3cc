/*
 * Shows a gym's buddies as rows with a name, gym goal and profile picture. The whole row is
 * clickable. Each bind stores the row position as a string tag on the item view. A tap parses that
 * tag back, looks up the buddy in the shared list and passes the index and the buddy's user id to
 * the host's onPostNameClick.
 */
package com.cylelin.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylelin.commonutility.GlobalData;
import com.cylelin.mainapp.ActivityViewGymBuddies;
import com.cylelin.mainapp.R;
import com.cylelin.model.GymBuddyModel;

import java.util.List;

/**
 * The buddies of a gym, in ActivityViewGymBuddies' horizontal strip. A tap calls the host's
 * onPostNameClick with the buddy's id, which opens the buddy's profile.
 */
public class GymBuddyAdapter extends RecyclerView.Adapter<GymBuddyAdapter.MyViewHolder> {

    private List<GymBuddyModel> list;
    private ActivityViewGymBuddies activity;

    /** The list is kept by reference. */
    public GymBuddyAdapter(List<GymBuddyModel> list, ActivityViewGymBuddies activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gymbuddy, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        GymBuddyModel data = list.get(position);
        holder.txtName.setText(data.getStr_name());
        holder.txtGoal.setText(data.getStr_gym_goal());
        // The dprofile drawable is passed along with the picture address for GlobalData.loadImages
        // to use.
        GlobalData.loadImages(data.getStr_profile_pic(), holder.imgPic, R.drawable.dprofile);

        // The tag is refreshed on every bind, so a recycled row view reports the position it
        // currently displays. For example, position 2 is stored as "2".
        holder.itemView.setTag("" + position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());
                // The user id is read from the list at tap time, not captured at bind time, so it
                // comes from whatever the list holds at that index when tapped.
                activity.onPostNameClick(pos, list.get(pos).getStr_user_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgPic;
        public TextView txtName, txtGoal;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgPic = (ImageView) itemView.findViewById(R.id.img_gymbuddy_pic);
            txtName = (TextView) itemView.findViewById(R.id.txt_gymbuddy_name);
            txtGoal = (TextView) itemView.findViewById(R.id.txt_gymbuddy_goal);

            // Each holder loads the asset font and applies it to the views under mylayout.
            Typeface font = Typeface.createFromAsset(itemView.getContext().getAssets(), "regularubuntu.ttf");
            GlobalData.setFont((ViewGroup) itemView.findViewById(R.id.mylayout), font);
        }
    }
}
