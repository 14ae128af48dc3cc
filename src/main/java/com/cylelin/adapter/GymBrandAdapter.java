package com.cylelin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylelin.commonutility.GlobalData;
import com.cylelin.mainapp.R;
import com.cylelin.mainapp.SignUpActivity;
import com.cylelin.model.GymBrandModel;

import java.util.List;

/**
 * Sign-up wizard step 1 (SignUpActivity and FbGpSignupLoginActivity): a grid of gym brands. The
 * picked brand is SignUpActivity.selectedBrandPos, which the hosts' "Next" checks; it is recorded
 * by this adapter's RecyclerTouchListener on the same tap that reaches the host's onClick.
 */
public class GymBrandAdapter extends RecyclerView.Adapter<GymBrandAdapter.MyViewHolder> {

    private List<GymBrandModel> list;

    public GymBrandAdapter(Context context, List<GymBrandModel> list) {
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_gymbrand, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final GymBrandModel data = list.get(position);
        holder.txtName.setText(data.getStr_gym_brand_name());
        GlobalData.loadImages(data.getStr_image(), holder.imgBrand, R.drawable.no_image);
        // The picked row gets the primary colour as its background; the others are white.
        holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(
                position == SignUpActivity.selectedBrandPos ? R.color.colorPrimary : R.color.white));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface ClickListener extends ProfilePicAdapter.ClickListener
    {
    }

    /** ProfilePicAdapter's touch listener that first records the tapped row as the picked one. */
    public static class RecyclerTouchListener extends ProfilePicAdapter.RecyclerTouchListener
    {
        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener)
        {
            super(context, recyclerView, new ProfilePicAdapter.ClickListener()
            {
                @Override
                public void onClick(View view, int position)
                {
                    // NO_POSITION while the row is being removed or changed: nothing to pick.
                    if (position != RecyclerView.NO_POSITION)
                    {
                        // Another brand makes the branch picked under the old one invalid.
                        if (position != SignUpActivity.selectedBrandPos)
                            SignUpActivity.selectedBranchPos = -1;
                        SignUpActivity.selectedBrandPos = position;
                        recyclerView.getAdapter().notifyDataSetChanged();
                        clickListener.onClick(view, position);
                    }
                }

                @Override
                public void onLongClick(View view, int position)
                {
                    clickListener.onLongClick(view, position);
                }
            });
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView imgBrand;
        public TextView txtName;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            this.imgBrand = (ImageView) itemView.findViewById(R.id.img_gymbrand);
            this.txtName = (TextView) itemView.findViewById(R.id.txt_gymbrandname);

            Typeface custom_font = Typeface.createFromAsset(itemView.getContext().getAssets(), "regularubuntu.ttf");
            GlobalData.setFont((ViewGroup) itemView.findViewById(R.id.mylayout), custom_font);
        }
    }
}
