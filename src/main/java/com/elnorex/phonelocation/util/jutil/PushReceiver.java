/*
 * Parses the push service's custom message broadcast: a JSON object with friendUserName is a
 * friend's reply to a location request, any other object a friend-request notice. Agreeing replies
 * are appended to Constants.agreeMsgList and refusals dropped; notices go to NoticeManager, which
 * hands them to the newest bound screen.
 */
package com.elnorex.phonelocation.util.jutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnorex.phonelocation.Constants;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.ReplyAskForFriendLocationMsg;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Takes the push service's custom messages (a JSON payload): a friend's answer to a location
 * request, kept when it agrees, or a friend-request notice, handed to NoticeManager.
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(EXTRA_MESSAGE);
        // Other actions, or a broadcast without the message extra, are ignored.
        if (!ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) || message == null) {
            return;
        }
        Gson gson = new Gson();
        JsonObject json = gson.fromJson(message, JsonObject.class);
        // The presence of friendUserName alone picks the branch: FriendsTest sends
        // {friendUserName, agree} as a reply and an object with requestStatus as a notice.
        if (json.has("friendUserName")) {
            // Binding from the already parsed tree avoids parsing the text a second time.
            ReplyAskForFriendLocationMsg reply = gson.fromJson(json, ReplyAskForFriendLocationMsg.class);
            if (reply.isAgree()) {
                Constants.agreeMsgList.add(reply);
            }
        } else {
            NoticeManager.getInstance().notice(gson.fromJson(json, JPushBean.class));
        }
    }
}
