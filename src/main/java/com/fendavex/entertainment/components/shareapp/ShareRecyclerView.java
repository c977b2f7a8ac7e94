/*
 * A RecyclerView subclass that adds no behaviour; its three constructors forward to the matching
 * RecyclerView constructors so it can be built in code or inflated from XML with attributes and a
 * style.
 */
package com.fendavex.entertainment.components.shareapp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ShareRecyclerView extends RecyclerView {

    public ShareRecyclerView (Context context) {
        super(context);
    }

    public ShareRecyclerView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareRecyclerView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
