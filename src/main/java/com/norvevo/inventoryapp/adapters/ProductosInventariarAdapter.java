/*
 * Lists products for a stock count, showing code, description, location, the quantity on record
 * and the counted quantity side by side. Two addProductos overloads append either a batch or a
 * single product to the caller's list in place.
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
import java.util.List;

public class ProductosInventariarAdapter extends BaseAdapter
{
    private LayoutInflater layoutInflater;
    /**
     * Must be a modifiable list, since both add methods write into it; an unmodifiable one throws
     * UnsupportedOperationException.
     */
    private List<Structures.ProductoInventariar> productos;

    public ProductosInventariarAdapter(LayoutInflater layoutInflater, List<Structures.ProductoInventariar> productos)
    {
        this.layoutInflater = layoutInflater;
        this.productos = productos;
    }

    @Override
    public int getCount() {
        return productos.size();
    }

    @Override
    public Structures.ProductoInventariar getItem(int position) {
        return productos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so appended rows get the next numbers.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.productos_inventariar_list_item, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.txtCodigoProducto)).setText(productos.get(position).getCodpro());
        ((TextView) convertView.findViewById(R.id.txtDescripcionProducto)).setText(productos.get(position).getDescripcion());
        ((TextView) convertView.findViewById(R.id.txtUbicacionProducto)).setText(productos.get(position).getUbicacion());
        ((TextView) convertView.findViewById(R.id.txtCantidadSistema)).setText(String.valueOf(productos.get(position).getCantidad()));
        ((TextView) convertView.findViewById(R.id.txtCantidadFisica)).setText(String.valueOf(productos.get(position).getContado()));

        return convertView;
    }

    public void addProductos(ArrayList<Structures.ProductoInventariar> prods)
    {
        // Appends in the given order and keeps duplicates; an empty list adds nothing. The view
        // changes only after notifyDataSetChanged.
        for (int i=0;i<prods.size();i++)
        {
            this.productos.add(prods.get(i));
        }
    }

    public void addProductos(Structures.ProductoInventariar prod)
    {
        // Adds one product at the end, with no check against products already listed.
        productos.add(prod);
    }
}
