/*
 * Lists pending pre-dispatch documents with the pending-entries row layout, filling only the
 * number, a label and the date. The label depends on the type alone: SAL reads as a warehouse exit
 * and every other value as a transfer between warehouses.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PreDespachosPendientesAdapter extends BaseAdapter
{
    private LayoutInflater layoutInflater;
    /**
     * The caller's list, read in place.
     */
    private List<Structures.PreDespachoPendiente> despachos;

    public PreDespachosPendientesAdapter(LayoutInflater layoutInflater, ArrayList<Structures.PreDespachoPendiente> despachos)
    {
        this.layoutInflater = layoutInflater;
        this.despachos = despachos;
    }

    @Override
    public int getCount() {
        return despachos.size();
    }

    @Override
    public Structures.PreDespachoPendiente getItem(int position) {
        return despachos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.entradas_pendientes_list_item, parent, false);
        }

        // The date follows the device locale, with day, abbreviated month name and four-digit
        // year. The number cell shows the document number with no type prefix; the type shows only
        // through the label.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        DecimalFormat nf = new DecimalFormat("###,###,###,##0.00");

        ((TextView) convertView.findViewById(R.id.txtNumero)).setText(despachos.get(position).getNumdoc());
        ((TextView) convertView.findViewById(R.id.txtNombre)).setText((despachos.get(position).getTipo().equals("SAL") ? "SALIDA DE ALMACEN" : "TRANSFERENCIA ENTRE ALMACENES"));
        ((TextView) convertView.findViewById(R.id.txtFecha)).setText(df.format(despachos.get(position).getFecha()));

        return convertView;
    }
}
