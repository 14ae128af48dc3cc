package com.cylelin.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylelin.commonutility.GlobalData;
import com.cylelin.mainapp.FbGpSignupLoginActivity;
import com.cylelin.mainapp.R;
import com.cylelin.mainapp.SignUpActivity;

import java.util.List;

/**
 * Sign-up wizard step 4 (SignUpActivity and FbGpSignupLoginActivity): the user's own gender, from
 * the hosts' list ("Male", "FeMale"). The hosts attach no touch listener, so a tap on a row is
 * handled here: it records SignUpActivity.selectedGenderPos (which the hosts' "Next" checks) and
 * puts the item into the host's strGender, the value sent as "gender" in user_register.
 */
public class GymGenderAdapter extends RecyclerView.Adapter<GymGenderAdapter.MyViewHolder> {

    private List<String> list;
    /**
     * Only one of these two hosts is set, depending on the constructor used.
     */
    private SignUpActivity signUpActivity;
    private FbGpSignupLoginActivity fbGpSignupLoginActivity;

    public GymGenderAdapter(SignUpActivity signUpActivity, List<String> list) {
        this.signUpActivity = signUpActivity;
        this.list = list;
    }

    public GymGenderAdapter(FbGpSignupLoginActivity fbGpSignupLoginActivity, List<String> list) {
        this.fbGpSignupLoginActivity = fbGpSignupLoginActivity;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_gymgender, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.txtGender.setText(list.get(position));
        // The picked row gets the primary colour as its background; the others are white.
        holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(
                position == SignUpActivity.selectedGenderPos ? R.color.colorPrimary : R.color.white));

        // The position is kept as a tag and refreshed on each bind, so a recycled row picks the
        // item it shows now.
        holder.itemView.setTag("" + position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());
                SignUpActivity.selectedGenderPos = pos;
                if (signUpActivity != null)
                    signUpActivity.strGender = list.get(pos);
                else
                    fbGpSignupLoginActivity.strGender = list.get(pos);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView txtGender;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            this.txtGender = (TextView) itemView.findViewById(R.id.txt_gender);

            Typeface custom_font = Typeface.createFromAsset(itemView.getContext().getAssets(), "regularubuntu.ttf");
            GlobalData.setFont((ViewGroup) itemView.findViewById(R.id.mylayout), custom_font);
        }
    }
}
