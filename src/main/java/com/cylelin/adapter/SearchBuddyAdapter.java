package com.cylelin.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylelin.commonutility.GlobalData;
import com.cylelin.mainapp.FragSearch;
import com.cylelin.mainapp.MainActivity;
import com.cylelin.mainapp.R;
import com.cylelin.model.SearchBuddyModel;

import java.util.List;

/**
 * Gym buddies found by FragSearch, each with a connect button labelled by
 * MainActivity.ConnectButtonWork from the connection status and the send/receive flag. The button
 * calls FragSearch.SendRequest; a tap on the name or picture calls FragSearch.onPostNameClick with
 * the buddy's id.
 */
public class SearchBuddyAdapter extends RecyclerView.Adapter<SearchBuddyAdapter.MyViewHolder> {

    private FragSearch fragSearch;
    private List<SearchBuddyModel> list;

    /** The list is kept by reference: FragSearch appends further pages and notifies. */
    public SearchBuddyAdapter(FragSearch fragSearch, List<SearchBuddyModel> list) {
        this.fragSearch = fragSearch;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_searchbuddy, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SearchBuddyModel data = list.get(position);
        holder.txtName.setText(data.getStr_name());
        holder.txtUsername.setText(data.getStr_username());
        holder.txtGym.setText(join(data.getStr_gym_name(), data.getStr_gym_goal()));
        holder.txtAboutMe.setText(data.getStr_about_me());
        GlobalData.loadImages(data.getStr_profile_pic(), holder.imgPic, R.drawable.dprofile);

        // A status that ConnectButtonWork does not know keeps this text, as FragSearch does with
        // the status of a user_connect reply.
        holder.btnConnect.setText(orEmpty(data.getStr_connection_status()));
        holder.btnConnect.setVisibility(View.VISIBLE);
        MainActivity.ConnectButtonWork(orEmpty(data.getStr_connection_status()), holder.btnConnect,
                orEmpty(data.getStrSenderReceiver()), null);
        holder.btnConnect.setTag("" + position);
        holder.btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());
                SearchBuddyModel buddy = list.get(pos);
                // SendRequest(button, receiver id, connection status, send/receive flag)
                fragSearch.SendRequest((Button) view, buddy.getStr_user_id(),
                        orEmpty(buddy.getStr_connection_status()), orEmpty(buddy.getStrSenderReceiver()));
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
        holder.imgPic.setTag("" + position);
        holder.imgPic.setOnClickListener(openProfile);
    }

    /** The non-empty values, separated by ", ". */
    private static String join(String first, String second) {
        boolean hasFirst = first != null && first.length() > 0;
        boolean hasSecond = second != null && second.length() > 0;
        if (hasFirst && hasSecond)
            return first + ", " + second;
        return hasFirst ? first : hasSecond ? second : "";
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgPic;
        public TextView txtName, txtUsername, txtGym, txtAboutMe;
        public Button btnConnect;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgPic = (ImageView) itemView.findViewById(R.id.img_searchbuddy_pic);
            txtName = (TextView) itemView.findViewById(R.id.txt_searchbuddy_name);
            txtUsername = (TextView) itemView.findViewById(R.id.txt_searchbuddy_username);
            txtGym = (TextView) itemView.findViewById(R.id.txt_searchbuddy_gym);
            txtAboutMe = (TextView) itemView.findViewById(R.id.txt_searchbuddy_aboutme);
            btnConnect = (Button) itemView.findViewById(R.id.btn_searchbuddy_connect);

            Typeface font = Typeface.createFromAsset(itemView.getContext().getAssets(), "regularubuntu.ttf");
            GlobalData.setFont((ViewGroup) itemView.findViewById(R.id.mylayout), font);
        }
    }
}
