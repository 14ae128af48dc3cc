/*
 * Binds SearchPostModel search results to item_searchpost rows with the author, time, content,
 * like and comment counts, an optional post picture and a like box. A like tap recomputes the
 * count from the model, writes the new count and like flag back into the shared list and updates
 * the row's label. Only then does it call FragSearch.onPostLikeClick with the whole list, so the
 * host sees values that are already updated. Each clickable view stores its position as a string
 * tag, which is read at tap time to find the post.
 */
package com.cylelin.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylelin.commonutility.GlobalData;
import com.cylelin.commonutility.PreferenceConnector;
import com.cylelin.mainapp.FragSearch;
import com.cylelin.mainapp.R;
import com.cylelin.model.SearchPostModel;

import java.util.List;

/**
 * Posts found by FragSearch. The like box updates the row's count at once and then calls
 * FragSearch.onPostLikeClick; a tap on the author's name or picture calls
 * FragSearch.onPostNameClick with the author's id.
 */
public class SearchPostAdapter extends RecyclerView.Adapter<SearchPostAdapter.MyViewHolder> {

    private List<SearchPostModel> list;
    private FragSearch fragSearch;

    /** The list is kept by reference, and the like state and count are written back into it. */
    public SearchPostAdapter(List<SearchPostModel> list, FragSearch fragSearch) {
        this.list = list;
        this.fragSearch = fragSearch;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_searchpost, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        SearchPostModel data = list.get(position);
        holder.txtName.setText(data.getStr_post_name());
        // The trim drops the joining space when the date or the time part is empty.
        holder.txtTime.setText((GlobalData.orEmpty(data.getStr_post_date()) + " " + GlobalData.orEmpty(data.getStr_post_time())).trim());
        holder.txtContent.setText(data.getStr_post_content());
        // A missing, "null" or non-numeric count is shown as 0 people liked.
        holder.txtLikes.setText(likes(data) + " people liked");
        // orZero maps null, empty or "null" to 0, and any other text is shown as it is, since
        // unlike the like count this count is not parsed.
        holder.txtComments.setText(orZero(data.getStr_post_comment()) + " comments");
        GlobalData.loadImages(data.getStr_profile_pic(), holder.imgUser, R.drawable.dprofile);

        // As in PostsAdapter, a picture that is empty or only the "preurl_post" prefix means none.
        String image = GlobalData.orEmpty(data.getStr_post_image());
        String preUrl = PreferenceConnector.readString(holder.imgPost.getContext(), "preurl_post", "");
        // The prefix is compared both as stored and with JSON-escaped slashes turned into plain
        // ones, so a picture field that holds only the bare prefix, in either form, hides the
        // image view.
        if (image.length() > 0 && !image.equals(preUrl) && !image.equals(preUrl.replace("\\/", "/"))) {
            GlobalData.loadImages(image, holder.imgPost, R.drawable.no_image);
            holder.imgPost.setVisibility(View.VISIBLE);
        } else {
            // Visibility is set in both branches, since a recycled holder keeps the visibility of
            // the post it showed before.
            holder.imgPost.setVisibility(View.GONE);
        }

        // FragSearch puts the like state ("" when unknown) in the activeflag slot; "1" is liked.
        holder.chkLike.setChecked("1".equals(data.getStr_activeflag()));
        // setChecked does not fire an OnClickListener, so restoring the state on bind never counts
        // as a like.
        holder.chkLike.setTag("" + position);
        holder.chkLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());
                SearchPostModel post = list.get(pos);
                // The box has already toggled, so isChecked is the new state.
                boolean isLiked = holder.chkLike.isChecked();
                // The count starts from the model, not the label: "5" checked gives 6, "5"
                // unchecked gives 4, and "0" unchecked stays 0 because the count never goes below
                // zero.
                int count = likes(post);
                if (isLiked)
                    count++;
                else if (count > 0)
                    count--;
                // Written back before the host call, so a later rebind and onPostLikeClick both
                // see the new count and the flag "1" or "0".
                post.setStr_post_likes("" + count);
                post.setStr_activeflag(isLiked ? "1" : "0");
                holder.txtLikes.setText(count + " people liked");
                fragSearch.onPostLikeClick(pos, list, isLiked);
            }
        });

        View.OnClickListener openProfile = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());
                fragSearch.onPostNameClick(pos, list.get(pos).getStr_user_id());
            }
        };
        holder.txtName.setTag("" + position);
        holder.txtName.setOnClickListener(openProfile);
        holder.imgUser.setTag("" + position);
        holder.imgUser.setOnClickListener(openProfile);
    }

    /** The like count, with a missing or non-numeric count taken as 0. */
    private static int likes(SearchPostModel post) {
        try {
            // For example "12" gives 12, "null" becomes "0" and gives 0, and "12k" throws and
            // gives 0.
            return Integer.parseInt(orZero(post.getStr_post_likes()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String orZero(String value) {
        // Only null, the empty string and the literal text null become "0"; whitespace or any
        // other text passes through unchanged.
        return value == null || value.length() == 0 || value.equals("null") ? "0" : value;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An inner class; the bind method's holder parameter is final so that the like listener can
     * reach chkLike and txtLikes.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgUser, imgPost;
        public TextView txtName, txtTime, txtContent, txtLikes, txtComments;
        public CheckBox chkLike;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgUser = (ImageView) itemView.findViewById(R.id.img_searchpost_user);
            imgPost = (ImageView) itemView.findViewById(R.id.img_searchpost_image);
            txtName = (TextView) itemView.findViewById(R.id.txt_searchpost_name);
            txtTime = (TextView) itemView.findViewById(R.id.txt_searchpost_time);
            txtContent = (TextView) itemView.findViewById(R.id.txt_searchpost_content);
            txtLikes = (TextView) itemView.findViewById(R.id.txt_searchpost_likes);
            txtComments = (TextView) itemView.findViewById(R.id.txt_searchpost_comments);
            chkLike = (CheckBox) itemView.findViewById(R.id.chk_searchpost_like);

            Typeface font = Typeface.createFromAsset(itemView.getContext().getAssets(), "regularubuntu.ttf");
            GlobalData.setFont((ViewGroup) itemView.findViewById(R.id.mylayout), font);
        }
    }
}
