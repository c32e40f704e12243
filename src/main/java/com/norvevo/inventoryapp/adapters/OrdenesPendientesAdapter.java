/*
 * Lists pending outgoing orders with the same row layout as pending entries: type and number,
 * name, date and amount. Orders of type TRP show a fixed red transfer label in place of the name;
 * all others show their name in the number's colour.
 */
package com.norvevo.inventoryapp.adapters;

import android.graphics.Color;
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

public class OrdenesPendientesAdapter extends BaseAdapter
{
    private LayoutInflater layoutInflater;
    /**
     * Held by reference to the caller's list; nothing here copies or sorts it.
     */
    private List<Structures.OrdenPendiente> ordenes;

    public OrdenesPendientesAdapter(LayoutInflater layoutInflater, ArrayList<Structures.OrdenPendiente> ordenes)
    {
        this.layoutInflater = layoutInflater;
        this.ordenes = ordenes;
    }

    @Override
    public int getCount() {
        return this.ordenes.size();
    }

    @Override
    public Structures.OrdenPendiente getItem(int position) {
        return this.ordenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            // Reuses the pending-entries row layout, so the same view ids are filled.
            convertView = this.layoutInflater.inflate(R.layout.entradas_pendientes_list_item, parent, false);
        }

        // New formatters on every bind, in the device's default locale; the amount always shows
        // two decimals with grouping, so 1500 becomes 1,500.00 with English separators.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        DecimalFormat nf = new DecimalFormat("###,###,###,##0.00");

        ((TextView) convertView.findViewById(R.id.txtNumero)).setText(ordenes.get(position).getTipodoc() + "-" + ordenes.get(position).getNumdoc());

        // A recycled row can come from either branch, so each branch sets both the text and the
        // colour of the name.
        if (ordenes.get(position).getTipodoc().equals("TRP"))
        {
            ((TextView) convertView.findViewById(R.id.txtNombre)).setText("TRANSFERENCIA DE PRODUCTOS");
            ((TextView) convertView.findViewById(R.id.txtNombre)).setTextColor(Color.RED);
        } else
        {
            ((TextView) convertView.findViewById(R.id.txtNombre)).setText(ordenes.get(position).getNombre());
            // A recycled row may still be red: the name takes the number's plain colour back
            ((TextView) convertView.findViewById(R.id.txtNombre)).setTextColor(((TextView) convertView.findViewById(R.id.txtNumero)).getTextColors());
        }

        ((TextView) convertView.findViewById(R.id.txtFecha)).setText(df.format(ordenes.get(position).getFecha()));
        ((TextView) convertView.findViewById(R.id.txtMonto)).setText(nf.format(ordenes.get(position).getTotal()));

        return convertView;
    }
}
