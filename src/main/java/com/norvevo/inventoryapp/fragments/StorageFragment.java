/*
 * Storage tab of the main screen: it lists the pending inputs of the user's working warehouse and,
 * after a confirmation, opens StorageActivity for the chosen one. The DataManager and user come
 * from the hosting MainActivity when the view is created. The list is queried on a background task
 * each time the fragment resumes, and the click handler reads the adapter built by the last
 * finished query.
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
import com.norvevo.inventoryapp.StorageActivity;
import com.norvevo.inventoryapp.R;
import com.norvevo.inventoryapp.adapters.EntradasPendientesAdapter;
import com.norvevo.inventoryapp.connection.DataManager;
import com.norvevo.inventoryapp.connection.DbRecord;
import com.norvevo.inventoryapp.database.Structures;
import com.norvevo.inventoryapp.database.Usuarios;
import com.norvevo.inventoryapp.helpers.StringManager;

import java.util.ArrayList;

public class StorageFragment extends Fragment
{
	private DataManager dataManager;
	private MainActivity mActivity;
	private Usuarios currentUser;
	private EntradasPendientesAdapter entradasArrayAdapter;
	private ArrayList<Structures.EntradaPendiente> entradas;
	private ListView entradasListView;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// The cast assumes the fragment is hosted by MainActivity; the two getters then return the
		// values that activity unpacked from its Bundle.
		mActivity = (MainActivity) getActivity();
		dataManager = mActivity.getDataManager();
		currentUser = mActivity.getCurrentUser();
		return inflater.inflate(R.layout.fragment_storage, container, false);
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Running on every resume queries the database again each time the tab comes back into
		// view, for example after returning from StorageActivity.
		new populateListViewOnBackground().execute();
	}

	private class populateListViewOnBackground extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... voids)
		{
			// A new list replaces the field on each run, so rows never accumulate across reloads.
			entradas = new ArrayList<>();
			// Filtered by the user's working warehouse; each returned record becomes one
			// EntradaPendiente, in query order.
			ArrayList<DbRecord> registros = dataManager.select(StringManager.consultarEntradasPendientes(currentUser.getAlmacenTrabajo()), false);
			for (DbRecord r : registros)
				entradas.add(new Structures.EntradaPendiente(r));

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);
			// If the fragment has left its activity when the query finishes, getActivity() returns
			// null and the exception is caught, leaving the list unbound.
			try
			{
				entradasListView = getActivity().findViewById(R.id.listEntradas);
				entradasArrayAdapter = new EntradasPendientesAdapter(getActivity().getLayoutInflater(), entradas);
				// A fresh adapter and click listener are set on each reload, so a click position
				// refers to the latest rows.
				entradasListView.setAdapter(entradasArrayAdapter);
				entradasListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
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
		builder.setTitle("Almacenaje de Productos");
		builder.setMessage("¿Desea realizar el almacenaje de esta entrada?");
		builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getActivity(), StorageActivity.class);
				Bundle b = new Bundle();
				// A new Bundle with the same "USER" and "DATA" keys that LoginActivity builds and
				// MainActivity reads.
				b.putSerializable("USER", currentUser);
				b.putSerializable("DATA", dataManager);
				// The position is looked up in the adapter only when the user confirms, giving the
				// document's TRANSACID, number and type.
				intent.putExtra("ENTRADA_TRANSACID", entradasArrayAdapter.getItem(i).getTransacid());
				intent.putExtra("ENTRADA_NUMERO", entradasArrayAdapter.getItem(i).getNumdoc());
				intent.putExtra("ENTRADA_TIPODOC", entradasArrayAdapter.getItem(i).getTipodoc());
				intent.putExtra("CREDENTIALS", b);
				startActivity(intent);
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.create().show();
	}
}
