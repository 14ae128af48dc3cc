/*
 * Shows the signed-in user's chat conversations and lets the user open, delete or start one.
 * onActivityCreated wires up the views, turns on the refresh spinner and posts the stored user id
 * as "get_message_data". Every server reply comes back through onWebServiceActionComplete, which
 * picks a branch by the action name: conversation data rebuilds listChatPeople and the adapter,
 * "my_buddies" opens a contact picker, and "delete_chat" removes the entry and refreshes. Tapping
 * a conversation or a picked contact starts MessagesActivity with the same three extras. svContext
 * must be set before any request, because every request and alert uses it.
 */
package com.cylelin.chatmessaging;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.cylelin.adapter.PostLikedPeopleAdapter;
import com.cylelin.commonutility.GlobalData;
import com.cylelin.commonutility.PreferenceConnector;
import com.cylelin.commonutility.ShowCustomView;
import com.cylelin.commonutility.WebService;
import com.cylelin.commonutility.WebServiceListener;
import com.cylelin.commonutility.WebServiceWithoutDialog;
import com.cylelin.mainapp.MainActivity;
import com.cylelin.mainapp.R;
import com.cylelin.model.SearchPeopleModel;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.dialogs.DialogsList;
import com.stfalcon.chatkit.dialogs.DialogsListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragDialogChat extends Fragment implements DialogsListAdapter.OnDialogClickListener<Dialog>,
        DialogsListAdapter.OnDialogLongClickListener<Dialog>,WebServiceListener
{
    /**
     * Root view kept across onCreateView calls. onActivityCreated also overwrites it with
     * getView().
     */
    private View aiView = null;
    private boolean mAlreadyLoaded = false;
    /**
     * Activity context, assigned in onActivityCreated. It is used by every request, toast, alert
     * and dialog builder below.
     */
    private Context svContext;
    private GlobalData gd;

    /**
     * JSON keys for the top-level envelope of each reply.
     */
    public static final String TAG_DATA="data";
    public static final String TAG_STATUS="status";
    public static final String TAG_MSG="msg";


    /**
     * JSON keys read from each conversation object and from each entry of its chat_detail array.
     */
    public static final String TAG_PROFILE_PIC="profile_pic";
    public static final String TAG_NAME="name";
    public static final String TAG_USERNAME="username";
    public static final String TAG_CHAT_ID="chat_id";
    public static final String TAG_FROMID="fromid";
    public static final String TAG_TOID="toid";
    public static final String TAG_MESSAGE="message";
    public static final String TAG_ISREAD="isread";
    public static final String TAG_CHATACTIVEFLAG="chatactiveflag";
    public static final String TAG_SENDREC="sendrec";
    public static final String TAG_ISIMAGE="isimage";
    public static final String TAG_SENTAT="sentat";
    public static final String TAG_UNSEENMSG="unseen_msg";



    /**
     * user_id doubles as the request parameter name and as a reply key. chat_detail names the
     * nested message array.
     */
    public static final String TAG_USER_ID="user_id";
    public static final String TAG_CONNECTION_STATUS="connection_status";
    public static final String TAG_CHAT_DETAIL="chat_detail";

    /**
     * Stays null until initAdapter sees a non-empty list, so the helpers that call it need at
     * least one loaded conversation.
     */
    protected DialogsListAdapter<Dialog> dialogsAdapter;
    protected ImageLoader imageLoader;

    private ArrayList<Dialog> dialogs;
    private DialogsList dialogsList;
    private TextView txtNoData;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Inflates only on the first call. Later calls return the same cached view instead of
        // inflating a new one.
        if (aiView == null)
        {
            aiView = inflater.inflate(R.layout.activity_default_dialogs, container, false);
        }
        return aiView;
    }


    /**
     * Starts MainActivity from whatever context is passed in. It needs no fragment instance.
     */
    public static void open(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        svContext=getActivity();
        aiView = getView();
        gd = new GlobalData(svContext);

        // Change font for all views
        String fontName = "regularubuntu.ttf";
        // The custom font is applied recursively to every view under R.id.mylayout through
        // GlobalData.setFont.
        if (!fontName.equals("")) {
            Typeface faceContent = Typeface.createFromAsset(svContext.getAssets(), fontName);

            ViewGroup viewGr = (ViewGroup) aiView.findViewById(R.id.mylayout);
            GlobalData.setFont(viewGr, faceContent);
        }

        // The chat list adapter calls this to fill avatar ImageViews. It passes
        // R.drawable.dprofile to GlobalData.loadImages along with the URL.
        imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url) {
                GlobalData.loadImages(url, imageView, R.drawable.dprofile);
            }
        };

        // Tapping compose asks the server for the user's buddies. The reply reaches the
        // "my_buddies" branch, which opens the picker.
        RelativeLayout ComposeMessage=(RelativeLayout)aiView.findViewById(R.id.lay_composemessage);
        ComposeMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuddiesLists(PreferenceConnector.readString(svContext, "userid", ""));
            }
        });


        dialogsList = (DialogsList) aiView.findViewById(R.id.dialogsList);
        txtNoData=(TextView) aiView.findViewById(R.id.txt_nodata);
        txtNoData.setVisibility(View.GONE);

        mSwipeRefreshLayout = (SwipeRefreshLayout) aiView.findViewById(R.id.swipeRefreshLayout);

        // The spinner is cleared in the "get_message_data" branch of onWebServiceActionComplete.
        // initAdapter then runs at once with whatever listChatPeople holds at that moment, which
        // is empty on a fresh fragment, so the no-data text shows. The list is rebuilt when the
        // reply is handled.
        mSwipeRefreshLayout.setRefreshing(true);
        GetChatData();
        initAdapter();
        // set a listener to be notified when the refresh is triggered via the swipe gesture
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                onRefreshChat();
            }
        });
    }

    /**
     * Builds the request from parallel arrays, where index i pairs NameValue[i] with
     * ValueToPost[i]. The LinkedHashMap keeps that insertion order. When offline, only the
     * internet alert is shown.
     */
    private void GetChatData()
    {
        Boolean isInternetPresent = GlobalData.isConnectingToInternet();
        if (isInternetPresent) {

            String[] NameValue = {
                    TAG_USER_ID
            };

            String[] ValueToPost =
                    {
                            PreferenceConnector.readString(svContext, "userid", ""),

                    };

            LinkedHashMap<String, String> nameValue_List = new LinkedHashMap<String, String>();
            for (int i = 0; i < NameValue.length; i++) {
                System.out.println(NameValue[i] + "......." + ValueToPost[i]);
                nameValue_List.put(NameValue[i], ValueToPost[i]);
            }
            callWebServiceWithoutDialog("get_message_data", nameValue_List);
        } else {
            ShowCustomView.showInternetAlert(svContext);
        }

    }

    /**
     * The action string travels with the request and comes back as param in
     * onWebServiceActionComplete, where it selects the branch. This fragment is passed as the
     * listener.
     */
    private void callWebServiceWithoutDialog(String param, LinkedHashMap<String, String> nameValue_List)
    {
        WebServiceWithoutDialog webservice = new WebServiceWithoutDialog(svContext, "", param, nameValue_List, FragDialogChat.this, 1);
        webservice.execute();
    }


    /**
     * Stores the clicked position in lastClickPos, then hands off to onUserChat.
     */
    @Override
    public void onDialogClick(Dialog dialog)
    {
        lastClickPos=dialogsAdapter.getDialogPosition(dialog);
        onUserChat(dialog);
    }


    /**
     * Replaces the adapter entry with a copy whose unread count is 0, which clears the badge
     * before the chat screen opens. The extras "userchatwithid", "userchatwithname" and
     * "userchatwithprofilepic" match those sent by onPostNameClick.
     */
    public void onUserChat(Dialog dialog) {
        dialogsAdapter.updateItemById(new Dialog(dialog.getId(),dialog.getDialogName(),dialog.getDialogPhoto(),new ArrayList<User>(dialog.getUsers()),dialog.getLastMessage(),0));
        Intent intentMessage = new Intent(svContext, MessagesActivity.class);
        intentMessage.putExtra("userchatwithid", dialog.getId());
        intentMessage.putExtra("userchatwithname", dialog.getDialogName());
        intentMessage.putExtra("userchatwithprofilepic", dialog.getDialogPhoto());
        startActivity(intentMessage);
    }

    /**
     * Same as callWebServiceWithoutDialog, but also passes a loading text. It is used for
     * delete_chat, my_buddies and user_posts.
     */
    private void callWebService(String param, LinkedHashMap<String, String> nameValue_List) {

        WebService webservice = new WebService(svContext, "", param, nameValue_List, FragDialogChat.this, 1, "Loading posts");
        webservice.execute();
    }

    @Override
    public void onDialogLongClick(Dialog dialog)
    {
        LongClick(dialog);
    }

    /**
     * Two-item menu. Only index 0 ("Delete") leads to the confirmation sheet. Choosing "Cancel"
     * (index 1) falls through the switch, and either choice dismisses the menu.
     */
    private void LongClick(final Dialog dialogmain)
    {
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(svContext);
        builder.setDialogStyle(CFAlertDialog.CFAlertStyle.NOTIFICATION);
        builder.setTitle("Select option!");
        builder.setCancelable(false);
        final CharSequence[] items =  new CharSequence[]{"Delete", "Cancel"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        ShowDialog(dialogmain,which,"Do you want to delete this chat","Delete");
                        break;
                }
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Bottom-sheet confirmation. Only the positive button calls deleteChat. Cancel just dismisses,
     * and the sheet cannot be closed any other way because it is not cancelable.
     */
    private void ShowDialog(final Dialog dialogmain, final int i, String dialog_message, String button_text) {

        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(svContext);
        builder.setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);
        builder.setBackgroundColor(Color.parseColor("#B3000000"));
        builder.setMessage(dialog_message);
        builder.setTextGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        builder.setIcon(R.drawable.delete );
        builder.addButton(button_text, -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                deleteChat(dialogmain);
                dialog.dismiss();
            }
        });
        builder.addButton("Cancel", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * Id of the conversation most recently sent for deletion. The "delete_chat" branch removes the
     * adapter item with this id, so each new deleteChat call replaces it.
     */
    String selectedID="";
    int lastClickPos=-1;
    /**
     * selectedID is recorded before the connectivity check. The dialog id equals the other user's
     * user_id from the conversation data, so it is posted as delete_toid, with the stored user id
     * as delete_fromid.
     */
    private void deleteChat(Dialog dialogmain)
    {
        selectedID=dialogmain.getId();
        Boolean isInternetPresent = GlobalData.isConnectingToInternet();
        if (isInternetPresent)
        {
            String[] NameValue =
                    {
                            "delete_fromid",
                            "delete_toid"
                    };

            String[] ValueToPost =
                    {
                            PreferenceConnector.readString(svContext, "userid", ""),
                            dialogmain.getId()
                    };

            LinkedHashMap<String, String> nameValue_List = new LinkedHashMap<String, String>();
            for (int i = 0; i < NameValue.length; i++)
            {
                System.out.println(NameValue[i] + "......." + ValueToPost[i]);
                nameValue_List.put(NameValue[i], ValueToPost[i]);
            }
            callWebService("delete_chat", nameValue_List);
        }
        else
        {
            ShowCustomView.showInternetAlert(svContext);
        }
    }

    /**
     * listChatPeople is replaced on every conversation reply. chatList is replaced for each
     * conversation while parsing.
     */
    private ArrayList<Dialog> listChatPeople=new ArrayList<>();
    private ArrayList<User> chatList=new ArrayList<>();
    /**
     * Chooses a branch by substring match on the action name. A "user_posts" reply matches no
     * branch and is ignored.
     */
    @Override
    public void onWebServiceActionComplete(String jsonresponse, String param)
    {
        System.out.println(jsonresponse + ".........jsonresponse....." + param);
        if (param.contains("get_message_data"))
        {
            // The spinner is stopped before parsing, so it also stops when the JSON is malformed.
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                JSONObject jobj = new JSONObject(jsonresponse);
                // A fresh list on each reply keeps entries from the previous refresh from
                // surviving. If parsing throws partway through, the conversations added so far are
                // still shown by initAdapter below.
                listChatPeople=new ArrayList<>();
                JSONArray data = jobj.getJSONArray(TAG_DATA);
                for (int i = 0; i < data.length(); i++)
                {
                    JSONObject jobj1 = data.getJSONObject(i);
                    String userid=jobj1.getString(TAG_USER_ID);
                    String username=jobj1.getString(TAG_NAME);
                    String profilepic=jobj1.getString(TAG_PROFILE_PIC);
                    String unseenmsg=jobj1.getString(TAG_UNSEENMSG);

                    String toid="";
                    String message ="";

                    String fromid="";
                    String sentdate="";
                    String isread="";
                    String chatId="";
                    String sendRec="";
                    String isImage="";
                    User user = null;
                    chatList=new ArrayList<>();
                    // Each chat_detail entry becomes a User. After the loop, the local variables
                    // hold the last entry's values, so the preview uses the last entry's sentat
                    // and User.
                    JSONArray chat_detail=jobj1.getJSONArray(TAG_CHAT_DETAIL);
                    for (int j = 0; j < chat_detail.length(); j++)
                    {
                        JSONObject jobj2 = chat_detail.getJSONObject(j);
                        toid=jobj2.getString(TAG_TOID);
                        isread=jobj2.getString(TAG_ISREAD);
                        // The value is discarded, but getString still throws JSONException if
                        // chatactiveflag is missing, which aborts the whole parse.
                        jobj2.getString(TAG_CHATACTIVEFLAG);
                        isImage=jobj2.getString(TAG_ISIMAGE);
                        sentdate=jobj2.getString(TAG_SENTAT);
                        sendRec=jobj2.getString(TAG_SENDREC);
                        message=jobj2.getString(TAG_MESSAGE);
                        fromid=jobj2.getString(TAG_FROMID);
                        chatId=jobj2.getString(TAG_CHAT_ID);
                        user=new User(fromid,username,profilepic,toid,isread,isImage,sendRec,message,fromid,chatId);
                        chatList.add(user);
                    }
                    // If chat_detail is empty, sentdate is still "" and the preview gets no date
                    // (Message then uses now).
                    Message   curMessage = new Message(userid,user,"",sentdate.equals("")?null:parseDate(sentdate));
                    // An empty unseen count becomes "0" so Integer.parseInt does not throw. For
                    // example, "" gives 0 and "3" gives 3. Other non-numeric text would throw
                    // NumberFormatException, which neither catch below handles.
                    if(unseenmsg.equals("")){
                        unseenmsg="0";
                    }
                    listChatPeople.add(new Dialog(userid,username,profilepic,chatList,curMessage,Integer.parseInt(unseenmsg)));
                }
            }
            catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", svContext,0);
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Runs after both success and failure, so the screen always reflects the current
            // listChatPeople, even when it is empty.
            initAdapter();
        }
        else if (param.contains("my_buddies"))
        {
            // Each buddy is wrapped in a SearchPeopleModel. Only gender, profile pic, user id,
            // name, username and connection status are filled, and the other fields are blank.
            List<SearchPeopleModel> MyPeople=new ArrayList<>();
            try {
                JSONObject jobj = new JSONObject(jsonresponse);
                JSONArray profile = jobj.getJSONArray(TAG_DATA);
                for (int i = 0; i < profile.length(); i++)
                {
                    JSONObject jobjprofile = profile.getJSONObject(i);
                    String getUserId=jobjprofile.getString(TAG_USER_ID);
                    String getConnectionStatus=jobjprofile.getString(TAG_CONNECTION_STATUS);
                    String getName=jobjprofile.getString(TAG_NAME);
                    String getUsername=jobjprofile.getString(TAG_USERNAME);
                    String getGender=jobjprofile.getString("gender");
                    String getProfilepic=jobjprofile.getString(TAG_PROFILE_PIC);
                    MyPeople.add(new SearchPeopleModel("","",getGender,"",getProfilepic,"","",getUserId,"",getName,getUsername,getConnectionStatus,""));
                }
            }
            catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", svContext,0);
                e.printStackTrace();
            }
            // Called even after a parse error, so the picker opens with whatever buddies were
            // parsed, possibly none.
            ComposeMessage(MyPeople);
        }
        else if (param.contains("delete_chat"))
        {
            JSONObject jobj = null;
            try
            {
                jobj = new JSONObject(jsonresponse);
                // Unlike the other replies, the data key here holds an object carrying msg and
                // status.
                JSONObject jsonobj = jobj.getJSONObject(TAG_DATA);
                String message = jsonobj.getString(TAG_MSG);
                String status = jsonobj.getString(TAG_STATUS);

                // Success is the text "true" in any letter case. The item is removed locally, and
                // the list is then reloaded from the server.
                if(status.equalsIgnoreCase("true"))
                {
                    dialogsAdapter.deleteById(selectedID);
                    dialogsAdapter.notifyDataSetChanged();
                    onRefreshChat();
                }
                else
                {
                    ShowCustomView.showCustomToast(message, svContext,0);
                }

            }
            catch (JSONException e)
            {
                ShowCustomView.showCustomToast("Some error occured", svContext,0);
                e.printStackTrace();
            }
        }
    }

    /**
     * Calendar.HOUR is the 12-hour field (0–11), and no part is zero-padded. For example, 15:05:09
     * gives "3:5:9".
     */
    public String getcurrentTime() {
        Calendar rightNow = Calendar.getInstance();
        String currentTime = rightNow.get(Calendar.HOUR) + ":" + rightNow.get(Calendar.MINUTE)+ ":" + rightNow.get(Calendar.SECOND);
        return currentTime;
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1. Month and day are zero-padded, so month index 2
     * and day 7 give "03-07-" followed by the year.
     */
    public String getcurrentDate() {

        Calendar cal = Calendar.getInstance();
        int date = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);

        return (month >= 10 ? month : "0" + month) + "-" + (date >= 10 ? date : "0" + date) + "-" + year;
    }

    /**
     * The pattern must match the server's sentat format. Any mismatch throws ParseException, which
     * the caller catches. A new formatter is made on each call.
     */
    private Date parseDate(String date) throws ParseException {
        SimpleDateFormat inputParser = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        return inputParser.parse(date);
    }

    /**
     * Builds "MM-dd-yyyy h:m:s" from the two helpers and parses it back. The hour part comes from
     * the 12-hour field.
     */
    private Date getFormattedDate() throws ParseException {

        return parseDate(getcurrentDate() + " " + getcurrentTime());
    }

    /**
     * Sends a new request, then immediately stops the spinner through onLoadChat. The list itself
     * changes only when the reply is handled.
     */
    public void onRefreshChat(){
        GetChatData();
        onLoadChat();
    }

    public void onLoadChat(){
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * With no conversations, the adapter is detached and the no-data text is shown. Otherwise a
     * new adapter is built, loaded and given this fragment as its click and long-click listener.
     */
    private void initAdapter()
    {
        if(listChatPeople.size()==0){
            txtNoData.setVisibility(View.VISIBLE);
            dialogsList.setAdapter(null);
        }else{
            txtNoData.setVisibility(View.GONE);
        dialogsAdapter = new DialogsListAdapter<>(imageLoader);
        dialogsAdapter.setItems(listChatPeople);
        dialogsAdapter.setOnDialogClickListener(this);
        dialogsAdapter.setOnDialogLongClickListener(this);
        dialogsList.setAdapter(dialogsAdapter);
        }
    }

    /**
     * Forwards to the adapter, so it needs dialogsAdapter to exist, which means at least one
     * conversation must be loaded.
     */
    private void onNewMessage(String message, Message envelope) {

        dialogsAdapter.updateDialogWithMessage(message, envelope);
    }


    /**
     * Adds to the current adapter, with the same need for a non-null dialogsAdapter as
     * onNewMessage.
     */
    private void onNewDialog(Dialog dialog) {

        dialogsAdapter.addItem(dialog);
    }

    /**
     * Same request-building pattern as GetChatData, but the user id comes from the caller. The
     * reply is handled in the "my_buddies" branch.
     */
    public void onBuddiesLists(String userid)
    {
        Boolean isInternetPresent = GlobalData.isConnectingToInternet();
        if (isInternetPresent)
        {
            String[] NameValue =
                    {
                            "user_id"
                    };

            String[] ValueToPost =
                    {
                            userid
                    };

            LinkedHashMap<String, String> nameValue_List = new LinkedHashMap<String, String>();
            for (int i = 0; i < NameValue.length; i++)
            {
                System.out.println(NameValue[i] + "......." + ValueToPost[i]);
                nameValue_List.put(NameValue[i], ValueToPost[i]);
            }
            callWebService("my_buddies", nameValue_List);
        }
        else
        {
            ShowCustomView.showInternetAlert(svContext);
        }
    }

    /**
     * Reuses the item_likedpeople layout as a scrolling contact list inside an AlertDialog.
     * PostLikedPeopleAdapter is given this fragment, which provides onPostNameClick for opening a
     * chat with a chosen person.
     */
    private void ComposeMessage(final List<SearchPeopleModel> MyPeople){
        AlertDialog.Builder alertDialogBuilder;
        alertDialogBuilder = new AlertDialog.Builder(svContext);
        LayoutInflater li = getLayoutInflater();
        View dialoglay = li.inflate(R.layout.item_likedpeople, null);
        alertDialogBuilder.setView(dialoglay);
        alertDialogBuilder
                .setTitle("Send new message")
                .setNegativeButton("cancel", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int id)
                    {
                        dialog.cancel();
                    }
                });


        RecyclerView recyclerView=(RecyclerView)dialoglay.findViewById(R.id.rv_likedby);
        PostLikedPeopleAdapter postLikedPeopleAdapter=new PostLikedPeopleAdapter(FragDialogChat.this,MyPeople);
        recyclerView.setLayoutManager(new LinearLayoutManager(svContext));
        recyclerView.setAdapter(postLikedPeopleAdapter);
        alertDialogBuilder.show();
    }

    /**
     * Sends the same three extras as onUserChat, taken from the chosen SearchPeopleModel. position
     * must be a valid index into MyPeople.
     */
    public void onPostNameClick(int position,List<SearchPeopleModel> MyPeople) {
        Intent intentMessage = new Intent(svContext, MessagesActivity.class);
        intentMessage.putExtra("userchatwithid", MyPeople.get(position).getStr_people_obj_user_id());
        intentMessage.putExtra("userchatwithname", MyPeople.get(position).getStr_name());
        intentMessage.putExtra("userchatwithprofilepic", MyPeople.get(position).getStr_profile_pic());
        startActivity(intentMessage);
    }

    /**
     * Posts the stored user id and postStart as "user_posts". onWebServiceActionComplete has no
     * branch for that reply.
     */
    private void GetUserPosts(String postStart)
    {
        Boolean isInternetPresent = GlobalData.isConnectingToInternet();
        if (isInternetPresent)
        {
            String[] NameValue =
                    {
                            "user_id",
                            "post_start"
                    };

            String[] ValueToPost =
                    {
                            PreferenceConnector.readString(svContext, "userid", ""),
                            postStart
                    };

            LinkedHashMap<String, String> nameValue_List = new LinkedHashMap<String, String>();
            for (int i = 0; i < NameValue.length; i++)
            {
                System.out.println(NameValue[i] + "......." + ValueToPost[i]);
                nameValue_List.put(NameValue[i], ValueToPost[i]);
            }
            callWebService("user_posts", nameValue_List);
        }
        else
        {
            ShowCustomView.showInternetAlert(svContext);
        }
    }

}
