/*
 * Lists the pending requests for the current user's working warehouse and lets the user start
 * their pre-dispatch in PreOutletsActivity. onCreateView takes the DataManager and user from
 * MainActivity. Every onResume queries the rows in the background as SolicitudPendiente and binds
 * them on the UI thread. A confirmed click passes the request's id, number, type, origin and
 * destination warehouses, with the user and DataManager in the CREDENTIALS Bundle.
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
import com.norvevo.inventoryapp.PreOutletsActivity;
import com.norvevo.inventoryapp.R;
import com.norvevo.inventoryapp.adapters.SolicitudesPendientesAdapter;
import com.norvevo.inventoryapp.connection.DataManager;
import com.norvevo.inventoryapp.connection.DbRecord;
import com.norvevo.inventoryapp.database.Structures;
import com.norvevo.inventoryapp.database.Usuarios;
import com.norvevo.inventoryapp.helpers.StringManager;

import java.util.ArrayList;

public class PreOutletsFragment extends Fragment
{
	private DataManager dataManager;
	private MainActivity mActivity;
	private Usuarios currentUser;
	private SolicitudesPendientesAdapter solicitudesArrayAdapter;
	private ArrayList<Structures.SolicitudPendiente> solicitudes;
	private ListView solicitudesListView;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Requires a MainActivity host; the cast fails for any other activity.
		mActivity = (MainActivity) getActivity();
		dataManager = mActivity.getDataManager();
		currentUser = mActivity.getCurrentUser();
		return inflater.inflate(R.layout.fragment_pre_outlets, container, false);
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Coming back from PreOutletsActivity resumes this fragment, so the request list is
		// queried again.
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
			// A new list replaces the old one in the background, and the UI sees it only once
			// onPostExecute wraps it in a new adapter.
			solicitudes = new ArrayList<>();
			// An empty result still produces an empty list, which binds as an empty view.
			ArrayList<DbRecord> records = dataManager.select(StringManager.consultarSolicitudesPendientes(currentUser.getAlmacenTrabajo()), false);
			for (DbRecord rec : records)
				solicitudes.add(new Structures.SolicitudPendiente(rec));

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);
			// Every exception in the binding, including a null activity after detaching, is caught
			// and ignored.
			try
			{
				solicitudesListView = getActivity().findViewById(R.id.listSolicitudes);
				solicitudesArrayAdapter = new SolicitudesPendientesAdapter(getActivity().getLayoutInflater(), solicitudes);
				solicitudesListView.setAdapter(solicitudesArrayAdapter);
				solicitudesArrayAdapter.notifyDataSetChanged();
				solicitudesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						// The click position is resolved later, inside the dialog's positive
						// handler.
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
		builder.setTitle("Pre-Despacho de Productos");
		builder.setMessage("¿Desea realizar el Pre-Despacho de esta Solicitud?");
		builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getActivity(), PreOutletsActivity.class);
				// All fields are fetched from the adapter the field holds when the user confirms;
				// a reload in between can make the index refer to another request.
				int transacid = solicitudesArrayAdapter.getItem(row).getTransacid();
				String numero = solicitudesArrayAdapter.getItem(row).getNumdoc();
				String tipo = solicitudesArrayAdapter.getItem(row).getTipo();
				// The origin and destination warehouses are passed as separate extras alongside
				// the request's type.
				String almorg = solicitudesArrayAdapter.getItem(row).getAlmorg();
				String almdes = solicitudesArrayAdapter.getItem(row).getAlmdes();
				// Putting DataManager here requires it to be Serializable; user and data go
				// together under CREDENTIALS.
				Bundle b = new Bundle();
				b.putSerializable("USER", currentUser);
				b.putSerializable("DATA", dataManager);
				intent.putExtra("SOLICITUD_TRANSACID", transacid);
				intent.putExtra("SOLICITUD_NUMERO", numero);
				intent.putExtra("SOLICITUD_TIPO", tipo);
				intent.putExtra("SOLICITUD_ALMORG", almorg);
				intent.putExtra("SOLICITUD_ALMDES", almdes);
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
