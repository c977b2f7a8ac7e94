/*
 * Binds a list of ShareObject rows into inflated share items showing a label and an icon, and
 * reports taps to a shareApp listener with the tapped row's label text. The adapter works on the
 * caller's list directly, so addItem and deleteItem change that list and then notify the
 * RecyclerView.
 */
package com.fendavex.entertainment.components.shareapp;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavex.entertainment.R;

import java.util.List;

public class ShareRecyclerViewAdapter extends RecyclerView.Adapter<ShareRecyclerViewAdapter.DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    /**
     * Static, so one listener serves every adapter and holder; setting it on any adapter replaces
     * it for all, and a tap before it is set throws a NullPointerException in onClick.
     */
    private static shareApp mShare;
    private List<ShareObject> mDataset;

    public void setShareAppListener (shareApp share) {
        mShare = share;
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView shareLabel;
        ImageView shareIcon;

        public DataObjectHolder (View itemView) {
            super(itemView);
            shareLabel = (TextView) itemView.findViewById(R.id.shareLabel);
            shareIcon = (ImageView) itemView.findViewById(R.id.shareIcon);

            Log.i(LOG_TAG, "Adding Listener");
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick (View v) {
            // The label text is the ShareObject's shareMedia set in onBindViewHolder, so listeners
            // identify the target by that string.
            mShare.onClick (v,shareLabel.getText ().toString ());
        }
    }

    public void setOnItemClickListener (final MyClickListener myClickListener) {
    }

    public ShareRecyclerViewAdapter (List<ShareObject> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public ShareRecyclerViewAdapter.DataObjectHolder onCreateViewHolder (ViewGroup parent,
                                                                          int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.share_recyclerview_item, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder (DataObjectHolder holder, int position) {
        holder.shareLabel.setText (mDataset.get (position).getShareMedia ());
        holder.shareIcon.setImageResource (mDataset.get (position).getShareIcon ());

    }

    public void addItem (ShareObject dataObj, int index) {
        mDataset.add (dataObj);
        notifyItemInserted (index);
    }

    public void deleteItem (int index) {
        // List.remove(int) shifts later rows down one, matching the single-item removal notice.
        mDataset.remove (index);
        notifyItemRemoved (index);
    }

    @Override
    public int getItemCount () {
        return mDataset.size ();
    }

    public interface MyClickListener {
        public void onItemClick (View v);
    }

    public interface shareApp {
        public void onClick (View v,String media);
    }

}
