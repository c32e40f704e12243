/*
 * Lets the user find a product by name and hands its code back to the caller. Each edit of the
 * search field starts a background query through the DataManager taken from the intent's
 * "CREDENTIALS" bundle. The returned rows become Structures.Producto items shown in the list.
 * Tapping one sets RESULT_OK with the code under "CODIGO" and finishes the screen. The bundle must
 * be in the intent before the screen starts, or the lookup in onCreate throws.
 */
package com.norvevo.inventoryapp.helpers;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norvevo.inventoryapp.R;
import com.norvevo.inventoryapp.adapters.ProductosAdapter;
import com.norvevo.inventoryapp.connection.DataManager;
import com.norvevo.inventoryapp.connection.DbRecord;
import com.norvevo.inventoryapp.database.Structures;

import java.util.ArrayList;

/**
 * Busqueda de productos por nombre; el producto elegido vuelve en el extra "CODIGO".
 */
public class GetProductoActivity extends AppCompatActivity {
    /**
     * Shared with searchOnBackground, which runs its queries from a worker thread.
     */
    private DataManager dataManager;
    private ListView productosListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_producto);
        dataManager = (DataManager) getIntent().getBundleExtra("CREDENTIALS").getSerializable("DATA");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        productosListView = findViewById(R.id.resultProductos);
        productosListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The item comes from the adapter currently set, so it is a row of the latest
                // search that has finished.
                data.putExtra("CODIGO", ((Structures.Producto) parent.getItemAtPosition(position)).getCodigo());
                setResult(RESULT_OK, data);
                finish();
            }
        });

        ((EditText) findViewById(R.id.txtProducto)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts its own task and none is cancelled. The list therefore shows
                // the results of whichever task finishes last.
                new searchOnBackground().execute(s.toString());
            }
        });
    }

    private class searchOnBackground extends AsyncTask<String, Void, ArrayList<Structures.Producto>> {
        @Override
        protected ArrayList<Structures.Producto> doInBackground(String... nombre) {
            ArrayList<Structures.Producto> productos = new ArrayList<>();
            // Runs off the main thread. Only the first argument is used as the name to search.
            for (DbRecord record : dataManager.select(StringManager.busquedaProductos(nombre[0]), false)) {
                productos.add(new Structures.Producto(record));
            }
            return productos;
        }

        @Override
        protected void onPostExecute(ArrayList<Structures.Producto> productos) {
            // Runs on the main thread. A new adapter replaces the old one, so an empty result
            // leaves an empty list.
            productosListView.setAdapter(new ProductosAdapter(productos, getLayoutInflater()));
        }
    }
}
