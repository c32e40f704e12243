/*
 * Verification tab: it loads the outgoing documents waiting for verification in the user's working
 * warehouse and, once the user confirms, opens VerificationActivity for the tapped row. The user
 * and DataManager are taken from the hosting MainActivity in onCreateView. Each resume starts a
 * background query whose result replaces the list and its adapter on the UI thread.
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
import com.norvevo.inventoryapp.VerificationActivity;
import com.norvevo.inventoryapp.R;
import com.norvevo.inventoryapp.adapters.SalidasPendientesAdapter;
import com.norvevo.inventoryapp.connection.DataManager;
import com.norvevo.inventoryapp.connection.DbRecord;
import com.norvevo.inventoryapp.database.Structures;
import com.norvevo.inventoryapp.database.Usuarios;
import com.norvevo.inventoryapp.helpers.StringManager;

import java.util.ArrayList;

public class VerificationFragment extends Fragment
{
	private DataManager dataManager;
	private MainActivity mActivity;
	private Usuarios currentUser;
	private SalidasPendientesAdapter salidasArrayAdapter;
	private ArrayList<Structures.SalidaPendiente> salidas;
	private ListView salidasListView;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Needs MainActivity as host, whose getters supply the connection and user.
		mActivity = (MainActivity) getActivity();
		dataManager = mActivity.getDataManager();
		currentUser = mActivity.getCurrentUser();
		return inflater.inflate(R.layout.fragment_verification, container, false);
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Querying again on every resume keeps the tab current after returning from
		// VerificationActivity or switching tabs.
		new populateListViewOnBackground().execute();
	}

	private class populateListViewOnBackground extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... voids)
		{
			// Rebuilt from scratch on each run; rows from an earlier load are never kept.
			salidas = new ArrayList<>();
			// Each record becomes a SalidaPendiente; rows keep the order the query returns.
			ArrayList<DbRecord> registros = dataManager.select(StringManager.consultarSalidasPendientesDeVerificar(currentUser.getAlmacenTrabajo()), false);
			for (DbRecord r : registros)
				salidas.add(new Structures.SalidaPendiente(r));

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);
			// getActivity() is null once the fragment is detached; the catch then skips binding
			// rather than failing.
			try
			{
				salidasListView = getActivity().findViewById(R.id.listSalidas);
				salidasArrayAdapter = new SalidasPendientesAdapter(getActivity().getLayoutInflater(), salidas);
				// Replacing adapter and listener on each load keeps click positions tied to the
				// current rows.
				salidasListView.setAdapter(salidasArrayAdapter);
				salidasListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
		builder.setTitle("Verificacion");
		builder.setMessage("¿Desea realizar la verificacion de esta salida?");
		builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getActivity(), VerificationActivity.class);
				Bundle b = new Bundle();
				// Same keys as the Bundle LoginActivity builds, so the next screen receives user
				// and connection under "USER" and "DATA".
				b.putSerializable("USER", currentUser);
				b.putSerializable("DATA", dataManager);
				// Unlike the storage tab, only the TRANSACID and document number are passed; no
				// document type is sent.
				intent.putExtra("SALIDA_TRANSACID", salidasArrayAdapter.getItem(i).getTransacid());
				intent.putExtra("SALIDA_NUMERO", salidasArrayAdapter.getItem(i).getNumdoc());
				intent.putExtra("CREDENTIALS", b);
				startActivity(intent);
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.create().show();
	}
}
