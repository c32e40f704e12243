/*
 * Builds and submits a stock request, either an exit ("SAL") from the user's work warehouse or a
 * transfer ("TRF") between two chosen warehouses. onCreate reads the user and the DataManager from
 * the "CREDENTIALS" extra and loads the warehouse list. It then starts a chain of dialogs:
 * setTipos, then either setLabelTitle directly or selectStorage(1), selectStorage(2) and then
 * setLabelTitle; this chain fills the shared type and warehouse fields. Products go through
 * addNewProduct and then setQuantity, which checks stock in the origin warehouse before adding a
 * row to the adapter. Notes, photos and one signature are kept in fields until finishRequest runs
 * finishRequestProcess, which creates the document, its details, applies it and then stores the
 * blobs.
 */
package com.norvevo.inventoryapp;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.norvevo.inventoryapp.adapters.AprDetailDialogAdapter;
import com.norvevo.inventoryapp.connection.DataManager;
import com.norvevo.inventoryapp.connection.DbRecord;
import com.norvevo.inventoryapp.database.Structures;
import com.norvevo.inventoryapp.database.Usuarios;
import com.norvevo.inventoryapp.helpers.AprDetail;
import com.norvevo.inventoryapp.helpers.AprProduct;
import com.norvevo.inventoryapp.helpers.CaptureActivityPortrait;
import com.norvevo.inventoryapp.helpers.CustomDialogFive;
import com.norvevo.inventoryapp.helpers.CustomDialogFour;
import com.norvevo.inventoryapp.helpers.CustomDialogSix;
import com.norvevo.inventoryapp.helpers.CustomDialogTwo;
import com.norvevo.inventoryapp.helpers.Functions;
import com.norvevo.inventoryapp.helpers.GetProductoActivity;
import com.norvevo.inventoryapp.helpers.StringManager;

import java.util.ArrayList;

