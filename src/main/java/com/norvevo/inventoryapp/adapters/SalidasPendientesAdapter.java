/*
 * Binds a list of pending salida records to the rows of a list view, one row per element, and
 * reuses recycled row views when the list offers them. Each row shows the document number, the
 * name, the date as day-month-year and the total with two decimals and digit grouping.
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

/**
 * Esta clase recibe la lista de salidas pendientes de procesar para mostrarla en una lista
 */
public class SalidasPendientesAdapter extends BaseAdapter{
    private LayoutInflater layoutInflater;
    private List<Structures.SalidaPendiente> salidas;

    /**
     * The list reference is stored as given, so later changes to it show up once the view
     * refreshes.
     */
    public SalidasPendientesAdapter(LayoutInflater layoutInflater, ArrayList<Structures.SalidaPendiente> salidas) {
        this.layoutInflater = layoutInflater;
        this.salidas = salidas;
    }

    @Override
    public int getCount() {
        return salidas.size();
    }

    @Override
    public Structures.SalidaPendiente getItem(int position) {
        return salidas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the row id, so an id stays tied to a record only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is offered; a reused view keeps its layout and
        // has every text field overwritten below.
        if (convertView == null)
            convertView = layoutInflater.inflate(R.layout.entradas_pendientes_list_item, parent, false);

        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        // The pattern always prints two decimals and groups thousands, e.g. 1234567.5 becomes
        // 1,234,567.50 with the default locale's symbols.
        DecimalFormat nf = new DecimalFormat("###,###,###,##0.00");

        ((TextView) convertView.findViewById(R.id.txtNumero)).setText(salidas.get(position).getNumdoc());
        ((TextView) convertView.findViewById(R.id.txtNombre)).setText(salidas.get(position).getNombre());
        ((TextView) convertView.findViewById(R.id.txtFecha)).setText(df.format(salidas.get(position).getFecha()));
        ((TextView) convertView.findViewById(R.id.txtMonto)).setText(nf.format(salidas.get(position).getTotal()));

        return convertView;
    }
}
