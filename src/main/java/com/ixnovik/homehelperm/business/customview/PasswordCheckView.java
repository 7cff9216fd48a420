/*
 * Validates password fields as the user types and enables the save view only when the input is
 * complete. Watchers on the new password, its confirmation and the original password flag an error
 * on their own field, then call checkDone. checkDone re-checks all three fields and sets whether
 * the save view is enabled. The type field picks the rule set: 0 applies the login rule and
 * requires the original password, while any other value applies the pay rule and leaves the
 * original password optional.
 */
package com.ixnovik.homehelperm.business.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.common.util.NumberUtils;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.rengwuxian.materialedittext.MaterialEditText;

public class PasswordCheckView {
    /**
     * Error hints shared by all instances; each construction reloads them from the given context's
     * resources, so the last context used wins.
     */
    static String login_pass_hint;
    static String pay_pass_hint;

    private Context mContext;
    // 0-登录密码， 1-支付密码
    private int type;
    private MaterialEditText et_pass1;
    private MaterialEditText et_pass2;
    private MaterialEditText et_pass_ori;
    private TextView tv_save;

    public PasswordCheckView(Context context, int type, TextView tv_save,
                             MaterialEditText et_pass1,
                             MaterialEditText et_pass2, MaterialEditText et_pass_ori) {
        this.tv_save = tv_save;
        this.et_pass1 = et_pass1;
        this.et_pass2 = et_pass2;
        this.et_pass_ori = et_pass_ori;
        this.mContext = context;
        this.type = type;

        login_pass_hint = context.getString(R.string.pass_error_hint);
        pay_pass_hint = context.getString(R.string.pay_pass_error_hint);

        this.et_pass1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pass = s.toString();
                // Empty text also fails here, since its length is below 6, so clearing this field
                // flags it.
                if (!isPassMatch(pass)){
                    et_pass1.setError(getErrorStr());
                }
                checkDone();
            }
        });

        this.et_pass_ori.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pass = s.toString();
                if (!isPassMatch(pass)){
                    et_pass_ori.setError(getErrorStr());
                }
                checkDone();
            }
        });

        this.et_pass2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //check pass2
                String pass1 = ViewUtil.getETText(et_pass1);
                String pass2 = s.toString();

                // Any difference from the current first field flags the confirmation, including an
                // empty confirmation while the first field has text.
                if (!pass2.equals(pass1)){
                    setEditError(et_pass2, R.string.pass_not_equal);
                }
                checkDone();
            }
        });
        // Runs once at construction so the save view's state matches whatever the fields already
        // hold before any typing.
        checkDone();
    }

    private void setEditError(MaterialEditText editText, int resId) {
        editText.setError(mContext.getString(resId));
    }

    /**
     * Works in two passes. The first flags format errors only on fields that have content and
     * disables the save view at once. The second requires the new password and its confirmation to
     * be present and equal, and for type 0 the original password as well. Example: type 1 with new
     * and confirmation both 123456 and an empty original passes both passes and enables saving.
     */
    private void checkDone(){
        String pass1 = ViewUtil.getETText(et_pass1);
        String pass2 = ViewUtil.getETText(et_pass2);
        String pass_ori = ViewUtil.getETText(et_pass_ori);

        boolean ok = true;

        //check pass1
        if (TextUtils.isEmpty(pass1)){
            ok = false;
        }else{
            if (!isPassMatch(pass1)){
                et_pass1.setError(getErrorStr());
                ok = false;
            }
        }

        //check pass2
        if (!TextUtils.isEmpty(pass2) && !pass1.equals(pass2)){
            setEditError(et_pass2, R.string.pass_not_equal);
            ok = false;
        }

        // check oripass
        if (!TextUtils.isEmpty(pass_ori)) {
            if (!isPassMatch(pass_ori)){
                et_pass_ori.setError(getErrorStr());
                ok = false;
            }
        }

        if (!ok){
            setButtonEnabled(false);
            return;
        }

        if (TextUtils.isEmpty(pass1) || TextUtils.isEmpty(pass2) || !pass1.equals(pass2)) {
            ok = false;
        }

        if (type == 0 && TextUtils.isEmpty(pass_ori)) {
            ok = false;
        }

        setButtonEnabled(ok);
    }

    private void setButtonEnabled(boolean enabled) {
        tv_save.setEnabled(enabled);
    }

    /**
     * Login passwords (type 0) need at least 6 characters and NumberUtils.isPassWordFit; other
     * types need only at least 6. Example: 12345 fails either rule, while 123456 passes the pay
     * rule.
     */
    private boolean isPassMatch(String pass) {
        if (type == 0) {//登录密码
            if (pass.length() < 6 || !NumberUtils.isPassWordFit(pass)) {
                return false;
            }
        } else {//支付密码
            if (pass.length() < 6) {
                return false;
            }
        }

        return true;
    }

    private String getErrorStr() {
        if (type == 0)
            return login_pass_hint;
        else
            return pay_pass_hint;
    }
}
