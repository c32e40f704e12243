/*
 * Dialog with a location field and a quantity field that writes each edit into the Pareja it was
 * given, so the caller reads both values from that shared object. Text is stored raw, with no
 * parsing.
 */
package com.norvevo.inventoryapp.helpers;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.norvevo.inventoryapp.R;

/**
 * Dialogo de ubicacion y cantidad: la Pareja sigue a los dos campos (first = ubicacion, second = cantidad).
 */
public class CustomDialogOne extends Dialog {
    /**
     * Shared with the caller; this dialog only writes to it.
     */
    private Pareja pareja;

    public CustomDialogOne(Context context, Pareja pareja) {
        super(context);
        this.pareja = pareja;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog_1);

        ((EditText) findViewById(R.id.txtDialogUbicacion)).addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every change, so first holds the field's current text, including an
                // empty string after clearing.
                pareja.setFirst(s.toString());
            }
        });
        ((EditText) findViewById(R.id.txtDialogCantidad)).addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The quantity is kept as text; whoever reads second must turn it into a number.
                pareja.setSecond(s.toString());
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Gives empty bodies to the two callbacks the dialog does not use, leaving only
     * afterTextChanged to implement.
     */
    private abstract static class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
