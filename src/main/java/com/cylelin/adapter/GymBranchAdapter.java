package com.cylelin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylelin.commonutility.GlobalData;
import com.cylelin.mainapp.R;
import com.cylelin.mainapp.SignUpActivity;
import com.cylelin.model.GymBranchModel;

import java.util.List;

/**
 * Sign-up wizard step 2 (SignUpActivity and FbGpSignupLoginActivity): the branches of the picked
 * brand; each row shows the brand's image and the branch name. The picked branch is
 * SignUpActivity.selectedBranchPos, which the hosts' "Next" checks; it is recorded by this
 * adapter's RecyclerTouchListener on the same tap that reaches the host's onClick (which takes the
 * branch id as gymId).
 */
public class GymBranchAdapter extends RecyclerView.Adapter<GymBranchAdapter.MyViewHolder> {

    private List<GymBranchModel> list;

    public GymBranchAdapter(Context context, List<GymBranchModel> list) {
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_gymbranch, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final GymBranchModel data = list.get(position);
        holder.txtName.setText(data.getName());
        GlobalData.loadImages(data.getImage(), holder.imgBranch, R.drawable.no_image);
        // The picked row gets the primary colour as its background; the others are white.
        holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(
                position == SignUpActivity.selectedBranchPos ? R.color.colorPrimary : R.color.white));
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
         * onSingleTapUp returns true, so the detector reports true only when a tap ends and
         * onClick fires once per tap.
         */
        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener)
        {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
            {
                @Override
                public boolean onSingleTapUp(MotionEvent e)
                {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e)
                {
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
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e))
            {
                int position = rv.getChildAdapterPosition(child);
                // NO_POSITION while the row is being removed or changed: nothing to pick.
                if (position != RecyclerView.NO_POSITION)
                {
                    SignUpActivity.selectedBranchPos = position;
                    rv.getAdapter().notifyDataSetChanged();
                    clickListener.onClick(child, position);
                }
            }
            // false: scrolling and child touch handling go on as normal.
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

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView imgBranch;
        public TextView txtName;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            this.imgBranch = (ImageView) itemView.findViewById(R.id.img_gymbranch);
            this.txtName = (TextView) itemView.findViewById(R.id.txt_gymbranchname);

            Typeface custom_font = Typeface.createFromAsset(itemView.getContext().getAssets(), "regularubuntu.ttf");
            GlobalData.setFont((ViewGroup) itemView.findViewById(R.id.mylayout), custom_font);
        }
    }
}
