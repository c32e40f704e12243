/*
 * Lists the purchase orders and transfers awaiting receipt at the current user's working warehouse
 * and lets the user open one in EntriesActivity. onCreateView takes the DataManager and user from
 * the hosting MainActivity. Each onResume starts a background task that queries rows and wraps
 * them as OrdenPendiente; on the UI thread it then binds them to the list and installs the click
 * handler. A confirmed click starts EntriesActivity with the order's id, number and type, plus the
 * user and DataManager.
 */
package com.norvevo.inventoryapp.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.norvevo.inventoryapp.EntriesActivity;
import com.norvevo.inventoryapp.MainActivity;
import com.norvevo.inventoryapp.R;
import com.norvevo.inventoryapp.adapters.OrdenesPendientesAdapter;
import com.norvevo.inventoryapp.connection.DataManager;
import com.norvevo.inventoryapp.connection.DbRecord;
import com.norvevo.inventoryapp.database.Structures;
import com.norvevo.inventoryapp.database.Usuarios;
import com.norvevo.inventoryapp.helpers.StringManager;

import java.util.ArrayList;

public class EntriesFragment extends Fragment
{
    private DataManager dataManager;
    private MainActivity mActivity;
    private Usuarios currentUser;
    private OrdenesPendientesAdapter ordenesArrayAdapter;
    private ArrayList<Structures.OrdenPendiente> ordenes;
    private ListView ordenesListView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_entries, container, false);
        // The cast requires the host to be MainActivity; any other activity throws
        // ClassCastException here.
        mActivity = (MainActivity) getActivity();
        dataManager = mActivity.getDataManager();
        currentUser = mActivity.getCurrentUser();
        return rootView;
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Every resume, including a return from EntriesActivity, starts a new task and reruns the
        // query.
        new populateListViewOnBackground().execute();
    }

    private class populateListViewOnBackground extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            // The field is replaced on the background thread and read by the UI only afterwards,
            // in onPostExecute.
            ordenes = new ArrayList<>();
            // currentUser is set in onCreateView, which runs before any resume, so it is available
            // for the warehouse filter.
            ArrayList<DbRecord> records = dataManager.select(StringManager.consultarOrdenesPendientesDespachar(currentUser.getAlmacenTrabajo()), false);
            for (DbRecord rec : records)
                ordenes.add(new Structures.OrdenPendiente(rec));

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            // Any exception is caught and ignored, such as the one thrown when getActivity()
            // returns null because the fragment was detached first. The list then keeps its
            // earlier adapter or none.
            try
            {
                // The list is found through the activity's view hierarchy, not the fragment's own
                // root view.
                ordenesListView = getActivity().findViewById(R.id.listOrdenes);
                ordenesArrayAdapter = new OrdenesPendientesAdapter(getActivity().getLayoutInflater(), ordenes);
                ordenesListView.setAdapter(ordenesArrayAdapter);
                ordenesArrayAdapter.notifyDataSetChanged();
                ordenesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The position indexes the adapter, which wraps the list built in
                        // doInBackground.
                        itemClick(i);
                    }
                });
            }
            catch(Exception e) {}
        }
    }

    private void itemClick(int row)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Entradas de Productos");
        // A tipodoc of "ORC" selects the purchase-order wording; any other value selects
        // "transferencia".
        builder.setMessage("¿Desea realizar la recepcion de esta "+(ordenesArrayAdapter.getItem(row).getTipodoc().equals("ORC") ? "orden de compra?" : "transferencia"));
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), EntriesActivity.class);
                // The item is fetched from whatever adapter the field holds when the button is
                // pressed. If a reload finishes in between, the same row index may name a
                // different order.
                int transacid = ordenesArrayAdapter.getItem(row).getTransacid();
                String numero = ordenesArrayAdapter.getItem(row).getNumdoc();
                String tipodoc = ordenesArrayAdapter.getItem(row).getTipodoc();
                Bundle b = new Bundle();
                b.putSerializable("USER", currentUser);
                // putSerializable requires DataManager to be Serializable. The user and
                // DataManager travel together in one Bundle under the CREDENTIALS extra, apart
                // from the order fields.
                b.putSerializable("DATA", dataManager);
                intent.putExtra("ORDEN_TRANSACID", transacid);
                intent.putExtra("ORDEN_NUMERO", numero);
                intent.putExtra("ORDEN_TIPODOC", tipodoc);
                intent.putExtra("CREDENTIALS", b);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