public class RequestActivity extends AppCompatActivity {
    private Activity mActivity;
    private Usuarios currentUser;
    private TextView txtAlmacen;
    /**
     * Shared selection index for setTipos, manageImages and manageSignature. Each of them resets
     * it to 0 before showing its dialog, because item 0 is pre-checked and the choice listener
     * only fires when the user taps a different item.
     */
    private int dialogOpcion;
    /**
     * Either "SAL" or "TRF", set by setTipos; finishRequestProcess sends it as the document type.
     */
    private String tipoSpd;
    /**
     * Origin warehouse code: for "SAL" it is taken from the user's work warehouse in
     * setLabelTitle, and for "TRF" it is picked in selectStorage(1). setQuantity checks stock
     * against it.
     */
    private String codAlmOrg;
    /**
     * Destination code, only set by selectStorage(2); for "SAL" it stays null and is passed that
     * way to crearDocumentoSolicitud.
     */
    private String codAlmDes;
    private String almOrg;
    private String almDes;
    /**
     * Loaded once in onCreate; the selectStorage dialog lists the names in this order, so a dialog
     * index maps straight to an entry here.
     */
    ArrayList<Structures.Almacen> almacenes;
    private ListView productosListView;
    private AprDetailDialogAdapter despachoArrayAdapter;
    private AprDetail productosDespachar;
    /**
     * Re-pointed to the code field of the most recent product dialog; onActivityResult writes
     * scanned or picked codes into whatever field it holds at that moment.
     */
    private EditText txtScan;
    private String notas;
    /**
     * Camera thumbnails in capture order; each one is uploaded as an "IMAGEN" blob after the
     * document is applied.
     */
    private ArrayList<Bitmap> image;
    /**
     * Holds at most one bitmap, because setSignature clears the list before adding; only index 0
     * is uploaded.
     */
    private ArrayList<Bitmap> signature;
    private DataManager dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);

        // The user and the DataManager both come from the same "CREDENTIALS" bundle; if the
        // activity is started without that bundle, getBundleExtra returns null and this line
        // throws.
        currentUser = (Usuarios) this.getIntent().getBundleExtra("CREDENTIALS").getSerializable("USER");

        this.dataManager = (DataManager) this.getIntent().getBundleExtra("CREDENTIALS").getSerializable("DATA");

        this.mActivity = this;

        this.notas = "";
        this.image = new ArrayList<Bitmap>();
        this.signature = new ArrayList<Bitmap>();

        this.txtAlmacen = this.findViewById(R.id.txtAlmacenDespachoSpd);
        this.productosListView = this.findViewById(R.id.listProductosDespacharSpd);
        // The adapter wraps this AprDetail; deleteRecord and finishRequestProcess reach the rows
        // through the adapter rather than through this field.
        this.productosDespachar = new AprDetail();
        this.despachoArrayAdapter = new AprDetailDialogAdapter(this.getLayoutInflater(), this.productosDespachar);
        this.productosListView.setAdapter(this.despachoArrayAdapter);
        this.despachoArrayAdapter.notifyDataSetChanged();
        this.productosListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                deleteRecord(position);
                return false;
            }
        });

        // Warehouses are queried synchronously before the type dialog is shown, because
        // selectStorage and setLabelTitle index into this list.
        this.almacenes = new ArrayList<>();
        ArrayList<DbRecord> recordSet = this.dataManager.select(StringManager.getAlmacenes(),true);
        for (DbRecord almRec : recordSet){
            almacenes.add(new Structures.Almacen(almRec));
        }

        // Starts the dialog chain; until the user completes it, tipoSpd and the warehouse fields
        // have no values.
        this.setTipos();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewProduct();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_request_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_finishStorage) {
            finishRequest();
            return true;
        }else if(id == R.id.action_cancelStorage){
            closeActivity();
            return true;
        }else if (id == R.id.action_addProduct){
            addNewProduct();
            return true;
        }else if (id == R.id.action_addNotes) {
            setNotas();
            return true;
        }else if (id == R.id.action_addImage) {
            manageImages();
            return true;
        }else if (id == R.id.action_addSignature){
            manageSignature();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 comes from the camera intent in manageImages; without an output URI,
        // ACTION_IMAGE_CAPTURE returns a small thumbnail under the "data" extra.
        if (requestCode == 1) {
            if(resultCode == Activity.RESULT_OK && data != null){
                Bundle extras = data.getExtras();
                this.image.add((Bitmap) extras.get("data"));
            }
        }else if(requestCode == 2){
            if(resultCode == Activity.RESULT_OK){
                this.txtScan.setText(data.getStringExtra("CODIGO"));
            }
        } else {
            // Every other request code is handed to IntentIntegrator, which returns null for codes
            // it did not start; in that case the "no data from scanner" message is shown.
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanningResult != null) {
                this.txtScan.setText(scanningResult.getContents());
            } else {
                Functions.showMessage(this.mActivity, "No se han recibido datos del scanner");
            }
        }
    }

    private void setTipos(){
        // Reset so that pressing OK without tapping an item means item 0, which is "Solicitud de
        // Salida".
        this.dialogOpcion = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Tipo de Solicitud");

        final String[] item = {"Solicitud de Salida", "Solicitud de Transferencia"};
        builder.setSingleChoiceItems(item, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogOpcion = which;
            }
        });

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Index 0 maps to "SAL" and index 1 to "TRF". An exit needs no warehouse choice,
                // while a transfer first asks for origin and destination.
                if(dialogOpcion == 0){
                    tipoSpd = "SAL";
                }else{
                    tipoSpd = "TRF";
                }

                if(tipoSpd.equals("SAL")){
                    setLabelTitle(tipoSpd);
                }else{
                    selectStorage(1);
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling the type choice closes the screen, because no request can be built
                // without a type.
                finish();
            }
        });

        // Handles back or an outside tap, which dismiss the dialog without pressing a button; the
        // screen closes while the header label is still empty.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(txtAlmacen.getText().equals("")){
                    finish();
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * tipo 1 asks for the origin and, once confirmed, opens this same dialog again with tipo 2 for
     * the destination.
     */
    private void selectStorage(final int tipo){

        String[] opciones =  new String[this.almacenes.size()];

        for (int i = 0; i < this.almacenes.size(); i++){
            opciones[i] = this.almacenes.get(i).getNombre();
        }

        // Pre-stores the first warehouse because the list opens with index 0 checked and the
        // choice listener does not fire if the user confirms without tapping. For example,
        // confirming straight away with warehouses [A, B] keeps A.
        if(tipo == 1){
            codAlmOrg = this.almacenes.get(0).getCodigo();
            almOrg = this.almacenes.get(0).getNombre();
        }else{
            codAlmDes = this.almacenes.get(0).getCodigo();
            almDes = this.almacenes.get(0).getNombre();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if(tipo == 1){
            builder.setTitle("Almacen Origen");
        }else{
            builder.setTitle("Almacen Destino");
        }

        final String[] item = opciones;
        builder.setSingleChoiceItems(item, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(tipo == 1){
                    codAlmOrg = almacenes.get(which).getCodigo();
                    almOrg = almacenes.get(which).getNombre();
                }else{
                    codAlmDes = almacenes.get(which).getCodigo();
                    almDes = almacenes.get(which).getNombre();
                }
            }
        });

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only after the destination is confirmed does setLabelTitle run, so both
                // warehouse fields are set before the header is written.
                if(tipo == 1) {
                    selectStorage(2);
                }else{
                    setLabelTitle("TRF");
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling at either step closes the activity, even when the origin was already
                // picked.
                finish();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(txtAlmacen.getText().equals("")){
                    finish();
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * For "SAL" the origin is the user's work warehouse, and its name is resolved by scanning
     * almacenes for a matching code. For "TRF", almOrg and almDes were already set by
     * selectStorage.
     */
    private void setLabelTitle(String tipo){
        if(tipo.equals("SAL")){
            codAlmOrg = currentUser.getAlmacenTrabajo();
            almOrg = "";
            for (int i = 0; i < this.almacenes.size(); i++){
                if (this.almacenes.get(i).getCodigo().equals(codAlmOrg)) {
                    this.almOrg = this.almacenes.get(i).getNombre();
                }
            }

            this.txtAlmacen.setText("Solicitud de Salida del Almacen " + almOrg);
        }else{
            this.txtAlmacen.setText("Solicitud de Transferenca Desde " + almOrg + " Hasta " + almDes);
        }

        // An empty origin name closes the screen. For example, a work warehouse code that matches
        // no loaded warehouse leaves almOrg as "" and finishes the activity right after the label
        // is set.
        if(almOrg.equals("")){
            finish();
        }
    }

    /**
     * Confirmation used by both the cancel menu item and the back button; only "yes" closes the
     * activity, and the rows that were entered are not kept.
     */
    private void closeActivity(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Solicitud de Despacho");
        builder.setMessage("¿Esta seguro que desea cancelar este proceso?");

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private boolean scanBarCode(){
        // The scan only starts when camera permission is already granted; otherwise permission is
        // requested with code 42 and no scan starts in this call. Scanner results come back
        // through the fallback branch of onActivityResult.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setOrientationLocked(true);
            integrator.setCaptureActivity(CaptureActivityPortrait.class);
            integrator.initiateScan();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 42);
        }

        // Always returns true, so the long press is consumed whichever branch ran.
        return true;
    }

    /**
     * index is the list position captured at long-press time and is used once the user confirms.
     */
    private void deleteRecord(final int index)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Solicitud de Despacho");
        builder.setMessage("¿Esta seguro que desea eliminar este registro?");

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Removes the row from the list that backs the adapter, then refreshes the view so
                // that positions shift down.
                despachoArrayAdapter.getDetalle().getDetail().remove(index);
                despachoArrayAdapter.notifyDataSetChanged();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void addNewProduct(){
        final CustomDialogTwo dialog = new CustomDialogTwo(this,"Producto a Despachar");
        dialog.setTitle("Producto a Despachar");
        dialog.show();
        // The button is looked up after show(), because a Dialog's views exist only once its
        // content has been created.
        Button yes = dialog.findViewById(R.id.btn_ok2);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String codigo = dialog.getValue();

                // Looks the product up by the typed code. An empty record set is reported as a
                // search error, while a record with an empty name is reported as an unknown code.
                ArrayList<DbRecord> recordSet = dataManager.select(StringManager.getDescripcionProducto(codigo),true);

                if (recordSet.size() > 0 )
                {
                    Structures.Producto prod = new Structures.Producto(recordSet.get(0));

                    if (!prod.getNombre().equals("")){
                        // Only a product with a name moves on to the quantity dialog, carrying
                        // both its code and its name.
                        setQuantity(prod.getCodigo(), prod.getNombre());
                    } else {
                        Functions.showMessage(mActivity, "El codigo introducido no existe");
                    }
                } else {
                    Functions.showMessage(mActivity, "Error al intentar buscar el producto");
                }
                // The code dialog is dismissed on every outcome, so a wrong code means opening a
                // new one.
                dialog.dismiss();
            }
        });

        // Re-pointing txtScan here is what lets onActivityResult fill in this dialog's field after
        // a scan or a product pick.
        this.txtScan = dialog.findViewById(R.id.txtDialogCodigoProducto);
        this.txtScan.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return scanBarCode();
            }
        });

        // A double tap opens GetProductoActivity with request code 2, handing over the same
        // DataManager under the "CREDENTIALS" key.
        final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Intent i = new Intent(RequestActivity.this.getApplicationContext(), GetProductoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("DATA", dataManager);
                i.putExtra("CREDENTIALS", bundle);
                RequestActivity.this.startActivityForResult(i, 2);
                return true;
            }
        });

        this.txtScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every touch goes through the detector. It reports events as unconsumed except
                // for the handled double tap, so normal typing and the long-press scan still reach
                // the field.
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
    }

    /**
     * cp is the product code and dp its name, both from addNewProduct.
     */
    private void setQuantity(final String cp, final String dp) {
        final CustomDialogTwo dialog = new CustomDialogTwo(this,"Cantidad a Despachar");
        dialog.setTitle("Cantidad a Despachar");
        dialog.show();
        Button yes = dialog.findViewById(R.id.btn_ok2);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!dialog.getValue().equals("")){
                    // When Functions.cantidad returns null, the handler returns before any
                    // dismiss, so the quantity dialog stays open for another try.
                    Double cantidad = Functions.cantidad(mActivity, dialog.getValue());
                    if (cantidad == null)
                        return;
                    // Every row uses the user's default presentation as its measure.
                    int medida = currentUser.getPresentacionDefecto();

                    // Stock is read for the origin warehouse. For example, with exist 5.0 and
                    // cantidad 8.0 the row is refused and "Solo hay 5.0 existencias..." is shown.
                    ArrayList<DbRecord> recordSet = dataManager.select(StringManager.existenciaProductos(cp,codAlmOrg),true);
                    if (recordSet.size() > 0){
                        double exist = recordSet.get(0).getDouble("CANTIDAD");

                        if(exist >= cantidad){
                            // The row is added with factor 1 and the origin warehouse name.
                            despachoArrayAdapter.addProducto(cp, dp,cantidad, almOrg, 1, medida, "");
                            despachoArrayAdapter.notifyDataSetChanged();
                        }else{
                            Functions.showMessage(mActivity, "Solo hay " + String.valueOf(exist) +" existencias de este producto para en este almacen");
                        }
                        dialog.dismiss();
                    }else{
                        Functions.showMessage(mActivity, "Error al intentar encontrar la existencia actual del producto");
                    }
                } else {
                    Functions.showMessage(mActivity, "Debe colocar la cantidad");
                }
                // Reached on every path except the early null return, including an empty input and
                // a failed stock query.
                dialog.dismiss();
            }
        });

    }

    private void setNotas(){
        final CustomDialogFour dialog = new CustomDialogFour(this);
        dialog.setTitle("Notas");
        dialog.show();
        Button yes = dialog.findViewById(R.id.btn_ok4);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty input keeps the previous notes, so notes can be replaced but not
                // cleared back to "".
                if (!dialog.getValue().equals("")){
                    notas = dialog.getValue();
                }

                dialog.dismiss();
            }
        });

        // Pre-fills the dialog with the current notes so that they can be edited.
        EditText txtNotas = dialog.findViewById(R.id.txtDialogNota);
        txtNotas.setText(notas);
    }

    private void manageImages(){
        // Reset because item 0 ("Agregar Imagen") is pre-checked and confirming without tapping
        // must mean that item.
        this.dialogOpcion = 0;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Acciones");

        final String[] item = {"Agregar Imagen", "Ver Imagenes"};
        builder.setSingleChoiceItems(item, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogOpcion = which;
            }
        });

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(dialogOpcion){
                    case 0:
                        // Tomar Imagen
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Request code 1 routes the returned thumbnail to the image list in
                        // onActivityResult.
                        startActivityForResult(intent, 1);
                        dialog.dismiss();
                        break;
                    case 1:
                        // Ver Imagenes
                        showImages();
                        dialog.dismiss();
                        break;
                }
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void manageSignature(){
        // Same reset as in manageImages: confirming without tapping means "Agregar Firma".
        this.dialogOpcion = 0;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Acciones");

        final String[] item = {"Agregar Firma", "Ver Firma"};
        builder.setSingleChoiceItems(item, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogOpcion = which;
            }
        });

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(dialogOpcion){
                    case 0:
                        // Tomar Firma
                        setSignature();
                        dialog.dismiss();
                        break;
                    case 1:
                        // Ver Firma
                        showSignature();
                        dialog.dismiss();
                        break;
                }
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void setSignature(){
        final CustomDialogSix dialog = new CustomDialogSix(this);
        dialog.setTitle("Firma");
        dialog.show();
        Button yes = dialog.findViewById(R.id.btn_ok6);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first replaces any earlier signature instead of adding a second one.
                signature.clear();
                signature.add(dialog.getSignature());
                dialog.dismiss();
            }
        });
    }

    private void showImages(){
        // The dialog receives the field list itself, so it shows every image captured up to now.
        final CustomDialogFive dialog = new CustomDialogFive(this, this.image);
        dialog.setTitle("Imagenes");
        dialog.show();
    }

    private void showSignature(){
        final CustomDialogFive dialog = new CustomDialogFive(this, this.signature);
        dialog.setTitle("Firma");
        dialog.show();
    }

    private void finishRequest(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("¿Desea finalizar este proceso?");

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // A new task is created on each confirmation, because an AsyncTask instance can
                // run only once.
                new finishRequestProcess().execute();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Runs the submission off the UI thread in a fixed order: create the document, add one detail
     * per row, apply it, then store the images and the signature. Any failed step throws, and the
     * catch block builds the message that onPostExecute shows.
     */
    private class finishRequestProcess extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // msj stays "" until the apply step is confirmed, and the catch block relies on that
            // to know whether the document was already applied.
            String msj = "";

            try {
                int userid = currentUser.getId();

                // The header uses the shared type, warehouse and notes fields filled by the dialog
                // chain and setNotas.
                ArrayList<DbRecord> recordSet = dataManager.select(StringManager.crearDocumentoSolicitud(userid, codAlmOrg, codAlmDes, tipoSpd, notas), false);

                if (recordSet.size() == 0) throw new Exception("Ha ocurrido un error durante la creacion del SPD");
                int spdid = recordSet.get(0).getInteger("TRANSACID");
                // A TRANSACID of 0 is treated the same as an empty result: the header was not
                // created.
                if (spdid == 0) throw new Exception("Ha ocurrido un error durante la creacion del SPD");

                // Rows are sent in adapter order, and the first row whose result is empty or has a
                // DTRANSACID of 0 stops the loop before the remaining rows.
                for (int i=0; i < despachoArrayAdapter.getCount(); i++){
                    AprProduct det = despachoArrayAdapter.getItem(i);
                    recordSet = dataManager.select(StringManager.crearDetalleSolicitud(spdid, det.getProducto(), det.getCantidad(), det.getFactor(), det.getMedida()), false);

                    if (recordSet.size() == 0) throw new Exception("Ha ocurrido un error al colocar los detalles del SPD");
                    int detId = recordSet.get(0).getInteger("DTRANSACID");
                    if (detId == 0) throw new Exception("Ha ocurrido un error al colocar los detalles del SPD");
                }

                recordSet = dataManager.select(StringManager.aplicarDocumentoSolicitud(spdid), false);

                // Applying counts as successful only when the first record has CONFIRM equal to 1;
                // an empty result also throws.
                if (!(recordSet.size() > 0 && recordSet.get(0).getInteger("CONFIRM") == 1)){
                    throw new Exception("Ha ocurrido un error durante la aplicacion del SPD");
                }

                // The success text is set before the blobs are uploaded. For example, a failed
                // image upload then yields "Proceso Finalizado Exitosamente. Error:
                // java.lang.Exception: Ha ocurrido un error durante el almacenamiento de la
                // imagen".
                msj = "Proceso Finalizado Exitosamente";

                // Images are uploaded one by one against the applied document, tagged "IMAGEN";
                // the first failure skips the remaining images and the signature.
                for(int i = 0; i < image.size(); i++){
                    if(!dataManager.insertBlob(StringManager.agregarExtra(), spdid, "IMAGEN", Functions.bitmapToBlob(image.get(i)),false)){
                        throw new Exception("Ha ocurrido un error durante el almacenamiento de la imagen");
                    }
                }

                // Only the first signature entry is uploaded, tagged "FIRMA", and only if one was
                // captured.
                if (signature.size() > 0 && !dataManager.insertBlob(StringManager.agregarExtra(), spdid, "FIRMA", Functions.bitmapToBlob(signature.get(0)),false)){
                    throw new Exception("Ha ocurrido un error durante el almacenamiento de la firma");
                }

                finish();
            } catch (Exception e) {
                // Once applied, the SPD stands: the screen closes so that it isn't applied twice
                if (!msj.equals("")) {
                    finish();
                    msj += ". ";
                }
                // e.toString() prefixes the exception class name to the message.
                msj += "Error: " + e.toString();
            }

            return msj;
        }

        @Override
        protected void onPostExecute(String msj) {
            super.onPostExecute(msj);

            // Runs on the UI thread with the text built in doInBackground, whether it reports
            // success, an error, or both.
            Functions.showMessage(mActivity, msj);
        }

    }

}
