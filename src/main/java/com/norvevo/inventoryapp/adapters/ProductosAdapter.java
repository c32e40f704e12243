/*
 * Shows product search results as code and name rows, and lets the caller swap in a new result
 * list.
 */
package com.norvevo.inventoryapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvevo.inventoryapp.R;
import com.norvevo.inventoryapp.database.Structures;

import java.util.ArrayList;

public class ProductosAdapter extends BaseAdapter
{
    /**
     * Not final: updateItems replaces it, and getCount, getItem and getView read whichever list is
     * current.
     */
    private ArrayList<Structures.Producto> productos;
    private LayoutInflater layoutInflater;

    public ProductosAdapter(ArrayList<Structures.Producto> productos, LayoutInflater layoutInflater)
    {
        this.productos = productos;
        this.layoutInflater = layoutInflater;
    }

    @Override
    public int getCount() {
        return productos.size();
    }

    @Override
    public Structures.Producto getItem(int position) {
        return productos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.busqueda_producto_list_item, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.txtCodigoProducto)).setText(productos.get(position).getCodigo());
        ((TextView) convertView.findViewById(R.id.txtDescripcionProducto)).setText(productos.get(position).getNombre());

        return convertView;
    }

    public void updateItems(ArrayList<Structures.Producto> prods)
    {
        // Only the reference changes; the list keeps its old rows on screen until
        // notifyDataSetChanged is called, so count and rows agree only after that call.
        this.productos = prods;
    }
}
