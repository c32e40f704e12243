/*
 * Main screen: it unpacks the "CREDENTIALS" Bundle from LoginActivity into the current user and
 * the DataManager, titles the toolbar with the user's name and hands a PagerAdapter to the
 * ViewPager. Fragments in the pager reach the user and DataManager through the two getters. Menu
 * items open the inventory, relocation and request screens with the same Bundle forwarded
 * untouched.
 */
package com.norvevo.inventoryapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.norvevo.inventoryapp.adapters.PagerAdapter;
import com.norvevo.inventoryapp.connection.DataManager;
import com.norvevo.inventoryapp.database.Usuarios;

/**
 * Pantalla principal: las cinco pestañas de documentos pendientes y el menu de los demas procesos.
 */
public class MainActivity extends AppCompatActivity {
    private Usuarios currentUser;
    private DataManager dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both values are assigned before the pager adapter is set below, since the tab fragments
        // read them through the getters when their views are created.
        currentUser = (Usuarios) getIntent().getBundleExtra("CREDENTIALS").getSerializable("USER");
        dataManager = (DataManager) getIntent().getBundleExtra("CREDENTIALS").getSerializable("DATA");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(currentUser.getNombre());
        setSupportActionBar(toolbar);

        // The TabLayout inside the ViewPager sets itself up with it
        ViewPager viewPager = findViewById(R.id.mainViewer);
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Stays null for any item not matched below, which then falls through to the default
        // handling.
        Class<?> screen = null;

        if (id == R.id.action_physhicInventory) {
            screen = InventoryActivity.class;
        } else if (id == R.id.action_relocation) {
            screen = RelocationActivity.class;
        } else if (id == R.id.action_outletsRequest) {
            screen = RequestActivity.class;
        }

        if (screen != null) {
            Intent intent = new Intent(this, screen);
            // The received Bundle is passed on as is, so the next screen gets the same "USER" and
            // "DATA" keys.
            intent.putExtra("CREDENTIALS", getIntent().getBundleExtra("CREDENTIALS"));
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Used by the tab fragments, which cast their host to MainActivity to call it.
     */
    public DataManager getDataManager() {
        return dataManager;
    }

    public Usuarios getCurrentUser() {
        return currentUser;
    }
}
