/*
 * Shows and extends one chat. It reads the peer from the launch extras, loads the conversation
 * with get_chat_data in onResume and sends a typed message with send_message. Both replies come
 * back through onWebServiceActionComplete, which either replaces lstMessages with the server's
 * list or appends the sent message once the server reports status true. A broadcast receiver,
 * registered only between onResume and onPause, appends messages the peer pushes while the screen
 * is in front. Every change goes through updateList, which refreshes the adapter, toggles the
 * empty-state text and scrolls to the newest row.
 */
package com.cylelin.chatmessaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelin.commonutility.GlobalData;
import com.cylelin.commonutility.PreferenceConnector;
import com.cylelin.commonutility.ShowCustomView;
import com.cylelin.commonutility.WebService;
import com.cylelin.commonutility.WebServiceListener;
import com.cylelin.commonutility.WebServiceWithoutDialog;
import com.cylelin.mainapp.MainActivity;
import com.cylelin.mainapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The conversation with one member. Extras (all Strings): "userchatwithid" (the peer's user id),
 * "userchatwithname", "userchatwithprofilepic", "isback" ("true" when opened from a push, so that
 * Back leads to MainActivity) and "message" (a push text; the only extra of a plain notification
 * push, which names no peer).
 * The conversation comes from get_chat_data, a message goes out through send_message and shows
 * once the server has stored it, and a message from the peer that arrives as the
 * "com.cylelin.mainapp" broadcast (sent by MyFirebaseMessagingService) shows at once.
 */
public class MessagesActivity extends AppCompatActivity implements View.OnClickListener, WebServiceListener {

    /**
     * The broadcast action the receiver listens for; from TIRAMISU on it is registered as not
     * exported, so there only this app's broadcasts reach it.
     */
    public static final String ACTION_NEW_MESSAGE = "com.cylelin.mainapp";

    /**
     * JSON keys of the get_chat_data and send_message replies; each get_chat_data row is read with
     * getString, which throws on a missing key and so aborts the whole load.
     */
    public static final String TAG_DATA = "data", TAG_STATUS = "status", TAG_MSG = "msg",
            TAG_CHAT_ID = "chat_id", TAG_FROMID = "fromid", TAG_TOID = "toid", TAG_MESSAGE = "message",
            TAG_ISREAD = "isread", TAG_ISIMAGE = "isimage", TAG_SENDREC = "sendrec", TAG_SENTAT = "sentat";

    private Context svContext;
    private GlobalData gd;

    private ImageView btnBack;
    private ImageView imgChatWith;
    private TextView txtChatWithName;
    private TextView txtNoData;
    private RecyclerView rvMessages;
    private LinearLayout laySendMessage;
    private EditText edtMessage;
    private Button btnSend;

    /**
     * Empty until onCreate reads the extras; with an empty peer id no request is made and the send
     * row is hidden.
     */
    private String userChatWithId = "";
    private String userChatWithName = "";
    private String userChatWithProfilePic = "";
    private boolean isBack = false;

    /** The text of the send_message request in flight; shown once the server has stored it. */
    private String pendingMessage = "";
    /**
     * True until the first load in onResume, so only that load shows a progress dialog and later
     * reloads run without one.
     */
    private boolean firstLoad = true;

    /**
     * Shared with MessagesAdapter by reference, so each change must be followed by
     * notifyDataSetChanged, which updateList does.
     */
    private final List<Message> lstMessages = new ArrayList<Message>();
    private MessagesAdapter mAdapter;

    /** A message pushed while this screen is in front: shown at once when it is from the peer. */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Here the extra named message is a type flag: only "1" is treated as a chat message,
            // with its text in msg.
            String tag = intent.getStringExtra("message");
            String msg = intent.getStringExtra("msg");
            String image = intent.getStringExtra("image");
            String fromId = intent.getStringExtra("fromid");
            // Drops anything that is not a chat message, has no text or comes from someone other
            // than the open peer; a screen opened from a plain push has an empty peer id and
            // ignores every broadcast.
            if (!"1".equals(tag) || msg == null || userChatWithId.isEmpty() || !userChatWithId.equals(fromId)) {
                return;
            }
            // Same argument order as the server rows: the signed-in user is the receiver, isread
            // is "1", sendrec "rec" lays the row out as the peer's, and a missing image becomes
            // "0".
            User user = new User(fromId, userChatWithName, userChatWithProfilePic,
                    PreferenceConnector.readString(svContext, "userid", ""), "1",
                    image == null || image.isEmpty() ? "0" : image, "rec", msg, fromId, "");
            // The row gets an empty id and the time it was received.
            addMessage(new Message("", user, msg, new Date()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        // The activity itself, used for preferences, toasts and as the web service context.
        svContext = this;
        gd = new GlobalData(svContext);
        GlobalData.setFont((ViewGroup) findViewById(R.id.mylayout),
                Typeface.createFromAsset(svContext.getAssets(), "regularubuntu.ttf"));

        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        imgChatWith = (ImageView) findViewById(R.id.img_chatwith);
        txtChatWithName = (TextView) findViewById(R.id.txt_chatwithname);
        txtNoData = (TextView) findViewById(R.id.txt_nodata);
        rvMessages = (RecyclerView) findViewById(R.id.rv_messages);
        laySendMessage = (LinearLayout) findViewById(R.id.lay_sendmessage);
        edtMessage = (EditText) findViewById(R.id.edt_message);
        btnSend = (Button) findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);

        // Stays empty unless the intent has extras; a launch with no extras shows the empty-state
        // text and no send row.
        String pushMessage = "";
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            userChatWithId = GlobalData.orEmpty(extras.getString("userchatwithid"));
            userChatWithName = GlobalData.orEmpty(extras.getString("userchatwithname"));
            userChatWithProfilePic = GlobalData.orEmpty(extras.getString("userchatwithprofilepic"));
            pushMessage = GlobalData.orEmpty(extras.getString("message"));
            String back = extras.getString("isback");
            // Only "true", in any letter case, sets isBack; absent counts as false.
            if (back != null && back.equalsIgnoreCase("true")) {
                isBack = true;
            }
        }

        // With no peer name, as for a plain push, the title falls back to Messages.
        txtChatWithName.setText(userChatWithName.isEmpty() ? "Messages" : userChatWithName);
        GlobalData.loadImages(userChatWithProfilePic, imgChatWith, R.drawable.dprofile);

        mAdapter = new MessagesAdapter(lstMessages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(svContext);
        // Stacking from the end keeps a short conversation at the bottom next to the input, where
        // new rows appear.
        layoutManager.setStackFromEnd(true);
        rvMessages.setLayoutManager(layoutManager);
        rvMessages.setAdapter(mAdapter);

        if (userChatWithId.isEmpty()) {
            // A plain notification push names no peer: show its text, with nobody to answer to.
            laySendMessage.setVisibility(View.GONE);
            if (!pushMessage.isEmpty()) {
                lstMessages.add(new Message("", new User("", "", "", "", "1", "0", "rec", pushMessage, "", ""),
                        pushMessage, new Date()));
            }
            // Needed here because onResume makes no request without a peer, so this is the only
            // update that shows the push text or the empty-state text.
            updateList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and unregistered in onPause, so the receiver is active only
        // while the screen is in front.
        IntentFilter filter = new IntentFilter(ACTION_NEW_MESSAGE);
        // RECEIVER_NOT_EXPORTED and the three-argument call exist from TIRAMISU on, so older
        // versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mMessageReceiver, filter);
        }
        // Loads the conversation, and reloads it on coming back, since pushes that arrived while the
        // screen was paused were not received.
        if (!userChatWithId.isEmpty()) {
            GetChatData(firstLoad);
            firstLoad = false;
        }
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, pairing each registration in onResume; unregistering
        // a receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the send button have this activity as their listener.
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_send:
                SendMessage();
                break;
        }
    }

    /** user_id is the signed-in user ("userid" preference), chatwith_id the peer. */
    private void GetChatData(boolean withDialog) {
        if (GlobalData.isConnectingToInternet()) {
            String tag[] = { "user_id", "chatwith_id" };
            // The user id is read from the "userid" preference, with an empty default when it was
            // never written.
            String tagValue[] = { PreferenceConnector.readString(svContext, "userid", ""), userChatWithId };
            LinkedHashMap<String, String> mapCheck = new LinkedHashMap<String, String>();
            for (int i = 0; i < tag.length; i++) {
                System.out.println(tag[i] + "......." + tagValue[i]);
                mapCheck.put(tag[i], tagValue[i]);
            }
            // The dialog variant shows "Loading messages" while the request runs; the silent
            // variant leaves the screen usable during reloads.
            if (withDialog) {
                callWebService("get_chat_data", mapCheck);
            } else {
                callWebServiceWithoutDialog("get_chat_data", mapCheck);
            }
        } else {
            ShowCustomView.showInternetAlert(svContext);
        }
    }

    private void SendMessage() {
        // Trimmed, so a message of only spaces counts as empty and is refused with a toast.
        String text = edtMessage.getText().toString().trim();
        if (text.isEmpty()) {
            ShowCustomView.showCustomToast("Please write a message", svContext, 3);
            return;
        }
        if (GlobalData.isConnectingToInternet()) {
            String tag[] = { "fromid", "toid", "message" };
            String tagValue[] = { PreferenceConnector.readString(svContext, "userid", ""), userChatWithId, text };
            LinkedHashMap<String, String> mapCheck = new LinkedHashMap<String, String>();
            for (int i = 0; i < tag.length; i++) {
                System.out.println(tag[i] + "......." + tagValue[i]);
                mapCheck.put(tag[i], tagValue[i]);
            }
            // Kept because the shown text comes from this copy; the reply is read only for status,
            // chat_id and sentat.
            pendingMessage = text;
            // One message at a time, so the reply always belongs to pendingMessage.
            btnSend.setEnabled(false);
            // No dialog for sends; the disabled button is the only sign that a send is in flight.
            callWebServiceWithoutDialog("send_message", mapCheck);
        } else {
            ShowCustomView.showInternetAlert(svContext);
        }
    }

    private void callWebService(String param, LinkedHashMap<String, String> nameValue_List) {
        WebService webservice = new WebService(svContext, "", param, nameValue_List, MessagesActivity.this, 1,
                "Loading messages");
        webservice.execute();
    }

    private void callWebServiceWithoutDialog(String param, LinkedHashMap<String, String> nameValue_List) {
        WebServiceWithoutDialog webservice = new WebServiceWithoutDialog(svContext, "", param, nameValue_List,
                MessagesActivity.this, 1);
        webservice.execute();
    }

    @Override
    public void onWebServiceActionComplete(String jsonresponse, String methodName) {
        System.out.println(jsonresponse + ".........jsonresponse....." + methodName);
        // A reply that arrives after the activity started finishing is dropped, so no toast or
        // list update touches a closing screen.
        if (isFinishing()) {
            return;
        }
        // The reply is routed by substring of the method name, not by equality.
        if (methodName.contains("get_chat_data")) {
            try {
                JSONObject jobj = new JSONObject(jsonresponse);
                JSONArray data = jobj.getJSONArray(TAG_DATA);
                List<Message> loaded = new ArrayList<Message>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jobj1 = data.getJSONObject(i);
                    String chatId = jobj1.getString(TAG_CHAT_ID);
                    String fromId = jobj1.getString(TAG_FROMID);
                    String message = jobj1.getString(TAG_MESSAGE);
                    // The peer's name and picture are stored on every row, the user's own
                    // included; the side is decided later by sendrec alone.
                    User user = new User(fromId, userChatWithName, userChatWithProfilePic,
                            jobj1.getString(TAG_TOID), jobj1.getString(TAG_ISREAD), jobj1.getString(TAG_ISIMAGE),
                            jobj1.getString(TAG_SENDREC), message, fromId, chatId);
                    // sentat goes through parseDate, so an unreadable value shows the load time
                    // instead.
                    loaded.add(new Message(chatId, user, message, parseDate(jobj1.getString(TAG_SENTAT))));
                }
                // Replaced only after the whole array has parsed, so a malformed row leaves the
                // previous conversation on screen and shows a toast; a successful reload also
                // drops rows added locally since the last load.
                lstMessages.clear();
                lstMessages.addAll(loaded);
            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", svContext, 0);
                e.printStackTrace();
            }
            // Runs even after a parse error, so the empty-state text matches whatever list
            // remains.
            updateList();
        } else if (methodName.contains("send_message")) {
            // Re-enabled before parsing, so a failed or malformed reply still allows another try.
            btnSend.setEnabled(true);
            try {
                JSONObject jobj = new JSONObject(jsonresponse);
                JSONObject jsonobj = jobj.getJSONObject(TAG_DATA);
                String status = jsonobj.getString(TAG_STATUS);
                // "true" in any letter case counts as success; anything else shows the server's
                // msg or a default text and keeps the typed text in the box.
                if (status.equalsIgnoreCase("true")) {
                    String myId = PreferenceConnector.readString(svContext, "userid", "");
                    String chatId = jsonobj.optString(TAG_CHAT_ID, "");
                    // Built as a sent row, which sendrec "send" puts on the right; chat_id and
                    // sentat are optional here and default to an empty id and, through parseDate,
                    // the current time.
                    User user = new User(myId, userChatWithName, userChatWithProfilePic, userChatWithId, "0", "0",
                            "send", pendingMessage, myId, chatId);
                    addMessage(new Message(chatId, user, pendingMessage, parseDate(jsonobj.optString(TAG_SENTAT, ""))));
                    // The input is cleared only after the server has accepted the message.
                    edtMessage.setText("");
                } else {
                    ShowCustomView.showCustomToast(jsonobj.optString(TAG_MSG, "Message not sent"), svContext, 0);
                }
            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", svContext, 0);
                e.printStackTrace();
            }
        }
    }

    private void addMessage(Message message) {
        lstMessages.add(message);
        updateList();
    }

    /**
     * Redraws all rows, shows txtNoData only for an empty list and scrolls to the last message;
     * with 3 messages it scrolls to position 2.
     */
    private void updateList() {
        mAdapter.notifyDataSetChanged();
        txtNoData.setVisibility(lstMessages.isEmpty() ? View.VISIBLE : View.GONE);
        if (!lstMessages.isEmpty()) {
            rvMessages.scrollToPosition(lstMessages.size() - 1);
        }
    }

    /** The server's "MM-dd-yyyy HH:mm:ss"; now when it is absent or unreadable. */
    private static Date parseDate(String date) {
        try {
            // A new formatter on each call means no SimpleDateFormat is shared, as that class is
            // not thread-safe; Locale.US makes parsing independent of the device language, and an
            // empty string throws ParseException and yields now.
            return new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.US).parse(date);
        } catch (ParseException e) {
            return new Date();
        }
    }

    @Override
    public void onBackPressed() {
        // When opened with isback=true (from a push), MainActivity is started before this screen
        // finishes, so back leads there rather than out of the app.
        if (isBack) {
            startActivity(new Intent(svContext, MainActivity.class));
        }
        finish();
    }

    /** The conversation's rows: the user's own messages on the right, the peer's on the left. */
    static class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MyViewHolder> {

        /**
         * The activity's own list, so the activity's updateList calls are what refresh these rows.
         */
        private final List<Message> list;

        MessagesAdapter(List<Message> list) {
            this.list = list;
        }

        static class MyViewHolder extends RecyclerView.ViewHolder {
            final LinearLayout layMessage;
            final LinearLayout layBubble;
            final TextView txtMessage;
            final TextView txtTime;

            MyViewHolder(View view) {
                super(view);
                layMessage = (LinearLayout) view.findViewById(R.id.lay_message);
                layBubble = (LinearLayout) view.findViewById(R.id.lay_bubble);
                txtMessage = (TextView) view.findViewById(R.id.txt_message);
                txtTime = (TextView) view.findViewById(R.id.txt_time);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Message message = list.get(position);
            // A row is the user's own only when its User says "send" in any letter case; a null
            // user or any other value, such as "rec", is laid out as the peer's.
            boolean mine = message.getUser() != null && "send".equalsIgnoreCase(message.getUser().getSendRec());
            holder.txtMessage.setText(message.getText());
            Date at = message.getCreatedAt();
            // Messages from today show hours and minutes only, older ones also the day and month,
            // in the device locale.
            holder.txtTime.setText(new SimpleDateFormat(DateUtils.isToday(at.getTime()) ? "HH:mm" : "dd MMM HH:mm",
                    Locale.getDefault()).format(at));
            // Gravity and background are set on every bind, since a recycled row keeps those of
            // the message it showed before.
            holder.layMessage.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
            // A new drawable on each bind, so no two rows share and recolour one background.
            GradientDrawable bubble = new GradientDrawable();
            bubble.setColor(mine ? 0xFFDCF8C6 : 0xFFF1F1F1);
            // 12 dp converted to pixels; at density 2.0 the radius is 24 px.
            bubble.setCornerRadius(12 * holder.itemView.getResources().getDisplayMetrics().density);
            holder.layBubble.setBackground(bubble);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
