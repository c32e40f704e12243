/*
 * Lists pending entry documents, one row per EntradaPendiente, showing document type and number, a
 * name, the date and the amount. Two document types, PPR and RTP, replace the name with a fixed
 * red label; every other type shows its own name in the number's colour.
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

public class EntradasPendientesAdapter extends BaseAdapter
{
    private LayoutInflater layoutInflater;
    /**
     * Kept by reference, so changes the caller makes to its list show once the adapter is told the
     * data changed.
     */
    private List<Structures.EntradaPendiente> entradas;

    public EntradasPendientesAdapter(LayoutInflater layoutInflater, ArrayList<Structures.EntradaPendiente> entradas)
    {
        this.layoutInflater = layoutInflater;
        this.entradas = entradas;
    }

    @Override
    public int getCount() {
        return entradas.size();
    }

    @Override
    public Structures.EntradaPendiente getItem(int position) {
        return entradas.get(position);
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

        // Both formatters are built on each call and follow the device locale: a total of 1234.5
        // prints as 1,234.50 with English separators, and dates show the day, an abbreviated month
        // name and a four-digit year.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        DecimalFormat nf = new DecimalFormat("###,###,###,##0.00");

        ((TextView) convertView.findViewById(R.id.txtNumero)).setText(entradas.get(position).getTipodoc() + "-" + entradas.get(position).getNumdoc());

        // Only the exact codes PPR and RTP get the fixed red labels; any other code, in any letter
        // case, falls to the name branch.
        if (entradas.get(position).getTipodoc().equals("PPR"))
        {
            ((TextView) convertView.findViewById(R.id.txtNombre)).setText("REUBICACION DE PRODUCTOS");
            ((TextView) convertView.findViewById(R.id.txtNombre)).setTextColor(Color.RED);
        } else if (entradas.get(position).getTipodoc().equals("RTP"))
        {
            ((TextView) convertView.findViewById(R.id.txtNombre)).setText("RECEPCION DE TRANSFERENCIA");
            ((TextView) convertView.findViewById(R.id.txtNombre)).setTextColor(Color.RED);
        } else
        {
            ((TextView) convertView.findViewById(R.id.txtNombre)).setText(entradas.get(position).getNombre());
            // A recycled row may still be red: the name takes the number's plain colour back
            ((TextView) convertView.findViewById(R.id.txtNombre)).setTextColor(((TextView) convertView.findViewById(R.id.txtNumero)).getTextColors());
        }

        ((TextView) convertView.findViewById(R.id.txtFecha)).setText(df.format(entradas.get(position).getFecha()));
        ((TextView) convertView.findViewById(R.id.txtMonto)).setText(nf.format(entradas.get(position).getTotal()));

        return convertView;
    }
}
