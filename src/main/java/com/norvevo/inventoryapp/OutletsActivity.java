/*
 * Runs the screen for finishing a pending dispatch whose transaction id, number, warehouse code
 * and type come in the launching Intent, with the user and DataManager in its "CREDENTIALS"
 * bundle. onCreate reads these into fields, and a background task loads the dispatch's products
 * into the list. Menu dialogs let the user fill the shared fields: notes, camera images and one
 * signature. On confirmation, finishOutletProcess reads those fields off the UI thread and creates
 * and applies either an outlet (SAL) or a transfer (TRF) document through DataManager. It then
 * stores the attachments as blobs against the new document id and reports the outcome in a
 * message.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norvevo.inventoryapp.adapters.ProductosDespacharAdapter;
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

public class OutletsActivity extends AppCompatActivity {
    private Activity mActivity;
    /**
     * Index of the option picked in the image or signature action dialog, read when OK is pressed.
     */
    private int dialogOpcion;
    /**
     * Dispatch transaction id; 0 when the extra is absent, which skips product loading.
     */
    private int pdpTransacid;
    private String pdpNumdoc;
    private String pdpCodalm;
    private String pdpTipo;
    private String notas;
    private String concepto;
    private String numEntidad;
    private String tipoEntidad;
    private String nombreEntidad;
    /**
     * Grows by one bitmap per successful camera capture; every entry is stored on finish.
     */
    private ArrayList<Bitmap> image;
    /**
     * Holds at most one bitmap, because setSignature clears the list before adding.
     */
    private ArrayList<Bitmap> signature;
    private Usuarios currentUser;
    private DataManager dataManager;
    /**
     * Rebuilt by the loading task and shown through productosArrayAdapter.
     */
    private ArrayList<Structures.ProductoEntrada> productos;
    private ListView productosListView;
    private ProductosDespacharAdapter productosArrayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlets);
        notas = "";
        image = new ArrayList<Bitmap>();
        signature = new ArrayList<Bitmap>();
        pdpTransacid = getIntent().getIntExtra("DESPACHO_TRANSACID",0);
        pdpNumdoc = getIntent().getStringExtra("DESPACHO_NUMERO");
        pdpCodalm = getIntent().getStringExtra("DESPACHO_CODALM");
        pdpTipo = getIntent().getStringExtra("DESPACHO_TIPO");
        // Both the user and the DataManager come from the same "CREDENTIALS" bundle, so the
        // launching Intent must carry it.
        currentUser = (Usuarios)getIntent().getBundleExtra("CREDENTIALS").getSerializable("USER");
        dataManager = (DataManager)getIntent().getBundleExtra("CREDENTIALS").getSerializable("DATA");
        mActivity = this;
        // Only a positive id loads products; for SAL the concept and entity fields are set here,
        // before the user can finish.
        if (pdpTransacid > 0) {
            if (pdpTipo.equals("SAL"))
                selectConcepto("SAP");
            new populateListViewOnBackground().execute();
        }
        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setTitle(Functions.getTitle(this,3));
        setSupportActionBar(myToolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_outlets_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_finishStorage) {
            finishOutlet();
            return true;
        }
        else if (id == R.id.action_cancelStorage) {
            closeActivity();
            return true;
        }
        else if (id == R.id.action_addNotes) {
            setNotas();
            return true;
        }
        else if (id == R.id.action_addImage) {
            manageImages();
            return true;
        }
        else if (id == R.id.action_addSignature) {
            manageSignature();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the cancel menu item instead of closing at
        // once.
        closeActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture returns no data
        if(requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // A camera capture without an output location returns a thumbnail bitmap in the "data"
            // extra; request code 1 matches the launch in manageImages.
            Bundle extras = data.getExtras();
            image.add((Bitmap)extras.get("data"));
        }
    }

    private void closeActivity() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Salidas de Productos");
        alertDialog.setMessage("¿Esta seguro que desea cancelar este proceso?");
        alertDialog.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes without saving, so notes, images and signature are discarded.
                finish();
            }
        });
        alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    private void finishOutlet() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Salidas de Productos");
        alertDialog.setMessage("¿Desea finalizar este proceso?");
        alertDialog.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Document creation runs off the UI thread in finishOutletProcess; it starts only
                // from this button.
                new finishOutletProcess().execute();
            }
        });
        alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    private void setNotas() {
        final CustomDialogFour dialog = new CustomDialogFour(this);
        dialog.setTitle("Notas");
        dialog.show();
        final Button yes = dialog.findViewById(R.id.btn_ok4);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry keeps the previous notes: with notas "abc", clearing the field
                // and pressing OK leaves "abc".
                if (!dialog.getValue().equals("")) {
                    notas = dialog.getValue();
                }
                dialog.dismiss();
            }
        });
        // Prefills the note field so editing starts from the saved text.
        final EditText nota = dialog.findViewById(R.id.txtDialogNota);
        nota.setText(notas);
    }

    private void manageImages() {
        // Matches the preselected item 0, so pressing OK without touching the list takes the first
        // option.
        dialogOpcion = 0;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Acciones");
        String[] options = {"Agregar Imagen","Ver Imagenes"};
        dialog.setSingleChoiceItems(options, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogOpcion = which;
            }
        });
        dialog.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Option 0 opens the camera, whose result arrives in onActivityResult; option 1
                // opens the viewer.
                switch (dialogOpcion) {
                    case 0:
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(cameraIntent, 1);
                        dialog.dismiss();
                        break;
                    case 1:
                        showImages();
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();

    }

    public void manageSignature() {
        // Reset for the same reason as in manageImages, since both dialogs share dialogOpcion.
        dialogOpcion = 0;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Acciones");
        String[] options = {"Agregar Firma","Ver Firma"};
        dialog.setSingleChoiceItems(options, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogOpcion = which;
            }
        });
        dialog.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (dialogOpcion) {
                    case 0:
                        setSignature();
                        dialog.dismiss();
                        break;
                    case 1:
                        showSignature();
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    private void setSignature() {
        final CustomDialogSix dialog = new CustomDialogSix(this);
        dialog.setTitle("Firma");
        dialog.show();
        final Button yes = dialog.findViewById(R.id.btn_ok6);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps only the latest signature; finishing stores only index 0.
                signature.clear();
                signature.add(dialog.getSignature());
                dialog.dismiss();
            }
        });
    }

    private void showImages() {
        // The viewer gets the live list, so it shows every image captured so far.
        final CustomDialogFive dialog = new CustomDialogFive(this,image);
        dialog.setTitle("Imagenes");
        dialog.show();
    }

    private void showSignature() {
        final CustomDialogFive dialog = new CustomDialogFive(this,signature);
        dialog.setTitle("Firma");
        dialog.show();
    }

    private void selectConcepto(String tipo) {
        // The concept comes from the user's configured outlet concept; the entity fields start
        // empty and are passed unchanged to crearDocumentoSalidaProductos.
        concepto = currentUser.getConceptoSalida();
        numEntidad = "";
        tipoEntidad = "";
        nombreEntidad = "";
    }

    /***************************************** TAREAS ASINCRONAS *********************************************************/

    private class populateListViewOnBackground extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A fresh list each run, filled here and handed to the adapter in onPostExecute.
            productos = new ArrayList<>();
            ArrayList<DbRecord> records = dataManager.select(StringManager.productosParaAlmacenar(pdpTransacid),false);
            for (DbRecord rec : records)
                productos.add(new Structures.ProductoEntrada(rec));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // View lookup and adapter binding happen in onPostExecute because that runs on the UI
            // thread.
            productosListView = findViewById(R.id.listProductos);
            if (productosArrayAdapter == null)
                productosArrayAdapter = new ProductosDespacharAdapter(getLayoutInflater(),productos);
            productosListView.setAdapter(productosArrayAdapter);
            productosArrayAdapter.notifyDataSetChanged();
        }
    }

    private class finishOutletProcess extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String msj = "";
            try {
                // Proceeds when no signature is required, or one is required and present; with
                // getRequiereFirma() true and an empty list, nothing is created and only the
                // warning is returned.
                if ((currentUser.getRequiereFirma() && signature.size() > 0) || !currentUser.getRequiereFirma()) {
                    // A type other than SAL or TRF creates nothing, yet still reaches finish() and
                    // returns an empty message.
                    if (pdpTipo.equals("SAL")) {
                        int userid = currentUser.getId();
                        String sapType = currentUser.getTipoSalida();
                        // The creation query's first row carries the new document id in TRANSACID;
                        // no rows or an id of 0 are both treated as failure.
                        ArrayList<DbRecord> records = dataManager.select(StringManager.crearDocumentoSalidaProductos(userid,pdpNumdoc,pdpCodalm,notas,concepto,sapType,numEntidad,tipoEntidad,nombreEntidad),false);
                        if (records.size() == 0)
                            throw new Exception("Ha ocurrido un error durante la creacion de la SAP");
                        int sapid = records.get(0).getInteger("TRANSACID");
                        if (sapid == 0)
                            throw new Exception("Ha ocurrido un error durante la creacion de la SAP");
                        // The apply query's CONFIRM column is "OK" on success; any other text
                        // becomes the exception message.
                        records = dataManager.select(StringManager.aplicarDocumentoSalidaProductos(sapid),false);
                        String error = records.get(0).getString("CONFIRM");
                        if (!error.equals("OK"))
                            throw new Exception(error);
                        // The success message is set before the attachments are stored, so a
                        // failed insert below adds the error text to it and closes the screen, as
                        // the document has already been created and applied.
                        msj = "Proceso Finalizado Exitosamente";
                        // Each image is stored as an IMAGEN blob against the new id; the first
                        // failed insert stops the rest.
                        for (int i = 0; i < image.size(); i++)
                            if (!dataManager.insertBlob(StringManager.agregarExtra(),sapid, "IMAGEN",Functions.bitmapToBlob(image.get(i)),false))
                                throw new Exception("Ha ocurrido un error durante el almacenamiento de la imagen");
                        // Only the first signature is stored, tagged FIRMA.
                        if (signature.size() > 0)
                            if (!dataManager.insertBlob(StringManager.agregarExtra(),sapid, "FIRMA",Functions.bitmapToBlob(signature.get(0)),false))
                                throw new Exception("Ha ocurrido un error durante el almacenamiento de la firma");
                    }
                    else if (pdpTipo.equals("TRF")) {
                        int userid = currentUser.getId();
                        // A transfer passes an empty string as the fourth argument and takes no
                        // concept or entity fields.
                        ArrayList<DbRecord> records = dataManager.select(StringManager.crearDocumentoTransferenciaProductos(userid,pdpNumdoc,pdpCodalm,"",notas),false);
                        if (records.size() == 0)
                            throw new Exception("Ha ocurrido un error durante la creacion de la TRP");
                        int trpid = records.get(0).getInteger("TRANSACID");
                        if (trpid == 0)
                            throw new Exception("Ha ocurrido un error durante la creacion de la TRP");
                        // Same apply-and-confirm check as the SAL branch, using the transfer id.
                        records = dataManager.select(StringManager.aplicarDocumentoTransferenciaProductos(trpid),false);
                        String error = records.get(0).getString("CONFIRM");
                        if (!error.equals("OK"))
                            throw new Exception(error);
                        msj = "Proceso Finalizado Exitosamente";
                        for (int i = 0; i < image.size(); i++)
                            if (!dataManager.insertBlob(StringManager.agregarExtra(),trpid, "IMAGEN",Functions.bitmapToBlob(image.get(i)),false))
                                throw new Exception("Ha ocurrido un error durante el almacenamiento de la imagen");
                        if (signature.size() > 0)
                            if (!dataManager.insertBlob(StringManager.agregarExtra(),trpid, "FIRMA",Functions.bitmapToBlob(signature.get(0)),false))
                                throw new Exception("Ha ocurrido un error durante el almacenamiento de la firma");
                    }
                    // Reached after either branch completes without error.
                    finish();
                }
                else
                    msj = "Se requiere de una firma para finalizar este proceso";
            }
            catch (Exception e) {
                // Once applied, the document stands: the screen closes so that it isn't applied
                // twice
                if (!msj.equals("")) {
                    finish();
                    msj += ". ";
                }
                // Before the document is applied msj is empty, so the result is "Error: X" and the
                // screen stays open for a retry; after it is applied, a failed image insert gives
                // "Proceso Finalizado Exitosamente. Error: Ha ocurrido un error durante el
                // almacenamiento de la imagen".
                msj += "Error: " + e.getMessage();
            }
            return msj;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Shown on the UI thread through the activity saved in mActivity, since this code runs
            // in the inner task.
            Functions.showMessage(mActivity,result);
        }
    }

}
