package com.norvevo.inventoryapp.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvevo.inventoryapp.R;
import com.norvevo.inventoryapp.database.Structures;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Esta clase recibe la lista de solicitudes pendientes de procesar para mostrarla en una lista
 */
public class SolicitudesPendientesAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<Structures.SolicitudPendiente> solicitudes;

    /**
     * The list is kept by reference, not copied.
     */
    public SolicitudesPendientesAdapter(LayoutInflater layoutInflater, ArrayList<Structures.SolicitudPendiente> solicitudes) {
        this.layoutInflater = layoutInflater;
        this.solicitudes = solicitudes;
    }

    @Override
    public int getCount() {
        return solicitudes.size();
    }

    @Override
    public Structures.SolicitudPendiente getItem(int position) {
        return solicitudes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses the same row layout as the entradas list, so it needs txtNumero, txtNombre,
        // txtFecha and txtMonto.
        if (convertView == null)
            convertView = layoutInflater.inflate(R.layout.entradas_pendientes_list_item, parent, false);

        // The month abbreviation follows the default locale.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");

        ((TextView) convertView.findViewById(R.id.txtNumero)).setText(solicitudes.get(position).getNumdoc());

        // getTipo must not be null. Only "SAL" is a salida request; any other value is shown as a
        // transfer. The amount field holds getAlmdes in the transfer branch and is empty for a
        // salida.
        if (solicitudes.get(position).getTipo().equals("SAL")) {
            ((TextView) convertView.findViewById(R.id.txtNombre)).setText("SOLICITUD DE SALIDA");
            ((TextView) convertView.findViewById(R.id.txtNombre)).setTextColor(Color.RED);
            ((TextView) convertView.findViewById(R.id.txtMonto)).setText("");
        } else {
            ((TextView) convertView.findViewById(R.id.txtNombre)).setText("SOLICITUD DE TRANSFERENCIA");
            ((TextView) convertView.findViewById(R.id.txtNombre)).setTextColor(Color.BLUE);
            ((TextView) convertView.findViewById(R.id.txtMonto)).setText(solicitudes.get(position).getAlmdes());
        }
        ((TextView) convertView.findViewById(R.id.txtFecha)).setText(df.format(solicitudes.get(position).getFecha()));

        return convertView;
    }
}
