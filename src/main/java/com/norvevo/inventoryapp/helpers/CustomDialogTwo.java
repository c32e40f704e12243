/*
 * Asks for one typed value under a title the caller gives. onCreate inflates the layout, sets the
 * title and makes the cancel button close the dialog, and getValue reads the text field.
 */
package com.norvevo.inventoryapp.helpers;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvevo.inventoryapp.R;

/**
 * Dialogo de un solo valor (codigo de producto, ubicacion o cantidad) con su titulo.
 */
public class CustomDialogTwo extends Dialog {
    private String titulo;

    public CustomDialogTwo(Context context, String titulo) {
        super(context);
        this.titulo = titulo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog_2);
        ((TextView) findViewById(R.id.lblDialogTwoTitle)).setText(titulo);
        findViewById(R.id.btn_cancel2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Looks the field up at call time, so it works only after onCreate has set the content view.
     * It returns the raw text, which may be empty.
     */
    public String getValue() {
        return ((EditText) findViewById(R.id.txtDialogCodigoProducto)).getText().toString();
    }
}
