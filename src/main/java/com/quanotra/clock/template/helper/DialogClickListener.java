/*
 * Callback through which a dialog reports which of its button views was clicked.
 */
package com.quanotra.clock.template.helper;

import android.view.View;

public interface DialogClickListener {

    void onDialogButtonClick(View w);
}
