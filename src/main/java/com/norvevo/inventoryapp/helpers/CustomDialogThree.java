/*
 * Shows a list of results in a dialog. One constructor wraps an AprDetail in
 * AprDetailDialogAdapter; the other wraps a list of Structures.ProductoInventariar in
 * TifDetailDialogAdapter. onCreate then binds whichever adapter was built to the list view and
 * makes the OK button close the dialog. The adapter is built in the constructor with
 * getLayoutInflater(), so it already exists when onCreate runs.
 */
package com.norvevo.inventoryapp.helpers;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.norvevo.inventoryapp.R;
import com.norvevo.inventoryapp.adapters.AprDetailDialogAdapter;
import com.norvevo.inventoryapp.adapters.TifDetailDialogAdapter;
import com.norvevo.inventoryapp.database.Structures;

import java.util.ArrayList;

/**
 * Dialogo con la lista de resultados: lineas ubicadas (AprDetail) o conteos de inventario.
 */
public class CustomDialogThree extends Dialog {
    /**
     * Exactly one constructor sets this, and only onCreate reads it. The rows shown depend on
     * which kind of detail the caller passed.
     */
    private BaseAdapter adapter;

    public CustomDialogThree(Context context, AprDetail detalle) {
        super(context);
        adapter = new AprDetailDialogAdapter(getLayoutInflater(), detalle);
    }

    public CustomDialogThree(Context context, ArrayList<Structures.ProductoInventariar> detalle) {
        super(context);
        adapter = new TifDetailDialogAdapter(getLayoutInflater(), detalle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog_3);
        ((ListView) findViewById(R.id.listDialogResultados)).setAdapter(adapter);
        findViewById(R.id.btn_ok3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
