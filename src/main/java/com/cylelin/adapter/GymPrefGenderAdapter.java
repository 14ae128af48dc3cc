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
 * Sign-up wizard step 4 (SignUpActivity and FbGpSignupLoginActivity): the gender the user prefers
 * to train with, from the hosts' list ("Male", "FeMale"). The hosts attach no touch listener, so a
 * tap on a row is handled here: it records SignUpActivity.selectedPrefGenderPos and puts the item
 * into the host's strPrefGender, the value sent as "pref_gender" in user_register.
 */
public class GymPrefGenderAdapter extends RecyclerView.Adapter<GymPrefGenderAdapter.MyViewHolder> {

    private List<String> list;
    /**
     * Only one of these two hosts is set, depending on the constructor used.
     */
    private SignUpActivity signUpActivity;
    private FbGpSignupLoginActivity fbGpSignupLoginActivity;

    public GymPrefGenderAdapter(SignUpActivity signUpActivity, List<String> list) {
        this.signUpActivity = signUpActivity;
        this.list = list;
    }

    public GymPrefGenderAdapter(FbGpSignupLoginActivity fbGpSignupLoginActivity, List<String> list) {
        this.fbGpSignupLoginActivity = fbGpSignupLoginActivity;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_gymprefgender, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.txtPrefGender.setText(list.get(position));
        // The picked row gets the primary colour as its background; the others are white.
        holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(
                position == SignUpActivity.selectedPrefGenderPos ? R.color.colorPrimary : R.color.white));

        // The position is kept as a tag and refreshed on each bind, so a recycled row picks the
        // item it shows now.
        holder.itemView.setTag("" + position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());
                SignUpActivity.selectedPrefGenderPos = pos;
                if (signUpActivity != null)
                    signUpActivity.strPrefGender = list.get(pos);
                else
                    fbGpSignupLoginActivity.strPrefGender = list.get(pos);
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
        public TextView txtPrefGender;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            this.txtPrefGender = (TextView) itemView.findViewById(R.id.txt_prefgender);

            Typeface custom_font = Typeface.createFromAsset(itemView.getContext().getAssets(), "regularubuntu.ttf");
            GlobalData.setFont((ViewGroup) itemView.findViewById(R.id.mylayout), custom_font);
        }
    }
}
