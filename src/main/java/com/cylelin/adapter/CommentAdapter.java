package com.cylelin.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylelin.commonutility.GlobalData;
import com.cylelin.mainapp.ActivityProfile;
import com.cylelin.mainapp.ActivitySinglePost;
import com.cylelin.mainapp.ActivityViewComment;
import com.cylelin.mainapp.R;
import com.cylelin.model.CommentModel;

import java.util.List;

/**
 * Comment rows of a post. A tap on the commenter's name or picture opens the commenter's profile:
 * through ActivitySinglePost.onPostNameClick when that is the host, directly otherwise
 * (ActivityViewComment has no such method). Comments the hosts add locally have most fields "".
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.MyViewHolder> {

    private List<CommentModel> list;
    /** Only one of these two hosts is set, depending on the constructor used. */
    private ActivitySinglePost activitySinglePost;
    private ActivityViewComment activityViewComment;

    /** The list is kept by reference; the hosts add to it and then notify this adapter. */
    public CommentAdapter(List<CommentModel> list, ActivitySinglePost activitySinglePost) {
        this.list = list;
        this.activitySinglePost = activitySinglePost;
    }

    public CommentAdapter(List<CommentModel> list, ActivityViewComment activityViewComment) {
        this.list = list;
        this.activityViewComment = activityViewComment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_comment, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        CommentModel data = list.get(position);
        holder.txtName.setText(data.getStr_commenter_name());
        holder.txtGym.setText(GlobalData.join(data.getStr_commenter_gym(), data.getStr_commenter_gym_goal()));
        holder.txtComment.setText(data.getStr_post_comment_data());
        holder.txtTime.setText((GlobalData.orEmpty(data.getStr_comment_date()) + " " + GlobalData.orEmpty(data.getStr_comment_time())).trim());
        GlobalData.loadImages(data.getStr_commenter_image(), holder.imgUser, R.drawable.dprofile);

        // ActivityViewComment inserts new comments at 0 and announces only that row, so rows
        // below keep their old bind; the position is therefore taken from the holder at tap time
        // rather than from a tag set at bind time.
        View.OnClickListener openProfile = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION)
                    return;
                String userId = list.get(pos).getStr_comment_user_id();
                // Locally added comments carry no user id.
                if (userId == null || userId.length() == 0)
                    return;
                if (activitySinglePost != null) {
                    activitySinglePost.onPostNameClick(pos, userId);
                } else {
                    Intent profile = new Intent(activityViewComment, ActivityProfile.class);
                    profile.putExtra("user_id", userId);
                    activityViewComment.startActivity(profile);
                }
            }
        };
        holder.txtName.setOnClickListener(openProfile);
        holder.imgUser.setOnClickListener(openProfile);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgUser;
        public TextView txtName, txtGym, txtComment, txtTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgUser = (ImageView) itemView.findViewById(R.id.img_comment_user);
            txtName = (TextView) itemView.findViewById(R.id.txt_comment_name);
            txtGym = (TextView) itemView.findViewById(R.id.txt_comment_gym);
            txtComment = (TextView) itemView.findViewById(R.id.txt_comment_text);
            txtTime = (TextView) itemView.findViewById(R.id.txt_comment_time);

            Typeface font = Typeface.createFromAsset(itemView.getContext().getAssets(), "regularubuntu.ttf");
            GlobalData.setFont((ViewGroup) itemView.findViewById(R.id.mylayout), font);
        }
    }
}
