/*
 * Binds each pending connect request to a row that shows the requester's name, a status line and a
 * picture, with Accept and Delete buttons. At bind time each button gets the row's position as a
 * string tag. A tap parses the tag and passes the index and the shared list to the host activity.
 * The host then answers the request, edits that list and refreshes this adapter.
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
import com.cylelin.mainapp.ActivityViewNotification;
import com.cylelin.mainapp.R;
import com.cylelin.model.NotificationModel;

import java.util.List;

/**
 * Connect requests waiting for the member. Accept calls ActivityViewNotification.AccepeRequest and
 * Delete calls DeleteRequest, both with this list and the row; the host removes the row from the
 * same list when the reply comes and notifies this adapter.
 */
public class FriendRequestAdapter extends RecyclerView.Adapter<FriendRequestAdapter.MyViewHolder> {

    private List<NotificationModel> list;
    /**
     * Receives both button callbacks. It is also the only object besides this adapter that changes
     * the list.
     */
    private ActivityViewNotification activity;

    /** The list is kept by reference, as the host removes answered requests from it. */
    public FriendRequestAdapter(List<NotificationModel> list, ActivityViewNotification activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_friendrequest, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        NotificationModel data = list.get(position);
        holder.txtName.setText(data.getStr_user_name());
        // The literal is compared first, so a null status is not dereferenced and is passed on
        // unchanged. Only the exact value "requested" is replaced by the readable phrase; any
        // other status is shown as it is.
        holder.txtStatus.setText("requested".equals(data.getStr_connection_status())
                ? "wants to connect with you" : data.getStr_connection_status());
        GlobalData.loadImages(data.getStr_profile_pic(), holder.imgPic, R.drawable.dprofile);

        // The tag is rewritten on every bind, so a recycled holder's button carries the row it
        // shows now. For example, row 3 gets "3", which is parsed back to 3 on tap.
        holder.btnAccept.setTag("" + position);
        holder.btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host gets the same list object this adapter renders, so when it removes the
                // answered row, getItemCount reflects the removal after the host notifies.
                activity.AccepeRequest(list, Integer.parseInt(view.getTag().toString()));
            }
        });
        holder.btnDelete.setTag("" + position);
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same tag scheme as Accept: the position saved at bind time picks the request to
                // delete.
                activity.DeleteRequest(list, Integer.parseInt(view.getTag().toString()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgPic;
        public TextView txtName, txtStatus;
        public Button btnAccept, btnDelete;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgPic = (ImageView) itemView.findViewById(R.id.img_friendrequest_pic);
            txtName = (TextView) itemView.findViewById(R.id.txt_friendrequest_name);
            txtStatus = (TextView) itemView.findViewById(R.id.txt_friendrequest_status);
            btnAccept = (Button) itemView.findViewById(R.id.btn_friendrequest_accept);
            btnDelete = (Button) itemView.findViewById(R.id.btn_friendrequest_delete);

            // The font is loaded from assets once per holder and applied to the views under
            // mylayout.
            Typeface font = Typeface.createFromAsset(itemView.getContext().getAssets(), "regularubuntu.ttf");
            GlobalData.setFont((ViewGroup) itemView.findViewById(R.id.mylayout), font);
        }
    }
}
