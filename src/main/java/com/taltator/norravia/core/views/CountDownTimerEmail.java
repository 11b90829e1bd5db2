/*
 * Runs a countdown on a send-code TextView. Each tick writes the remaining whole seconds and tags
 * the view true. On finish it tags it false and restores the label. It then enables and colors the
 * view according to whether the email field has text. The views and context are held only weakly,
 * so whenever one the method needs is gone, the timer cancels itself instead of touching it.
 */
package com.taltator.norravia.core.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.norravia.core.R;

import java.lang.ref.WeakReference;

public class CountDownTimerEmail extends CountDownTimer {
    private WeakReference<TextView> tvSendCode;
    private WeakReference<EditText> etEmail;
    private WeakReference<Context> context;
    private String obtainText;

    public CountDownTimerEmail(Context context, EditText etEmail, TextView tvSendCode, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.etEmail = new WeakReference<>(etEmail);
        this.tvSendCode = new WeakReference<>(tvSendCode);
        this.context = new WeakReference<>(context);
        // The label is read here, before any tick overwrites it, so that onFinish can put it back.
        obtainText = tvSendCode.getText().toString();
    }


    public void cancle() {
        cancel();
    }

    @Override
    public void onFinish() {
        // All three references are needed below, so if any has been collected the timer stops
        // without updating anything.
        if (etEmail.get() == null || tvSendCode.get() == null || context.get() == null) {
            cancle();
            return;
        }
        // A false tag marks that no countdown is in progress, mirroring the true tag set on every
        // tick.
        tvSendCode.get().setTag(false);
        tvSendCode.get().setEnabled(!TextUtils.isEmpty(etEmail.get().getText()));
        // An empty captured label falls back to the obtain string resource.
        tvSendCode.get().setText(TextUtils.isEmpty(obtainText) ?
                context.get().getString(R.string.obtain)
                :
                obtainText);
        tvSendCode.get().setTextColor(TextUtils.isEmpty(etEmail.get().getText()) ?
                context.get().getResources().getColor(R.color.c_b9b9b9)
                :
                context.get().getResources().getColor(R.color.c_000000));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // A tick touches only the TextView, so only that reference is checked.
        if (tvSendCode.get() == null) {
            cancle();
            return;
        }
        tvSendCode.get().setTag(true);
        // Integer division truncates, e.g. 59500 ms gives 59 and the text "59s", while a final
        // tick under 1000 ms shows "0s".
        tvSendCode.get().setText(millisUntilFinished / 1000 + "s");
    }
}
