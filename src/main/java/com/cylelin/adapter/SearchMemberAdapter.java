/*
 * Binds search results of any model type M to item_searchpeople rows, and leaves only field access
 * to subclasses through the abstract getters. Each bind fills the texts and picture, labels and
 * shows the connect button, and stores the position as a string tag on the button, the name and
 * the picture so that their listeners can find the member again. A connect tap passes the member's
 * id, status and send/receive flag to FragSearch.SendRequest. A tap on the name or picture passes
 * the id to FragSearch.onPostNameClick. Both listeners read the shared list at tap time.
 */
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

import java.util.List;

/**
 * Members found by FragSearch (people or gym buddies), each with a connect button labelled by
 * MainActivity.ConnectButtonWork from the connection status and the send/receive flag. The button
 * calls FragSearch.SendRequest; a tap on the name or picture calls FragSearch.onPostNameClick with
 * the member's id. The subclasses read these fields from their model.
 */
abstract class SearchMemberAdapter<M> extends RecyclerView.Adapter<SearchMemberAdapter.MyViewHolder> {

    private FragSearch fragSearch;
    private List<M> list;

    /** The list is kept by reference: FragSearch appends further pages and notifies. */
    SearchMemberAdapter(FragSearch fragSearch, List<M> list) {
        this.fragSearch = fragSearch;
        this.list = list;
    }

    /**
     * Each getter maps one model field and is called on every bind and every tap.
     */
    abstract String userId(M member);

    abstract String name(M member);

    abstract String username(M member);

    abstract String gymName(M member);

    abstract String gymGoal(M member);

    abstract String aboutMe(M member);

    abstract String profilePic(M member);

    abstract String connectionStatus(M member);

    abstract String senderReceiver(M member);

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_searchpeople, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        M data = list.get(position);
        holder.txtName.setText(name(data));
        holder.txtUsername.setText(username(data));
        // Gym name and goal share one line through GlobalData.join.
        holder.txtGym.setText(GlobalData.join(gymName(data), gymGoal(data)));
        holder.txtAboutMe.setText(aboutMe(data));
        GlobalData.loadImages(profilePic(data), holder.imgPic, R.drawable.dprofile);

        // A status that ConnectButtonWork does not know keeps this text, as FragSearch does with
        // the status of a user_connect reply.
        holder.btnConnect.setText(GlobalData.orEmpty(connectionStatus(data)));
        // Reset to visible on each bind, since a recycled holder keeps the state it had for
        // another member.
        holder.btnConnect.setVisibility(View.VISIBLE);
        // The status and flag go through orEmpty here and again in the click listener, so the
        // label and SendRequest receive the same values.
        MainActivity.ConnectButtonWork(GlobalData.orEmpty(connectionStatus(data)), holder.btnConnect,
                GlobalData.orEmpty(senderReceiver(data)), null);
        holder.btnConnect.setTag("" + position);
        holder.btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The member is found from the tag set at bind time, and the list is read as it is
                // at tap time.
                int pos = Integer.parseInt(view.getTag().toString());
                M member = list.get(pos);
                // SendRequest(button, receiver id, connection status, send/receive flag)
                fragSearch.SendRequest((Button) view, userId(member),
                        GlobalData.orEmpty(connectionStatus(member)), GlobalData.orEmpty(senderReceiver(member)));
            }
        });

        // One listener serves both the name and the picture; each view carries its own position
        // tag, so the listener gives the same result whichever of the two was tapped.
        View.OnClickListener openProfile = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());
                fragSearch.onPostNameClick(pos, userId(list.get(pos)));
            }
        };
        holder.txtName.setTag("" + position);
        holder.txtName.setOnClickListener(openProfile);
        holder.imgPic.setTag("" + position);
        holder.imgPic.setOnClickListener(openProfile);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Static, so it holds no reference to an adapter; the view lookups are done once per inflated
     * row.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgPic;
        public TextView txtName, txtUsername, txtGym, txtAboutMe;
        public Button btnConnect;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgPic = (ImageView) itemView.findViewById(R.id.img_searchpeople_pic);
            txtName = (TextView) itemView.findViewById(R.id.txt_searchpeople_name);
            txtUsername = (TextView) itemView.findViewById(R.id.txt_searchpeople_username);
            txtGym = (TextView) itemView.findViewById(R.id.txt_searchpeople_gym);
            txtAboutMe = (TextView) itemView.findViewById(R.id.txt_searchpeople_aboutme);
            btnConnect = (Button) itemView.findViewById(R.id.btn_searchpeople_connect);

            // A Typeface is created from the asset file for every new holder and applied to the
            // row's mylayout group.
            Typeface font = Typeface.createFromAsset(itemView.getContext().getAssets(), "regularubuntu.ttf");
            GlobalData.setFont((ViewGroup) itemView.findViewById(R.id.mylayout), font);
        }
    }
}
