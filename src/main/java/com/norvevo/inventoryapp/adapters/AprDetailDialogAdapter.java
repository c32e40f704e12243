/*
 * Feeds a list dialog with the product lines held in one AprDetail, reading and appending straight
 * to that object's detail list, so the caller sees every change. Rows show code, name, quantity
 * and location, with the batch in parentheses when it is not empty. Positions double as item ids.
 */
package com.norvevo.inventoryapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvevo.inventoryapp.R;
import com.norvevo.inventoryapp.helpers.AprDetail;
import com.norvevo.inventoryapp.helpers.AprProduct;

public class AprDetailDialogAdapter extends BaseAdapter
{
    private LayoutInflater layoutInflater;
    /**
     * Shared with the caller; getDetalle hands back this same object after rows are added.
     */
    private AprDetail detalle;

    public AprDetailDialogAdapter(LayoutInflater layoutInflater, AprDetail det)
    {
        this.layoutInflater = layoutInflater;
        this.detalle = det;
    }

    @Override
    public int getCount() {
        return detalle.getDetail().size();
    }

    @Override
    public AprProduct getItem(int position) {
        return (AprProduct) detalle.getDetail().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.dialog_3_list_item, parent, false);
        }

        // Example: location A1 with batch L7 shows "En: A1 (L7)"; with an empty batch it shows
        // only "En: A1".
        AprProduct pro = (AprProduct) detalle.getDetail().get(position);

        ((TextView) convertView.findViewById(R.id.txtDialogItemCodigo)).setText(pro.getProducto());
        ((TextView) convertView.findViewById(R.id.txtDialogItemDescripcion)).setText(pro.getNombre());
        ((TextView) convertView.findViewById(R.id.txtDialogItemCantidad)).setText(String.valueOf(pro.getCantidad()));
        ((TextView) convertView.findViewById(R.id.txtDialogItemUbicacion)).setText("En: " + pro.getUbicacion() + (!pro.getLote().equals("") ? " (" + pro.getLote() + ")" : ""));

        return convertView;
    }

    public void addProducto(String codigo, String descripcion, double cantidad, String ubicacion, double factor,
        int medida, String lote)
    {
        // The count taken before the add is the index the new row will occupy, so a detail with
        // three rows passes 3; the last argument is fixed at 0. The list redraws only after
        // notifyDataSetChanged, which this method does not call.
        detalle.getDetail().add(new AprProduct(
            this.getCount(),
            codigo,
            descripcion,
            cantidad,
            ubicacion,
            factor,
            medida,
            lote,
            0
        ));
    }

    public AprDetail getDetalle()
    {
        return this.detalle;
    }
}
