/*
 * Screen where a user assigns a state to each product of a document and then records a
 * verification document through DataManager. onCreate reads the transaction id, document number,
 * user and DataManager from the launching intent. It loads the state list on the calling thread
 * and starts a background load of the products only when the transaction id is positive.
 * Single-choice dialogs write the chosen state code into adapter items, while notes, camera images
 * and one signature wait in fields until the user finishes. Finishing runs a background task that
 * creates the header, one detail per row, applies the document, stores the images and signature as
 * blobs, and then shows the resulting message.
 */
package com.norvevo.inventoryapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norvevo.inventoryapp.adapters.ProductosVerificarAdapter;
import com.norvevo.inventoryapp.connection.DataManager;
import com.norvevo.inventoryapp.connection.DbRecord;
import com.norvevo.inventoryapp.database.Structures;
import com.norvevo.inventoryapp.database.Usuarios;
import com.norvevo.inventoryapp.helpers.CustomDialogFive;
import com.norvevo.inventoryapp.helpers.CustomDialogFour;
import com.norvevo.inventoryapp.helpers.CustomDialogSix;
import com.norvevo.inventoryapp.helpers.Functions;
import com.norvevo.inventoryapp.helpers.StringManager;

import java.util.ArrayList;

public class VerificationActivity extends AppCompatActivity {

