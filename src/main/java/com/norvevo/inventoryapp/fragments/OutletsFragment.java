/*
 * Lists the pending pre-dispatches for the current user's working warehouse and lets the user open
 * one in OutletsActivity to carry out the exit. The DataManager and user come from the hosting
 * MainActivity when the view is created. Each resume reloads the rows in the background as
 * PreDespachoPendiente, then binds them on the UI thread. A confirmed click sends the dispatch's
 * id, number, warehouse code and type, with the user and DataManager bundled under CREDENTIALS.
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

import com.norvevo.inventoryapp.MainActivity;
import com.norvevo.inventoryapp.OutletsActivity;
import com.norvevo.inventoryapp.R;
import com.norvevo.inventoryapp.adapters.PreDespachosPendientesAdapter;
import com.norvevo.inventoryapp.connection.DataManager;
import com.norvevo.inventoryapp.connection.DbRecord;
import com.norvevo.inventoryapp.database.Structures;
import com.norvevo.inventoryapp.database.Usuarios;
import com.norvevo.inventoryapp.helpers.StringManager;

import java.util.ArrayList;

public class OutletsFragment extends Fragment
{
	private DataManager dataManager;
	private MainActivity mActivity;
	private Usuarios currentUser;
	private PreDespachosPendientesAdapter despachosArrayAdapter;
	private ArrayList<Structures.PreDespachoPendiente> despachos;
	private ListView despachosListView;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// These fields are taken before the layout is inflated; a host other than MainActivity
		// fails the cast.
		mActivity = (MainActivity) getActivity();
		dataManager = mActivity.getDataManager();
		currentUser = mActivity.getCurrentUser();
		return inflater.inflate(R.layout.fragment_oulets, container, false);
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// A fresh task runs on every resume, so the list reflects any exit completed in
		// OutletsActivity.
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
			// The list field is rebuilt off the UI thread and handed to the adapter only in
			// onPostExecute.
			despachos = new ArrayList<>();
			// The query is limited to the warehouse from the user's ALMACEN column.
			ArrayList<DbRecord> registros = dataManager.select(StringManager.consultarPreDespachosPendientes(currentUser.getAlmacenTrabajo()), false);
			for (DbRecord r : registros)
				despachos.add(new Structures.PreDespachoPendiente(r));

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);
			// Exceptions here are swallowed, so a detached fragment or a missing listDespachos
			// view simply leaves the list unbound.
			try
			{
				despachosListView = getActivity().findViewById(R.id.listDespachos);
				despachosArrayAdapter = new PreDespachosPendientesAdapter(getActivity().getLayoutInflater(), despachos);
				despachosListView.setAdapter(despachosArrayAdapter);
				despachosArrayAdapter.notifyDataSetChanged();
				despachosListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						// The index is forwarded as is and resolved against the adapter when the
						// dialog's positive button is pressed.
						itemClick(i);
					}
				});
			}
			catch(Exception e) {}
		}
	}

	private void itemClick(int i)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Salidas de Productos");
		builder.setMessage("¿Desea realizar la salida de esta solicitud?");
		builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getActivity(), OutletsActivity.class);
				// Each value is read from the adapter held at click time, so a reload between
				// opening the dialog and confirming can shift which row the index names.
				int transacid = despachosArrayAdapter.getItem(i).getTransacid();
				String numero = despachosArrayAdapter.getItem(i).getNumdoc();
				String codalm = despachosArrayAdapter.getItem(i).getCodalm();
				String tipo = despachosArrayAdapter.getItem(i).getTipo();
				Bundle b = new Bundle();
				b.putSerializable("USER", currentUser);
				// DataManager must be Serializable for this call, and the receiving activity reads
				// both objects from the CREDENTIALS Bundle.
				b.putSerializable("DATA", dataManager);
				intent.putExtra("DESPACHO_TRANSACID", transacid);
				intent.putExtra("DESPACHO_NUMERO", numero);
				intent.putExtra("DESPACHO_CODALM", codalm);
				intent.putExtra("DESPACHO_TIPO", tipo);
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
