/*
 * Shows the products of a document being stored, dispatched or received, choosing the row layout
 * by a type flag fixed at construction. Each row shows code, description, the quantity still
 * pending (cantidadx minus almacenado) and the stored quantity; the total methods sum the same two
 * fields over all rows. Products are appended or removed in place on the caller's list.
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

public class ProductosAlmacenarAdapter extends BaseAdapter
{
    private LayoutInflater layoutInflater;
    private List<Structures.ProductoEntrada> productos;
    /**
     * 0 selects the storage layout, with a "Codigo:" prefix and an optional batch; 1 the dispatch
     * layout; 2 the receive layout.
     */
    private int tipo;
    private boolean lotes;

    public ProductosAlmacenarAdapter(LayoutInflater layoutInflater, List<Structures.ProductoEntrada> productos, int tipo, boolean lotes)
    {
        this.layoutInflater = layoutInflater;
        this.productos = productos;
        this.tipo = tipo;
        this.lotes = lotes;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            switch (this.tipo)
            {
                case 0:
                {
                    convertView = this.layoutInflater.inflate(R.layout.productos_almacenar_list_item, parent, false);

                    break;
                }
                case 1:
                {
                    convertView = this.layoutInflater.inflate(R.layout.productos_despachar_list_item, parent, false);

                    break;
                }
                case 2:
                {
                    convertView = this.layoutInflater.inflate(R.layout.productos_recibir_list_item, parent, false);

                    break;
                }
            }
        }

        // All three layouts share the code view id, but only type 0 prefixes it and, when lotes is
        // set, writes the batch. Example: cantidadx 10 and almacenado 4 show 6 pending and 4
        // stored.
        if (this.tipo == 0)
        {
            ((TextView) convertView.findViewById(R.id.txtCodigoProducto)).setText("Codigo: " + productos.get(position).getCodpro());
            
            if (this.lotes)
            {
                ((TextView) convertView.findViewById(R.id.txtLoteProducto)).setText("Lote: " + productos.get(position).getLote());
            }
        }
        else
        {
            ((TextView) convertView.findViewById(R.id.txtCodigoProducto)).setText(productos.get(position).getCodpro());
        }
        ((TextView) convertView.findViewById(R.id.txtDescripcionProducto)).setText(productos.get(position).getDescripcion());
        ((TextView) convertView.findViewById(R.id.txtCantidadEntrada)).setText(String.valueOf(productos.get(position).getCantidadx() - productos.get(position).getAlmacenado()));
        ((TextView) convertView.findViewById(R.id.txtCantidadAlmacenada)).setText(String.valueOf(productos.get(position).getAlmacenado()));

        return convertView;
    }

    public double getCantidadTotal()
    {
        // Sums cantidadx over every row, and an empty list gives 0; against getAlmacenadoTotal it
        // shows what is left, e.g. 25 against 20 leaves 5.
        double total = 0;

        for (int i=0;i<productos.size();i++)
        {
            total += productos.get(i).getCantidadx();
        }

        return total;
    }

    public double getAlmacenadoTotal()
    {
        double total = 0;

        for (int i=0;i<productos.size();i++)
        {
            total += productos.get(i).getAlmacenado();
        }

        return total;
    }

    public void addProducto(String codpro, String descripcion, int medida)
    {
        // The new entry starts from the fixed numbers 0.0, 1.0 and 0.0; only code, description and
        // unit come from the caller, and it goes at the end of the shared list.
        Structures.ProductoEntrada producto = new Structures.ProductoEntrada(codpro, descripcion, 0.0, 1.0, 0.0, medida);

        this.productos.add(producto);
    }

    public void deleteProducto(int index)
    {
        // Removes by position and shifts later rows up; an index outside the list throws
        // IndexOutOfBoundsException. Neither method refreshes the view.
        this.productos.remove(index);
    }
}