    private ListView productosListView;
    /**
     * Stays null until the background product load reaches onPostExecute; changeAllEstado and
     * finishVerification return without doing anything while it is null.
     */
    private ProductosVerificarAdapter productosArrayAdapter;
    /**
     * Filled on the background thread and handed to the adapter on the main thread once loading
     * ends.
     */
    private ArrayList<Structures.ProductoVerificar> productos;
    /**
     * Index i here matches index i in opciones, so a dialog's chosen position maps straight to a
     * state code through estados.get(position).
     */
    private ArrayList<Structures.Estado> estados;
    /**
     * Shared by every single-choice dialog; each dialog resets it to 0, matching its preselected
     * item, so confirming without tapping an option picks the first one.
     */
    private int dialogOpcion;
    private String[] opciones;
    private DataManager dataManager;
    private Activity mActivity;
    private Usuarios currentUser;
    /**
     * Defaults to 0 when the extra is absent, and then no products are loaded and the list stays
     * without an adapter.
     */
    private int sapTransacid;
    private String sapNumdoc;
    /**
     * Starts empty and is sent with the header when the document is created.
     */
    private String notas;
    /**
     * Holds one bitmap per accepted camera result; each is stored as an IMAGEN blob only after the
     * document is applied.
     */
    private ArrayList<Bitmap> image;
    /**
     * Holds at most one bitmap, because setSignature clears the list before adding; only element 0
     * is stored.
     */
    private ArrayList<Bitmap> signature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);

        sapTransacid = getIntent().getIntExtra("SALIDA_TRANSACID",0);
        sapNumdoc = getIntent().getStringExtra("SALIDA_NUMERO");
        // The CREDENTIALS bundle must carry both USER and DATA; without the bundle,
        // getSerializable is called on null and throws.
        currentUser = (Usuarios)getIntent().getBundleExtra("CREDENTIALS").getSerializable("USER");
        dataManager = (DataManager)getIntent().getBundleExtra("CREDENTIALS").getSerializable("DATA");
        mActivity = this;
        notas = "";
        image = new ArrayList<>();
        signature = new ArrayList<>();

        estados = new ArrayList<>();
        // States are read before any dialog can open, so opciones is complete by the time a row or
        // menu item is tapped.
        ArrayList<DbRecord>records = dataManager.select(StringManager.consultarEstadosMateriales(currentUser.getClasificacionEstados()), true);
        for(DbRecord record: records)
        {
            estados.add(new Structures.Estado(record));
        }

        // The product query runs off the main thread; until it finishes, the adapter-dependent
        // menu actions do nothing.
        if(sapTransacid>0)
        {
            new populateListViewOnBackground().execute();
        }

        // Built after the task is started, but onPostExecute runs on the main thread only after
        // onCreate returns, so opciones exists before rows become clickable.
        opciones = new String[estados.size()];
        for(int i=0;i<estados.size();i++)
        {
            opciones[i]=estados.get(i).getDescrip();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Functions.getTitle(this,4));
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_verification_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known menu id runs its handler and consumes the event; any other id falls through
        // to the superclass.
        int id = item.getItemId();

        if(id == R.id.action_finishVerificacion)
        {
            finishVerification();
            return true;
        }

        if(id == R.id.action_cancelVerification)
        {
            closeActivity();
            return true;
        }

        if(id == R.id.action_asignAllVerificacion)
        {
            changeAllEstado();
            return true;
        }

        if(id == R.id.action_addNotes)
        {
            setNotas();
            return true;
        }

        if(id == R.id.action_addImage)
        {
            manageImages();
            return true;
        }

        if(id == R.id.action_addSignature)
        {
            manageSignature();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the cancel action instead of closing at once.
        closeActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 matches the camera launch in manageImages; a capture intent without an
        // output location returns a thumbnail bitmap in the "data" extra, and cancelled captures
        // are ignored.
        if(requestCode == 1 && resultCode == RESULT_OK && data != null)
        {
            Bundle extras = data.getExtras();
            image.add((Bitmap)extras.get("data"));
        }
    }

    /**
     * Confirming finishes the screen and drops the state assignments, notes, images and signature,
     * since none of them are written until the finish process runs.
     */
    private void closeActivity()
    {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Verificacion");
        builder.setMessage("¿Esta seguro que desea cancelar este proceso?");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * index is the list position from the item click; for example, tapping row 2 and confirming
     * the third option (which = 2) sets row 2's state to estados.get(2).getCodigo().
     */
    private void changeEstado(final int index)
    {
        // Reset so that a choice left over from an earlier dialog can't be applied when the user
        // confirms without selecting.
        dialogOpcion=0;
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Estados");
        builder.setSingleChoiceItems(opciones, dialogOpcion, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogOpcion=which;
            }
        });
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                productosArrayAdapter.getItem(index).setEstado(estados.get(dialogOpcion).getCodigo());
                productosArrayAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same flow as changeEstado, but the chosen code is written to every row through the adapter.
     */
    private void changeAllEstado()
    {
        if(productosArrayAdapter == null)
            return;
        dialogOpcion=0;
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Estados");
        builder.setSingleChoiceItems(opciones, dialogOpcion, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogOpcion=which;
            }
        });
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                productosArrayAdapter.changeAllStatus(estados.get(dialogOpcion).getCodigo());
                productosArrayAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Yes starts the background finish task; the alert dialog closes on its own after a button
     * press.
     */
    private void finishVerification()
    {
        if(productosArrayAdapter == null)
            return;
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Verificacion");
        builder.setMessage("¿Desea finalizar este proceso?");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new finishVerificationProcess().execute();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Opens the notes dialog prefilled with the current notes; confirming replaces them only when
     * the entry is not empty.
     */
    private void setNotas() {
        final CustomDialogFour dialog = new CustomDialogFour(this);
        dialog.setTitle("Notas");
        dialog.show();
        Button yes = dialog.findViewById(R.id.btn_ok4);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty entry keeps the previous notes, so notes can't be cleared back to empty
                // from this dialog.
                if(!dialog.getValue().equals(""))
                {
                    notas = dialog.getValue();
                }

                dialog.dismiss();
            }
        });

        EditText editText = dialog.findViewById(R.id.txtDialogNota);
        editText.setText(notas);
    }

    /**
     * Option 0 launches the camera with request code 1, whose result onActivityResult adds to
     * image; option 1 shows the images gathered so far.
     */
    private void manageImages() {
        dialogOpcion=0;
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Acciones");
        builder.setSingleChoiceItems(new String[] {"Agregar Imagen","Ver Imagenes"}, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogOpcion=which;
            }
        });
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (dialogOpcion)
                {
                    case 0:
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, 1);
                        dialog.dismiss();
                        break;

                    case 1:
                        showImages();
                        dialog.dismiss();
                        break;
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Option 0 opens the signature pad and option 1 shows the stored signature, following the same
     * dialogOpcion pattern as manageImages.
     */
    public void manageSignature() {
        dialogOpcion=0;
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Acciones");
        builder.setSingleChoiceItems(new String[] {"Agregar Firma","Ver Firma"}, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogOpcion=which;
            }
        });
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (dialogOpcion)
                {
                    case 0:
                        setSignature();
                        dialog.dismiss();
                        break;

                    case 1:
                        showSignature();
                        dialog.dismiss();
                        break;
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void setSignature()
    {
        final CustomDialogSix dialog = new CustomDialogSix(this);
        dialog.setTitle("Firma");
        dialog.show();
        Button yes = dialog.findViewById(R.id.btn_ok6);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first means a new signature replaces the old one rather than adding a
                // second.
                signature.clear();
                signature.add(dialog.getSignature());
                dialog.dismiss();
            }
        });
    }

    private void showImages()
    {
        // The live image list is passed, so the dialog shows every capture accepted up to now.
        final CustomDialogFive dialog = new CustomDialogFive(this,image);
        dialog.setTitle("Imagenes");
        dialog.show();
    }

    private void showSignature()
    {
        final CustomDialogFive dialog = new CustomDialogFive(this,signature);
        dialog.setTitle("Firma");
        dialog.show();
    }

    /**
     * Loads the products for sapTransacid in doInBackground, then on the main thread binds them to
     * the ListView and wires row taps to changeEstado.
     */
    private class populateListViewOnBackground extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A fresh list is built on each run and filled one ProductoVerificar per returned
            // record.
            productos = new ArrayList<Structures.ProductoVerificar>();
            ArrayList<DbRecord>records = dataManager.select(StringManager.productosParaVerificar(sapTransacid), false);
            for(DbRecord record: records)
            {
                productos.add(new Structures.ProductoVerificar(record));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            productosListView = findViewById(R.id.listProductosVerificar);
            // The adapter is created only once; if one already exists, the newly built productos
            // list is not passed to it.
            if (productosArrayAdapter == null) {
                productosArrayAdapter = new ProductosVerificarAdapter(getLayoutInflater(), productos, estados);
            }

            productosListView.setAdapter(productosArrayAdapter);
            productosArrayAdapter.notifyDataSetChanged();
            // The tapped position is used as the adapter index in changeEstado.
            productosListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    changeEstado(position);

                }
            });
        }
    }

    /**
     * Writes the verification in a fixed order: header, details, apply, then blobs. Any failed
     * step throws, and the catch turns it into the message shown in onPostExecute.
     */
    private class finishVerificationProcess extends  AsyncTask<Void, Void, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String msj = "";
            // Nothing is written unless every row already has a state.
            if(productosArrayAdapter.allProductsHaveEstatusAsigned()) {
                try {
                    int userid = currentUser.getId();
                    int vemid = 0;
                    int detId = 0;
                    // The header query must return a nonzero TRANSACID; an empty result or 0
                    // aborts before any detail is written.
                    ArrayList<DbRecord> records = dataManager.select(StringManager.crearDocumentoVerificacion(userid, sapNumdoc, notas), false);
                    if (records.size() == 0) {
                        throw new Exception("Ha ocurrido un error durante la creacion del VEM");
                    } else {
                        vemid = records.get(0).getInteger("TRANSACID");
                        if (vemid == 0) {
                            throw new Exception("Ha ocurrido un error durante la creacion del VEM");
                        }
                    }

                    // One detail per adapter row, carrying the row's state code, that code's
                    // description and the row's dtransacid; the first failed row stops the loop.
                    for (int i = 0; i < productosArrayAdapter.getCount(); i++) {
                        records = dataManager.select(StringManager.crearDetalleVerificacion(vemid, productosArrayAdapter.getItem(i).getEstado(), productosArrayAdapter.getEstadoDescripFromCodigo(productosArrayAdapter.getItem(i).getEstado()), productosArrayAdapter.getItem(i).getDtransacid()), false);
                        if (records.size() == 0) {
                            throw new Exception("Ha ocurrido un error al colocar los detalles del VEM");
                        } else {
                            detId = records.get(0).getInteger("DTRANSACID");
                            if (detId == 0) {
                                throw new Exception("Ha ocurrido un error al colocar los detalles del VEM");
                            }
                        }
                    }

                    // Applied only after all details succeed, and success requires the first
                    // record's CONFIRM to equal 1.
                    records = dataManager.select(StringManager.aplicarDocumentoVerificacion(vemid), false);
                    if (records.size() > 0 && records.get(0).getInteger("CONFIRM") == 1) {
                        // Set before the blob inserts so the catch can tell the document was
                        // already applied; if an image insert then fails, the message reads
                        // "Proceso Finalizado Exitosamente. Error: " followed by the exception
                        // text.
                        msj = "Proceso Finalizado Exitosamente";

                        for(int i=0;i<image.size();i++)
                        {
                            // Each image is stored under the IMAGEN key against vemid, in capture
                            // order; the first failed insert stops the rest.
                            if(!dataManager.insertBlob(StringManager.agregarExtra(),vemid,"IMAGEN",Functions.bitmapToBlob(image.get(i)),false))
                            {
                                throw new Exception("Ha ocurrido un error durante el almacenamiento de la imagen");
                            }
                        }

                        if(signature.size()>0)
                        {
                            // Only element 0 is stored, under the FIRMA key.
                            if(!dataManager.insertBlob(StringManager.agregarExtra(), vemid, "FIRMA", Functions.bitmapToBlob(signature.get(0)), false))
                            {
                                throw new Exception("Ha ocurrido un error durante el almacenamiento de la firma");
                            }
                        }

                        // Closes the screen after full success; the message is still shown
                        // afterwards through mActivity in onPostExecute.
                        finish();

                    } else {
                        throw new Exception("Ha ocurrido un error durante la aplicacion del VEM");
                    }
                }catch (Exception e)
                {
                    // Once applied, the VEM stands: the screen closes so that it isn't applied twice
                    if(!msj.equals(""))
                    {
                        finish();
                        msj += ". ";
                    }
                    // toString yields the exception class name followed by its message.
                    msj += "Error: "+e.toString();
                }
            }
            else
            {
                // Returned without touching the database, so the user can keep assigning states
                // and try again.
                msj = "Error: Faltan Articulos por Asignar Estado";
            }

            return msj;
        }

        @Override
        protected void onPostExecute(String msj) {
            super.onPostExecute(msj);
            // Runs on the main thread with whatever message doInBackground built, whether success
            // or error.
            Functions.showMessage(mActivity,msj);
        }
    }
}
