/*
 * Feeds a dialog list of inventory-count items, one row per product in the list it was given. Each
 * row shows the code, the description, the counted amount over the expected amount, and the
 * location followed by the counted share as a percentage. A recycled row view is reused when the
 * list offers one.
 */
package com.norvevo.inventoryapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvevo.inventoryapp.R;
import com.norvevo.inventoryapp.database.Structures;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Esta clase recibe la lista del detalle de TiF para mostrarla en el dialog
 */

public class TifDetailDialogAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<Structures.ProductoInventariar> detalle;

    public TifDetailDialogAdapter(LayoutInflater layoutInflater, ArrayList<Structures.ProductoInventariar> detalle) {
        this.layoutInflater = layoutInflater;
        this.detalle = detalle;
    }

    @Override
    public int getCount() {
        return detalle.size();
    }

    @Override
    public Structures.ProductoInventariar getItem(int position) {
        return detalle.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // v starts as the recycled view and is replaced by a freshly inflated row only when there
        // is none.
        View v = convertView;

        if (convertView == null)
            v = layoutInflater.inflate(R.layout.dialog_3_list_item, parent, false);

        // The percentage is the counted/expected ratio times 100 with two decimals, so a ratio of
        // 0.75 shows as 75.00 inside the parentheses.
        DecimalFormat nf = new DecimalFormat("###,###,###,##0.00");
        ((TextView) v.findViewById(R.id.txtDialogItemCodigo)).setText(detalle.get(position).getCodpro());
        ((TextView) v.findViewById(R.id.txtDialogItemDescripcion)).setText(detalle.get(position).getDescripcion());
        ((TextView) v.findViewById(R.id.txtDialogItemCantidad)).setText(String.valueOf(detalle.get(position).getContado()) + "/" + String.valueOf(detalle.get(position).getCantidad()));
        ((TextView) v.findViewById(R.id.txtDialogItemUbicacion)).setText("En: " + detalle.get(position).getUbicacion() + ". (" + nf.format(detalle.get(position).getContado() / detalle.get(position).getCantidad() * 100.0) + "%)");
        return v;
    }
}
