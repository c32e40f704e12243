/*
 * Lists products awaiting dispatch in the dialog row layout, each showing code, description and
 * the quantity not yet handled, with a fixed "A Despachar" location text.
 */
package com.norvevo.inventoryapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvevo.inventoryapp.R;
import com.norvevo.inventoryapp.database.Structures;

import java.util.List;

public class ProductosDespacharAdapter extends BaseAdapter
{
    private LayoutInflater layoutInflater;
    private List<Structures.ProductoEntrada> productos;

    public ProductosDespacharAdapter(LayoutInflater layoutInflater, List<Structures.ProductoEntrada> productos)
    {
        this.layoutInflater = layoutInflater;
        this.productos = productos;
    }

    @Override
    public int getCount() {
        return productos.size();
    }

    @Override
    public Structures.ProductoEntrada getItem(int position) {
        return productos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, not product codes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            // Shares the dialog row layout with the APR detail list, so the four view ids are the
            // same. The quantity is cantidadx minus almacenado: 12 and 5 show 7.
            convertView = this.layoutInflater.inflate(R.layout.dialog_3_list_item, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.txtDialogItemCodigo)).setText(productos.get(position).getCodpro());
        ((TextView) convertView.findViewById(R.id.txtDialogItemDescripcion)).setText(productos.get(position).getDescripcion());
        ((TextView) convertView.findViewById(R.id.txtDialogItemCantidad)).setText(String.valueOf(productos.get(position).getCantidadx() - productos.get(position).getAlmacenado()));
        ((TextView) convertView.findViewById(R.id.txtDialogItemUbicacion)).setText("A Despachar");

        return convertView;
    }
}
