// Stand-in for ChatKit's DialogsListAdapter, written from FragDialogChat's calls. Each row is built in code:
// photo (through the ImageLoader), name, last message's text, its time, unread count (hidden at 0); a tap and
// a long press reach the listeners.
package com.stfalcon.chatkit.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IDialog;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DialogsListAdapter<DIALOG extends IDialog> extends RecyclerView.Adapter<DialogsListAdapter.Holder> {
    private final ImageLoader imageLoader;
    private final List<DIALOG> items = new ArrayList<>();
    private OnDialogClickListener<DIALOG> clickListener;
    private OnDialogLongClickListener<DIALOG> longClickListener;

    public DialogsListAdapter(ImageLoader imageLoader) { this.imageLoader = imageLoader; }

    public void setItems(List<DIALOG> dialogs) {
        items.clear();
        items.addAll(dialogs);
        notifyDataSetChanged();
    }

    public void addItem(DIALOG dialog) {
        items.add(dialog);
        notifyItemInserted(items.size() - 1);
    }

    /** Position of the row with this dialog's id, or -1. */
    public int getDialogPosition(DIALOG dialog) { return indexOf(dialog.getId()); }

    /** Replaces the row with the same id. */
    public void updateItemById(DIALOG dialog) {
        int i = indexOf(dialog.getId());
        if (i < 0) return;
        items.set(i, dialog);
        notifyItemChanged(i);
    }

    public void deleteById(String id) {
        int i = indexOf(id);
        if (i < 0) return;
        items.remove(i);
        notifyItemRemoved(i);
    }

    @SuppressWarnings("unchecked")
    public boolean updateDialogWithMessage(String dialogId, IMessage message) {
        int i = indexOf(dialogId);
        if (i < 0) return false;
        items.get(i).setLastMessage(message);
        notifyItemChanged(i);
        return true;
    }

    public void setOnDialogClickListener(OnDialogClickListener<DIALOG> l) { clickListener = l; }
    public void setOnDialogLongClickListener(OnDialogLongClickListener<DIALOG> l) { longClickListener = l; }

    private int indexOf(String id) {
        for (int i = 0; i < items.size(); i++) if (items.get(i).getId().equals(id)) return i;
        return -1;
    }

    @Override
    public int getItemCount() { return items.size(); }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) { return new Holder(parent.getContext()); }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final DIALOG dialog = items.get(position);
        if (imageLoader != null) imageLoader.loadImage(holder.photo, dialog.getDialogPhoto());
        holder.name.setText(dialog.getDialogName());
        IMessage last = dialog.getLastMessage();
        holder.text.setText(last == null ? "" : last.getText());
        holder.time.setText(last == null || last.getCreatedAt() == null ? ""
                : new SimpleDateFormat("dd MMM HH:mm", Locale.getDefault()).format(last.getCreatedAt()));
        holder.unread.setText(String.valueOf(dialog.getUnreadCount()));
        holder.unread.setVisibility(dialog.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { if (clickListener != null) clickListener.onDialogClick(dialog); }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) longClickListener.onDialogLongClick(dialog);
                return true;
            }
        });
    }

    public interface OnDialogClickListener<DIALOG extends IDialog> {
        void onDialogClick(DIALOG dialog);
    }

    public interface OnDialogLongClickListener<DIALOG extends IDialog> {
        void onDialogLongClick(DIALOG dialog);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView name, text, time, unread;

        Holder(Context c) {
            // Builds each row in code from plain views with fixed padding, sizes and colours,
            // whereas ChatKit's own adapter inflates an item layout, so the library's row look and
            // styling options are not reproduced here.
            super(new LinearLayout(c));
            LinearLayout row = (LinearLayout) itemView, middle = new LinearLayout(c), right = new LinearLayout(c);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int dp = (int) c.getResources().getDisplayMetrics().density;
            row.setPadding(12 * dp, 12 * dp, 12 * dp, 12 * dp);
            middle.setOrientation(LinearLayout.VERTICAL);
            middle.setPadding(12 * dp, 0, 12 * dp, 0);
            right.setOrientation(LinearLayout.VERTICAL);
            photo = new ImageView(c);
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            name = new TextView(c);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            text = new TextView(c);
            time = new TextView(c);
            unread = new TextView(c);
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(0xFF9ED814);
            row.addView(photo, new LinearLayout.LayoutParams(48 * dp, 48 * dp));
            row.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.addView(right);
            middle.addView(name);
            middle.addView(text);
            right.addView(time);
            right.addView(unread);
        }
    }
}
