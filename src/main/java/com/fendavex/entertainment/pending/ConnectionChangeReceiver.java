/*
 * Replays queued schedule actions to the server once a network connection comes up. Each time a
 * connected network is seen, every Pending row from PendingTable is sent as a POST through the
 * shared Volley queue. A row is deleted only when its request succeeds, so failed rows remain and
 * are sent again on the next connectivity broadcast.
 */
package com.fendavex.entertainment.pending;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fendavex.entertainment.database.DataBaseHelper;
import com.fendavex.entertainment.database.model.Pending;
import com.fendavex.entertainment.database.table.PendingTable;
import com.fendavex.entertainment.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    public ConnectionChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("OnReceive", "called");
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Unlike a "connecting" state, only a fully connected network starts the replay, so a
        // broadcast with no active network does nothing.
        if (activeNetInfo != null && activeNetInfo.isConnected()) {

            ArrayList<Pending> pendingArrayList = PendingTable.fetchSchedules(DataBaseHelper.getHelper(context));
            for (Pending pending : pendingArrayList) {
                sendRequest(pending, context);
            }
        }
    }

    /**
     * The form params depend on the action: "remove" also sends movie, channel and start time, and
     * every action sends user, schedule ID and action.
     */
    public static void sendRequest(final Pending pending, final Context context) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.app.example/v2/list/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Deletion happens only here, on success; the callback runs later on the
                        // queue's delivery thread, using the context captured at send time.
                        PendingTable.remove(DataBaseHelper.getHelper(context), pending);
                        Log.e("Fendavex Action", "(" + response + ") " + pending.getAction());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the row stays in the table and is sent again on the next
                        // connectivity broadcast.
                        Log.e("SyncReq Failed", "Schedule --- " + pending.getId());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", pending.getUserId());
                if (pending.getAction().equals("remove")) {
                    params.put("movie_id", pending.getEventId());
                    params.put("ch_id", pending.getLocationId());
                    params.put("start_time", pending.getStartTime());
                }
                params.put("sch_id", String.valueOf(pending.getId()));

                params.put("act_id", pending.getAction());

                return params;
            }
        };
        // The request is queued and sent asynchronously, so onReceive returns before any response
        // arrives.
        VolleyHelper.getInstance().getRequestQueue().add(stringRequest);
    }
}
