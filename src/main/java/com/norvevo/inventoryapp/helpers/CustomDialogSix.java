/*
 * Signature dialog: the layout holds a SignaturePad, the cancel button closes it, and the caller
 * takes the drawing as a bitmap through getSignature.
 */
package com.norvevo.inventoryapp.helpers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.norvevo.inventoryapp.R;

/**
 * Dialogo para dibujar la firma del documento.
 */
public class CustomDialogSix extends Dialog {

    public CustomDialogSix(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog_6);
        findViewById(R.id.btn_cancel6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public Bitmap getSignature() {
        // Must be called after onCreate, when the pad exists; returns the pad's bitmap as drawn at
        // the time of the call.
        return ((SignaturePad) findViewById(R.id.dialogSignature)).getSignatureBitmap();
    }
}
