/*
 * Edits the saved emergency contact. initView fills the field from the stored SOSCONTACT value.
 * The save button stores a new number only if AppValidationMgr accepts it, then closes the screen.
 */
package com.elnorex.phonelocation.activity.setting;

import android.view.View;
import android.widget.EditText;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.SPUtils;
import com.elnorex.phonelocation.util.T;

/**
 * The emergency contact that SOS texts.
 */
public class SOSActivity extends BaseActivity {
    private EditText etPhone;

    @Override
    protected int layoutId() {
        return R.layout.activity_sos;
    }

    @Override
    protected void initView() {
        showBack();
        setTitle("紧急联系人");
        etPhone = findViewById(R.id.et_phone);
        // The default is an empty string, so the first visit shows an empty field and the cast to
        // String holds.
        etPhone.setText((String) SPUtils.getParam("SOSCONTACT", ""));
        findViewById(R.id.bt_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_save) {
            // Spaces around the number are trimmed before it is checked and stored.
            String phone = etPhone.getText().toString().trim();
            if (!AppValidationMgr.isPhone(phone)) {
                T.showShort(this, "请输入正确的手机号码");
                return;
            }
            SPUtils.setParam("SOSCONTACT", phone);
            T.showShort(this, "紧急联系人已保存");
            finish();
        }
    }
}
