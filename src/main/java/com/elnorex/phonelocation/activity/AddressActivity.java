/*
 * Shows the home region of a phone number by looking up its first seven characters in a database
 * bundled with the app. The caller passes the number and the membership flag in the intent.
 * initView reads them, clears the free-look flag for non-members, and fills the two text views
 * from queryRegion.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.util.AssetsDBHelp;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

/**
 * A number's home region from the bundled number-prefix table. Without membership it is the one
 * free look, which this uses up.
 */
public class AddressActivity extends BaseActivity {

    public static void startIntent(Activity activity, String phone, boolean isVip) {
        Intent intent = new Intent(activity, AddressActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("isVip", isVip);
        activity.startActivity(intent);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected void initView() {
        showBack();
        setTitle("号码归属地");
        String phone = getIntent().getStringExtra("phone");
        // A member's look leaves the flag as it is. The isVip extra defaults to false, so a launch
        // without it counts as the free look.
        if (!getIntent().getBooleanExtra("isVip", false)) {
            SharePreferenceUtils.put("IS_FIRST_FREE", false);
        }
        ((TextView) findViewById(R.id.tv_phone)).setText(phone);
        ((TextView) findViewById(R.id.tv_address)).setText(queryRegion(phone));
    }

    private String queryRegion(String phone) {
        AssetsDBHelp.copyDB(this, "phone.db");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(getDatabasePath("phone.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The phone must have at least seven characters. That prefix is bound as a query argument
        // against the prefix column, and a miss shows the unknown-region text.
        try (Cursor cursor = db.rawQuery("select province, city from phone where prefix = ?", new String[]{phone.substring(0, 7)})) {
            return cursor.moveToFirst() ? cursor.getString(0) + " " + cursor.getString(1) : "未知归属地";
        } finally {
            db.close();
        }
    }
}
