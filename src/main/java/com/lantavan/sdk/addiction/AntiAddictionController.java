/*
 * init builds the form in code and wires the submit handler. The handler turns the ID number into
 * an age through getAge and writes real_name_status only on success; getRealNameStatus reads that
 * flag back and gives false before any success. getAge checks the format, then the check digit,
 * then the birth date, and returns -1 at the first failure, so the handler can tell invalid input
 * from under-age input.
 */
package com.lantavan.sdk.addiction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lantavan.sdk.addiction.listener.OnAddictionListener;
import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.lantavan.utils.MLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 实名认证: 姓名和18位身份证号; 成年后保存实名状态并回调 onSuccess
 */
public class AntiAddictionController {

    private static final String TAG = "AntiAddiction";
    private static final String KEY_REAL_NAME_STATUS = "real_name_status";
    /** 身份证前17位的加权因子 */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和模11对应的校验码 */
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 是否已实名且成年
     */
    public static boolean getRealNameStatus(Context context) {
        return (boolean) SharePreferenceUtils.getParam(context, KEY_REAL_NAME_STATUS, false);
    }

    /**
     * 弹出实名认证; 信息为空、身份证无效或未成年时提示, 弹窗不关闭
     */
    public static void init(final Activity activity, final OnAddictionListener onAddictionListener) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText nameEdit = new EditText(activity);
        nameEdit.setHint("请输入真实姓名");
        final EditText idEdit = new EditText(activity);
        idEdit.setHint("请输入身份证号");
        Button submit = new Button(activity);
        submit.setText("提交");
        layout.addView(nameEdit);
        layout.addView(idEdit);
        layout.addView(submit);

        // The dialog is not cancelable, so back presses and outside taps leave it open; only a
        // passing submit dismisses it.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("实名认证")
                .setView(layout)
                .setCancelable(false)
                .create();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                // Upper-casing lets a lower-case x check character match X in the pattern and in
                // CHECK_CODES.
                String idNumber = idEdit.getText().toString().trim().toUpperCase();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
                    Toast.makeText(activity, "请输入姓名和身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }
                int age = getAge(idNumber);
                if (age < 0) {
                    Toast.makeText(activity, "身份证号无效", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (age < 18) {
                    MLog.tlog(TAG, "未成年, age:" + age);
                    Toast.makeText(activity, "未成年人无法进入游戏", Toast.LENGTH_SHORT).show();
                    return;
                }
                MLog.tlog(TAG, "实名认证通过");
                // Saved before dismiss and onSuccess, so the listener already sees
                // getRealNameStatus return true.
                SharePreferenceUtils.setParam(activity, KEY_REAL_NAME_STATUS, true);
                dialog.dismiss();
                onAddictionListener.onSuccess();
            }
        });
        dialog.show();
    }

    /**
     * 校验码和出生日期有效时返回周岁, 否则返回 -1
     */
    private static int getAge(String idNumber) {
        // matches needs the whole string to be 17 digits then a digit or X, 18 characters in all.
        // Anything else, such as a 15-digit number, is invalid.
        if (!idNumber.matches("\\d{17}[\\dX]")) {
            return -1;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * WEIGHTS[i];
        }
        // For example, a weighted sum of 35 gives 35 % 11 = 2, and CHECK_CODES at index 2 is X, so
        // the last character must be X.
        if (CHECK_CODES.charAt(sum % 11) != idNumber.charAt(17)) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects dates such as month 13 or February 30 with a ParseException
        // instead of rolling them over.
        format.setLenient(false);
        Date birthday;
        try {
            // Characters 7 to 14 hold the birth date as yyyyMMdd.
            birthday = format.parse(idNumber.substring(6, 14));
        } catch (ParseException e) {
            return -1;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        Calendar now = Calendar.getInstance();
        if (birth.after(now)) {
            return -1;
        }
        // One year comes off if the birthday has not yet come this year. Someone born on the 15th
        // of a month and checked on the 14th of that month 18 years later gets 18 - 1 = 17; from
        // the 15th they get 18.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        if (month < 0 || (month == 0 && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
