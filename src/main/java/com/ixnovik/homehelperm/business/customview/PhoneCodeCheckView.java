/*
 * Validates a phone-plus-verification-code form, optionally with one or two password fields, and
 * keeps the save view and the send-code view enabled only while the input is valid. The type picks
 * the form: 0 has phone, code and two passwords; 1 has phone and code; 2 has phone and one
 * password with no code. Watchers on each present field flag errors and call checkDone.
 * startCountdown records that a code was sent to the current phone and starts the
 * SmsCountdownView, whose stop callback re-enables the send view. clearWatchers detaches the
 * watchers.
 */
package com.ixnovik.homehelperm.business.customview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.common.util.NumberUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

public class PhoneCodeCheckView {
    // type|0---注册密码输入,1--忘记密码,2--修改密码
    private int type;
    private Context mContext;
    private TextView tv_scode;
    private TextView tv_save;
    private MaterialEditText et_phone;
    private MaterialEditText et_code;
    private MaterialEditText et_pass1;
    private MaterialEditText et_pass2;
    /**
     * Password rule for the pass1 field: 0, the default, uses NumberUtils.isPassWordFit, and 1
     * requires exactly 6 characters.
     */
    int passType;
    private SmsCountdownView smsCountdownView;
    /**
     * Phone number captured when the code was sent; the phone watcher compares against it so that
     * a different number invalidates the code.
     */
    private String phone;
    /**
     * A minimum, not an exact length: isCodeLength accepts 7 or more characters, so 123456 is
     * rejected.
     */
    public static final int SCODE_LENGTH = 7;
    /**
     * Set by startCountdown and cleared when a valid but different phone is entered; in types 0
     * and 1, checkDone never enables saving without it.
     */
    private boolean hasSend;
    /**
     * Kept so clearWatchers can remove the same listener objects; a watcher stays null when its
     * field is absent.
     */
    TextWatcher watcher1;
    TextWatcher watcher2;
    TextWatcher watcher3;
    TextWatcher watcher4;

    /**
     * Re-runs checkDone right away so the save view and the pass1 error reflect the new rule.
     */
    public void setPassType(int type){
        this.passType = type;
        checkDone();
    }

    /**
     * Type 1 form: phone and code only, with no password fields.
     */
    public PhoneCodeCheckView(@NonNull Context context, @NonNull TextView tv_scode, @NonNull TextView tv_save,
                              @NonNull MaterialEditText et_phone, @NonNull MaterialEditText et_code) {
        this(1, context, tv_scode, tv_save, et_phone, et_code, null, null);
    }

    /**
     * Type 2 form: phone and one password, with no send view and no code field.
     */
    public PhoneCodeCheckView(@NonNull Context context, @NonNull TextView tv_save,
                              @NonNull MaterialEditText et_phone, @NonNull MaterialEditText et_pass1){
        this(2, context, null, tv_save, et_phone, null, et_pass1, null);
    }

