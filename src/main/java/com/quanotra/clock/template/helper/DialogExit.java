/*
 * Shows a titleless confirmation dialog that cannot be cancelled, with its text and both buttons
 * set in a font loaded from assets. Each button click is passed, as the button view itself, to the
 * listener given at construction. That listener decides what to do and whether to dismiss.
 */
package com.quanotra.clock.template.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quanotra.clock.template.R;

public class DialogExit extends Dialog{
    Context mContext;
    DialogClickListener mDialogClickListener;

    public DialogExit(Context context , DialogClickListener dialogClickListener) {
        super(context);
        mContext = context;
        mDialogClickListener = dialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);

        // A transparent window background means only the inflated layout is drawn, without the
        // default dialog frame.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Back presses and outside touches are ignored, so the dialog closes only through the
        // listener's response to a button.
        this.setCancelable(false);

        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.interface_font));

        TextView txt = findViewById(R.id.txtExit);
        txt.setTypeface(tf);

        final Button btnYes = findViewById(R.id.bntYes);
        btnYes.setTypeface(tf);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the clicked button, so it can tell the two choices apart by
                // comparing the id with bntYes or bntNo.
                mDialogClickListener.onDialogButtonClick(btnYes);
            }
        });

        final Button btnNo = findViewById(R.id.bntNo);
        btnNo.setTypeface(tf);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogClickListener.onDialogButtonClick(btnNo);
            }
        });

    }
}
