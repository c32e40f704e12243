/*
 * Note dialog: the caller shows it and reads the typed text with getValue; only the cancel button
 * is handled here.
 */
package com.norvevo.inventoryapp.helpers;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norvevo.inventoryapp.R;

/**
 * Dialogo de notas del documento.
 */
public class CustomDialogFour extends Dialog {

    public CustomDialogFour(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog_4);
        findViewById(R.id.btn_cancel4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public String getValue() {
        // Works only after onCreate has set the layout; before that the lookup finds no view.
        return ((EditText) findViewById(R.id.txtDialogNota)).getText().toString();
    }
}
