/*
 * Binds a list of PostsModel entries to post cards in a RecyclerView and routes each action on a
 * card back to whichever of four hosts created the adapter. Each constructor stores one host and
 * sets referCode, and every click handler checks referCode to pick which host callback to call, so
 * only the stored host is ever called. onBindViewHolder fills the card's text and images and
 * stores the row position as a string tag on each clickable view, and each listener reads that tag
 * back to find its row. The like toggle updates the count and liked flag in the shared list before
 * notifying the host, while comment taps open ActivityViewComment directly.
 */
package com.cylelin.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylelin.commonutility.GlobalData;
import com.cylelin.commonutility.PreferenceConnector;
import com.cylelin.mainapp.ActivityProfile;
import com.cylelin.mainapp.ActivityViewComment;
import com.cylelin.mainapp.ActivityViewGymBuddies;
import com.cylelin.mainapp.FragPosts;
import com.cylelin.mainapp.FragProfile;
import com.cylelin.mainapp.R;
import com.cylelin.model.PostsModel;

import java.util.List;

/**
 * The list is held by reference, not copied: click handlers change its entries in place and pass
 * the same list to the host, so host and adapter see the same data.
 */
public class PostsAdapter extends RecyclerView.Adapter<PostsAdapter.MyViewHolder> {

    private List<PostsModel> list;
    private FragPosts fragPosts;
    private ActivityProfile activityProfile;
    private FragProfile fragProfile;
    /**
     * Starts at -1, but every constructor overwrites it with one of the four codes below, which
     * the click handlers then compare against.
     */
    private int referCode = -1;
    private ActivityViewGymBuddies activityViewGymBuddies;

    final int REFERLINK_FragPosts = 0;
    final int REFERLINK_ActivityProfile = 1;
    final int REFERLINK_FragProfile = 2;
    final int REFERLINK_ActivityViewGymBuddies = 3;

    /**
     * Each constructor sets exactly one host field, leaving the other three null, and sets the
     * matching referCode so that only that host is ever called.
     */
    public PostsAdapter(FragPosts fragPosts, List<PostsModel> list) {
        this.fragPosts = fragPosts;
        this.list = list;
        referCode = REFERLINK_FragPosts;
    }

    public PostsAdapter(ActivityProfile activityProfile, List<PostsModel> list) {
        this.activityProfile = activityProfile;
        this.list = list;
        referCode = REFERLINK_ActivityProfile;
    }