    public PhoneCodeCheckView(int typecode, @NonNull Context context, TextView tv_scode, @NonNull TextView tv_save,
                              @NonNull MaterialEditText et_phone, MaterialEditText et_code, MaterialEditText et_pass1,
                              MaterialEditText et_pass2) {
        this.type = typecode;
        this.mContext = context;
        this.tv_scode = tv_scode;
        this.tv_save = tv_save;
        this.et_phone = et_phone;
        this.et_code = et_code;
        this.et_pass1 = et_pass1;
        this.et_pass2 = et_pass2;
        // Only types 0 and 1 get a countdown; for type 2 smsCountdownView stays null.
        if (typecode == 0 || typecode == 1) {//注册 + 忘记密码
            this.smsCountdownView = new SmsCountdownView(tv_scode);
            this.smsCountdownView.setOnTimeListener(new SmsCountdownView.OnTimeListener() {
                @Override
                public void onStop() {
                    //check 状态
                    String phone = getETText(et_phone);
                    // By now the countdown has restored its idle label, so the label check in
                    // setScodeEnabled passes and the send view is enabled only if the phone is
                    // valid.
                    setScodeEnabled(phone);
                }
            });
        }
        this.et_phone.addTextChangedListener(watcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A short or non-mobile number disables the send view. A valid number keeps
                // hasSend only if it equals the phone the code was sent to. Example: send to A,
                // then type a valid B, and hasSend becomes false; typing A back does not restore
                // it.
                if (s.toString().length() < 11 || !NumberUtils.isMobileNO(s.toString())) {
                    setScodeEnabled(s.toString());
                    et_phone.setError("请输入11位手机号");
                } else {
                    // 手机号码改变后，已发送的验证码失效
                    hasSend = hasSend && s.toString().equals(phone);
                }
                checkDone();
            }
        });

        if (et_code != null)
            this.et_code.addTextChangedListener(watcher2 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Typing a code before any was sent flags the field and skips the length
                    // check.
                    if (!hasSend) {//没有发送验证码
                        setEditError(et_code, R.string.scode_not_error_hint);
                        checkDone();
                        return;
                    }
                    String code = s.toString();

                    // An empty field, as startCountdown leaves it, is not flagged.
                    if (!TextUtils.isEmpty(code) && !isCodeLength(code)) {
                        setEditError(et_code, R.string.scode_error_hint);
                    }
                    checkDone();
                }
            });

        if (et_pass1 != null) {
            this.et_pass1.addTextChangedListener(watcher3 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String pass = s.toString();
                    //不符合规则
                    if (pass.length() < 6 && !NumberUtils.isPassWordFit(pass)) {
                        // The hint follows passType: the login hint for 0, the pay hint otherwise.
                        et_pass1.setError(context.getString(passType == 0 ?
                                R.string.pass_error_hint : R.string.pay_pass_error_hint));
                    }
                    checkDone();
                }
            });
        }

        if (et_pass2 != null) {
            this.et_pass2.addTextChangedListener(watcher4 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    //check pass2
                    String pass1 = getETText(et_pass1);
                    String pass2 = s.toString();

                    // Any difference from pass1 flags this field, including an empty confirmation
                    // while pass1 has text.
                    if (!pass2.equals(pass1)) {
                        setEditError(et_pass2, R.string.pass_not_equal);
                    }
                    checkDone();
                }
            });
        }

        // Sets the initial state of both views from whatever the fields already hold.
        checkDone();
    }

    /**
     * Requires a type 0 or 1 instance, since only those have the countdown and the code field.
     * hasSend is set before the code field is cleared, so the watcher fired by the clear sees a
     * sent code and does not flag the empty field.
     */
    public void startCountdown() {
        this.hasSend = true;
        this.phone = getETText(et_phone);
        this.smsCountdownView.startCountdown();
        this.et_code.requestFocus();
        this.et_code.setText(null);
    }

    /**
     * Removes each watcher from its field so that later text changes no longer run checks on this
     * object.
     */
    public void clearWatchers() {
        if (this.et_phone != null)
            this.et_phone.removeTextChangedListener(watcher1);
        if (this.et_code != null)
            this.et_code.removeTextChangedListener(watcher2);
        if (this.et_pass1 != null)
            this.et_pass1.removeTextChangedListener(watcher3);
        if (this.et_pass2 != null)
            this.et_pass2.removeTextChangedListener(watcher4);
    }

    /**
     * Works in two passes. The first flags errors only on fields with content: a code typed before
     * sending, a pass1 that breaks the passType rule, or a pass2 that differs from pass1. The
     * second requires completeness: a phone of 11 or more characters passing isMobileNO; for types
     * 0 and 1, a code of 7 or more characters with hasSend true; for types 0 and 2, a non-empty
     * pass1; and for type 0, a non-empty pass2. Equality of pass2 is already enforced by the first
     * pass once pass2 has text.
     */
    private void checkDone() {
        String phone = getETText(et_phone);
        boolean ok = true;
        // 修改密码页面没有验证码
        if (type != 2) {// type|0---注册密码输入,1--忘记密码,2--修改密码
            // 验证是否已发送验证码
            String scode = getETText(et_code);
            if (!TextUtils.isEmpty(scode) && !hasSend) {//未发送验证码
                ok = false;
                setEditError(et_code, R.string.scode_not_error_hint);
            }
        }

        if (type != 1) {//不是忘记密码，才有pass
            // pass1
            String pass1 = getETText(et_pass1);
            if (!TextUtils.isEmpty(pass1)) {
                //有输入，但不符合规则
                if (passType == 0 && !NumberUtils.isPassWordFit(pass1)) {
                    ok = false;
                    setEditError(et_pass1, R.string.pass_error_hint);
                } else if (passType == 1 && pass1.length() != 6) {
                    ok = false;
                    setEditError(et_pass1, R.string.pay_pass_error_hint);
                }
            }

            if (type == 0) {// pass2, 注册界面才有
                // pass2
                String pass2 = getETText(et_pass2);
                if (!TextUtils.isEmpty(pass2) && !pass1.equals(pass2)) {
                    ok = false;
                    setEditError(et_pass2, R.string.pass_not_equal);
                }
            }
        }

        // Every failing path also refreshes the send view; the success path leaves it as it is.
        if (!ok) {
            setButtonEnabled(false);
            setScodeEnabled(phone);
            return;
        }

        // 1 check phone
        if (!isPhoneLength(phone) || !NumberUtils.isMobileNO(phone)) {
            ok = false;
        }

        // 验证码
        if (type != 2) {// type|0---注册密码输入,1--忘记密码,2--修改密码
            // 验证是否已发送验证码
            String scode = getETText(et_code);
            if (!isCodeLength(scode) || !hasSend) {
                ok = false;
            }
        }

        // pass1
        if (type != 1) {
            String pass1 = getETText(et_pass1);
            if (TextUtils.isEmpty(pass1))
                ok = false;

            // pass2
            if (type == 0) {//注册
                String pass2 = getETText(et_pass2);
                if (TextUtils.isEmpty(pass2))
                    ok = false;
            }
        }

        if (!ok) {
            // disable
            setButtonEnabled(false);
            setScodeEnabled(phone);
            return;
        }

        // ok
        setButtonEnabled(true);
    }

    private void setEditError(MaterialEditText editText, int resId) {
        editText.setError(mContext.getString(resId));
    }


    private void setButtonEnabled(boolean enabled) {
        tv_save.setEnabled(enabled);
    }

    /**
     * Trims spaces, so a code made only of spaces counts as empty and a padded phone is judged by
     * its trimmed length.
     */
    private String getETText(EditText editText) {
        return editText.getText().toString().trim();
    }

    private boolean isCodeLength(CharSequence code) {
        if (TextUtils.isEmpty(code))
            return false;

        if (code.length() < SCODE_LENGTH)
            return false;

        return true;
    }

    /**
     * Checks only for 11 or more characters; the number format is left to NumberUtils.isMobileNO.
     */
    private boolean isPhoneLength(String phone) {
        if (TextUtils.isEmpty(phone))
            return false;

        if (phone.length() < 11)
            return false;

        return true;
    }

    /**
     * Enables the send view only with a valid phone and a label containing the idle text. While
     * the countdown shows a label such as 45s, the contains check fails and keeps the view
     * disabled. Does nothing in type 2, which has no send view.
     */
    private void setScodeEnabled(String phone) {
        if (tv_scode == null) {
            return;
        }
        if (isPhoneLength(phone) && NumberUtils.isMobileNO(phone)
                && tv_scode.getText().toString().contains("验证码")) {
            tv_scode.setEnabled(true);
        } else {
            tv_scode.setEnabled(false);
        }
    }
}
