/*
 * Shows a titleless settings dialog with one checkbox that mirrors a boolean stored in the private
 * "MY_PREF" preferences under the key "cbx". Toggling the box saves the new value and closes the
 * dialog half a second later.
 */
package com.quanotra.clock.template.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanotra.clock.template.R;

public class DialogSettings extends Dialog{
    private Context mContext;

    public DialogSettings(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_settings);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.interface_font));

        TextView txt = findViewById(R.id.txtExit);
        txt.setTypeface(tf);

        final CheckBox checkBox;
        checkBox = findViewById(R.id.cbxSettings);
        // A missing value counts as checked, so the box starts ticked on first use.
        checkBox.setChecked(mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getBoolean("cbx", true));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() writes asynchronously, so the click handler does not wait for the disk.
                mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putBoolean("cbx", checkBox.isChecked()).apply();
                // This single 500 ms countdown is used only as a delay: onTick has nothing to do
                // and onFinish dismisses, so the changed tick stays visible briefly.
                new CountDownTimer(500,500) {

                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        dismiss();
                    }
                }.start();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes this dialog, which, unlike the exit dialog, keeps the default cancelable
        // setting.
        super.onBackPressed();
        dismiss();
    }
}
