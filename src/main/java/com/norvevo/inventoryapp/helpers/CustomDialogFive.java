/*
 * Dialog that lists the given bitmaps one per row and closes on its OK button. The list passed to
 * the constructor backs the adapter, which inflates images_list_item for each row or reuses a
 * recycled view.
 */
package com.norvevo.inventoryapp.helpers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvevo.inventoryapp.R;

import java.util.ArrayList;

/**
 * Dialogo que muestra las imagenes (fotos o firma) adjuntas a un documento.
 */
public class CustomDialogFive extends Dialog {
    private ArrayList<Bitmap> imagenes;

    public CustomDialogFive(Context context, ArrayList<Bitmap> imagenes) {
        super(context);
        // Kept until onCreate, where it becomes the adapter's data.
        this.imagenes = imagenes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog_5);
        ((ListView) findViewById(R.id.listDialogImage)).setAdapter(new ArrayAdapter<Bitmap>(getContext(), R.layout.images_list_item, imagenes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast requires the root of images_list_item to be an ImageView; a recycled
                // view is reused instead of inflating again.
                ImageView view = (ImageView) (convertView != null ? convertView : getLayoutInflater().inflate(R.layout.images_list_item, parent, false));
                view.setImageBitmap(getItem(position));
                return view;
            }
        });
        findViewById(R.id.btn_ok5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is the only action; the dialog returns nothing to its caller.
                dismiss();
            }
        });
    }
}