    public PostsAdapter(FragProfile fragProfile, List<PostsModel> list) {
        this.fragProfile = fragProfile;
        this.list = list;
        referCode = REFERLINK_FragProfile;
    }
    public PostsAdapter(ActivityViewGymBuddies activityViewGymBuddies, List<PostsModel> list) {
        this.activityViewGymBuddies = activityViewGymBuddies;
        this.list = list;
        referCode = REFERLINK_ActivityViewGymBuddies;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_post, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // data is used for most text fields, while some later lines read list.get(position) again,
        // which is the same entry.
        final PostsModel data = list.get(position);
        holder.postUserName.setText(data.getStr_name());
        holder.postGymName.setText(data.getStr_gym_name());
        holder.postGymGoal.setText(data.getGym_goal());
        // For a people-connected value of 12, this shows "12 people connected to " followed by the
        // poster's name.
        holder.postUserFrndCount.setText(data.getStr_people_connected()+" people connected to " +data.getStr_name());
        holder.postText.setText(data.getStr_post_content());
        holder.txtLikedFrndz.setText(data.getStr_post_likes() + " people liked ");
        holder.postCommentUserName.setText(data.getStr_last_commenter());
        holder.postCommentText.setText(data.getStr_last_comment());

        // Both labels are fixed text and do not depend on the post's data.
        holder.postCommentCount.setText(" View all comments");
        holder.txtJoinFrndz.setText("  None joined");

        holder.postTime.setText(data.getStr_post_date()+" "+data.getStr_post_time());

        // Only the exact string "0" leaves the like box unchecked, and any other value, such as
        // "1", checks it.
        if(data.getIsLiked().equals("0"))
        {
            holder.postLike.setChecked(false);
        }else{
            holder.postLike.setChecked(true);
        }

        // The position is stored as a string tag so the listener finds its row through the tag set
        // by the latest bind, not through a captured value.
        holder.postLike.setTag(""+position);
        holder.postLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                int pos = Integer.parseInt(view.getTag().toString());
                int no_of_likes = 0;

                // A like count that is null, empty or the text "null" is treated as zero, and any
                // other value must parse as an int.
                if (!(list.get(pos).getStr_post_likes() == null || list.get(pos).getStr_post_likes().equals("") || list.get(pos).getStr_post_likes().equals("null")))
                    no_of_likes = Integer.parseInt(list.get(pos).getStr_post_likes());

                // The CheckBox has already toggled when onClick runs, so isChecked is the new
                // state. For example, a count of "4" that gets checked becomes 5 with isLiked "1",
                // and unchecking it gives 3 with isLiked "0".
                if (holder.postLike.isChecked()) {
                    no_of_likes++;
                    list.get(pos).setIsLiked("1");
                } else {
                    // When the count is already zero, unchecking changes neither the count nor the
                    // liked flag, so the count never goes negative.
                    if (no_of_likes > 0) {
                        no_of_likes--;
                        list.get(pos).setIsLiked("0");
                    }
                }

                // The label is updated at once, before the host hears of the change.
                holder.txtLikedFrndz.setText(no_of_likes + " people liked ");

                // The new count is written back as a string so that a later rebind of this row
                // shows it instead of the old value.
                list.get(pos).setStr_post_likes(no_of_likes + "");

                // The host is told about the like only after the list entry is updated, so it
                // receives the post's new count and flag.
                if(referCode == REFERLINK_FragPosts)
                    fragPosts.onPostLikeClick(pos, list);
                else
                if(referCode == REFERLINK_ActivityProfile)
                    activityProfile.onPostLikeClick(pos, list);
                else
                if(referCode == REFERLINK_FragProfile)
                    fragProfile.onPostLikeClick(pos, list);
                else
                if(referCode==REFERLINK_ActivityViewGymBuddies)
                    activityViewGymBuddies.onPostLikeClick(pos, list);
            }
        });

        holder.txtLikedFrndz.setText(list.get(position).getStr_post_likes() + " people liked ");
        // The liked-users label gets its own position tag so that its handler finds the row the
        // same way the like box does.
        holder.txtLikedFrndz.setTag(""+position);
        holder.txtLikedFrndz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());
                // When the count is missing, empty or "null", the empty statement makes the tap do
                // nothing.
                if ((list.get(pos).getStr_post_likes() == null
                        || list.get(pos).getStr_post_likes().equalsIgnoreCase("") || list.get(pos).getStr_post_likes().equalsIgnoreCase("null")));
                else {
                    // The liked-users list is requested only when the count parses to a number
                    // above zero, so a tap on "0 people liked" does nothing.
                    if (Integer.parseInt(list.get(pos).getStr_post_likes()) > 0) {
                        if(referCode == REFERLINK_FragPosts)
                            fragPosts.onPostLikedUserLists(pos, list);
                        else
                        if(referCode == REFERLINK_ActivityProfile)
                            activityProfile.onPostLikedUserLists(pos, list);
                        else
                        if(referCode == REFERLINK_FragProfile)
                            fragProfile.onPostLikedUserLists(pos, list);
                        else
                        if(referCode == REFERLINK_ActivityViewGymBuddies)
                            activityViewGymBuddies.onPostLikedUserLists(pos, list);
                    }
                }
            }
        });

        // The stored post-image prefix read from preferences defaults to an empty string when it
        // is not set.
        String preURl = PreferenceConnector.readString(holder.postImage.getContext(), "preurl_post", "");
        // A second form of the prefix with each escaped "\/" turned into "/" is built, so a post
        // image matching either form counts as having no image.
        String preURl1 = preURl.replace("\\/", "/");
        // The post image is shown only when its value is non-empty and is neither form of the bare
        // prefix, and otherwise the image view is removed from the layout with GONE.
        if ((!list.get(position).getStr_post_image().equals("")) &&
                (!list.get(position).getStr_post_image().equals(preURl))
                && (!list.get(position).getStr_post_image().equals(preURl1))) {
            GlobalData.loadRoundCornerImages(list.get(position).getStr_post_image(), holder.postImage, R.drawable.no_image);
            holder.postImage.setVisibility(View.VISIBLE);
        } else {
            holder.postImage.setVisibility(View.GONE);
        }

        // Tapping the comment icon and tapping the comment area open the same screen, passing the
        // row's post id as the "postid" extra.
        holder.postComment.setTag(""+position);
        holder.postComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewComment = new Intent(holder.postComment.getContext(), ActivityViewComment.class);
                int pos = Integer.parseInt(v.getTag().toString());
                viewComment.putExtra("postid", list.get(pos).getStr_post_id());
                holder.postComment.getContext().startActivity(viewComment);
            }
        });
        holder.rlayComment.setTag(""+position);
        holder.rlayComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewComment = new Intent(holder.postComment.getContext(), ActivityViewComment.class);
                int pos = Integer.parseInt(v.getTag().toString());
                viewComment.putExtra("postid", list.get(pos).getStr_post_id());
                holder.postComment.getContext().startActivity(viewComment);
            }
        });

        // The join control is disabled on the viewer's own posts, which is when the post's user id
        // equals the "userid" stored in preferences.
        if(list.get(position).getStr_user_id()
                .equals(PreferenceConnector.readString(holder.postJoin.getContext(), "userid", "")))
            holder.postJoin.setEnabled(false);
        else
            holder.postJoin.setEnabled(true);

        holder.postJoin.setTag(""+position);
        holder.postJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes a trace message through GlobalData.print before the join is passed to the
                // host.
                GlobalData.print("adapter");
                int pos = Integer.parseInt(v.getTag().toString());
                if(referCode == REFERLINK_FragPosts)
                    fragPosts.onPostLikeJoin(pos, list);
                else
                if(referCode == REFERLINK_ActivityProfile)
                    activityProfile.onPostLikeJoin(pos, list);
                else
                if(referCode == REFERLINK_FragProfile)
                    fragProfile.onPostLikeJoin(pos, list);
                else
                if(referCode == REFERLINK_ActivityViewGymBuddies)
                    activityViewGymBuddies.onPostLikeJoin(pos, list);
            }
        });

        // The poster's picture falls back to the dprofile drawable.
        GlobalData.loadImages(data.getStr_profile_pic(), holder.imgPostUser, R.drawable.dprofile);

        // The comment box avatar shows the viewer's own "profilepic" from preferences, not the
        // poster's, so it is the same on every row.
        GlobalData.loadImages(PreferenceConnector.readString(holder.commentUserImage.getContext(), "profilepic", ""),
                holder.commentUserImage, R.drawable.dprofile);

        holder.postUserName.setTag(""+position);

        holder.postUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());
                // A tap on the name sends the poster's user id to the host. When the adapter was
                // built by FragProfile, no branch matches and the tap does nothing.
                if (referCode == REFERLINK_FragPosts)
                    fragPosts.onPostNameClick(pos, list.get(pos).getStr_user_id());
                else if (referCode == REFERLINK_ActivityProfile)
                    activityProfile.onPostNameClick(pos, list.get(pos).getStr_user_id());
                else if (referCode != REFERLINK_FragProfile && referCode == REFERLINK_ActivityViewGymBuddies)
                    activityViewGymBuddies.onPostNameClick(pos, list.get(pos).getStr_user_id());
            }
        });

        holder.imgPostUser.setTag(""+position);
        // A tap on the avatar runs the same dispatch as a tap on the name.
        holder.imgPostUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());
                if (referCode == REFERLINK_FragPosts)
                    fragPosts.onPostNameClick(pos, list.get(pos).getStr_user_id());
                else if (referCode == REFERLINK_ActivityProfile)
                    activityProfile.onPostNameClick(pos, list.get(pos).getStr_user_id());
                else if (referCode != REFERLINK_FragProfile && referCode == REFERLINK_ActivityViewGymBuddies)
                    activityViewGymBuddies.onPostNameClick(pos, list.get(pos).getStr_user_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Callback for row taps and long presses, which RecyclerTouchListener delivers along with the
     * row's view and position.
     */
    public interface ClickListener
    {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    /**
     * Watches touches on the whole RecyclerView instead of single rows.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener
    {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
        {
            // Finds the row under the touch point. A tap is reported only when a row is there, a
            // listener is set and the gesture detector takes the event as handled.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e))
            {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never steals the event, so the rows' own click listeners still
            // receive it.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e)
        {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
        {

        }
    }


    /**
     * Looks up every child view once when the row is created, so each bind only sets values and
     * listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgPostUser, commentUserImage, postImage;
        public CheckBox postLike;
        public ImageView postComment, postJoin;
        public TextView postUserName, postGymName, postGymGoal, postUserFrndCount, txtLikedFrndz, txtJoinFrndz, postCommentUserName, postCommentText, postCommentCount,
                postText, postTime, postCommentTv;
        public RelativeLayout rlayComment;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imgPostUser = (ImageView) itemView.findViewById(R.id.post_imageuser);
            this.commentUserImage = (ImageView) itemView.findViewById(R.id.comment_userimage);
            this.postImage = (ImageView) itemView.findViewById(R.id.post_image);
            this.postLike = (CheckBox) itemView.findViewById(R.id.post_like);
            this.postComment = (ImageView) itemView.findViewById(R.id.post_comment);
            this.postJoin = (ImageView) itemView.findViewById(R.id.post_join);

            this.postUserName = (TextView) itemView.findViewById(R.id.post_username);
            this.postGymName = (TextView) itemView.findViewById(R.id.post_gymname);
            this.postGymGoal = (TextView) itemView.findViewById(R.id.post_gymgoal);
            this.postUserFrndCount = (TextView) itemView.findViewById(R.id.post_userfrndzcount);
            this.txtLikedFrndz = (TextView) itemView.findViewById(R.id.post_likedfrndz);
            this.txtJoinFrndz = (TextView) itemView.findViewById(R.id.post_joinfrndz);
            this.postCommentUserName = (TextView) itemView.findViewById(R.id.post_commentusername);
            this.postCommentText = (TextView) itemView.findViewById(R.id.post_commenttxt);
            this.postCommentCount = (TextView) itemView.findViewById(R.id.post_commentcount);
            this.postText = (TextView) itemView.findViewById(R.id.post_text);
            this.postTime = (TextView) itemView.findViewById(R.id.post_time);
            this.postCommentTv = (TextView) itemView.findViewById(R.id.post_commentedittext);

            this.rlayComment = (RelativeLayout) itemView.findViewById(R.id.lay_comment);
            //font


            String fontPath = "regularubuntu.ttf";
            if(!fontPath.equals("")) {
                Typeface custom_font = Typeface.createFromAsset(itemView.getContext().getAssets(), fontPath);
                ViewGroup mainLayout = (ViewGroup) itemView.findViewById(R.id.mylayout);
                GlobalData.setFont(mainLayout, custom_font);
            }
        }
    }
}
