/*
 * Shows a list of profile photo thumbnails in a RecyclerView, and tapping a thumbnail opens
 * ActivitySinglePost for the post that photo belongs to, passing its id as the "postid" extra.
 * Rows are inflated from list_profileimages, and each bind loads the photo through
 * GlobalData.loadImages with no_image as the fallback. RecyclerTouchListener is a separate touch
 * helper that turns taps and long presses over a row into ClickListener callbacks.
 */
package com.cylelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylelin.commonutility.GlobalData;
import com.cylelin.mainapp.ActivitySinglePost;
import com.cylelin.mainapp.FragProfile;
import com.cylelin.mainapp.R;
import com.cylelin.model.ProfilePicModel;

import java.util.List;

public class ProfilePicAdapter extends RecyclerView.Adapter<ProfilePicAdapter.MyViewHolder> {

    private List<ProfilePicModel> list;
    Activity activity;
    FragProfile fragProfile;

    /**
     * Either constructor stores the list by reference together with the host it was given, and the
     * other host field stays null.
     */
    public ProfilePicAdapter(List<ProfilePicModel> list, FragProfile fragProfile) {
        this.list = list;
        this.fragProfile = fragProfile;

    }

    public ProfilePicAdapter(List<ProfilePicModel> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_profileimages, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final ProfilePicModel data = list.get(position);
        // The position is stored as a string tag and read back on click, so the listener uses the
        // row's position from the latest bind.
        holder.imgProfilePic.setTag(""+position);
        holder.imgProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos=Integer.parseInt(v.getTag().toString());
                // The photo's post id, not the image address, is what identifies the post to open.
                String postid= list.get(pos).getStr_photo_post__id();
                Intent singlePost = new Intent(holder.imgProfilePic.getContext(), ActivitySinglePost.class);
                singlePost.putExtra("postid", postid);
                holder.imgProfilePic.getContext().startActivity(singlePost);
            }
        });
        GlobalData.loadImages(data.getStr_photo_post__image(), holder.imgProfilePic, R.drawable.no_image);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface ClickListener
    {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener
    {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        /**
         * The gesture detector is built here around the given RecyclerView, so long presses can
         * find the row under the touch themselves.
         */
        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener)
        {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
            {
                @Override
                public boolean onSingleTapUp(MotionEvent e)
                {
                    // Returning true on tap-up makes gestureDetector.onTouchEvent return true for
                    // that event, which is what lets onInterceptTouchEvent report a click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e)
                {
                    // Long presses are reported from inside the detector using
                    // getChildAdapterPosition, while taps are reported in onInterceptTouchEvent
                    // using getChildPosition.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null)
                    {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
        {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // A click is reported only when there is a row under the touch, a listener is set and
            // the detector has seen a completed tap.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e))
            {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never takes over the touch stream, so rows and scrolling behave as
            // normal.
            return false;
        }

        /**
         * Both methods have empty bodies, since onInterceptTouchEvent never returns true and the
         * RecyclerView never sends the rest of a gesture here.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e)
        {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
        {

        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView imgProfilePic;


        public MyViewHolder(View itemView)
        {
            super(itemView);
            this.imgProfilePic = (ImageView) itemView.findViewById(R.id.img_profilepic);

        }
    }
}
