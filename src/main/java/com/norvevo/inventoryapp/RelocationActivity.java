/*
 * Lets a warehouse user build a list of products to relocate, each taken from a chosen source
 * location and, when required, a batch, and then records that list on the server as a pre-dispatch
 * document of type RUB. Adding a product runs a chain of dialogs: the product code (typed, scanned
 * or picked), then the source location, then the batch when the user validates batches, then the
 * quantity. The quantity is checked against stock minus what the list already holds at that spot.
 * Notes, camera images and one signature stay in fields until finishing, when a background task
 * creates the document header, adds one detail per list row, applies the document and uploads the
 * images and signature. The dialogs share the dialogOpcion index and the txtScan field, so each
 * flow resets or rebinds them before use.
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
import com.norvevo.inventoryapp.helpers.Pareja;
import com.norvevo.inventoryapp.helpers.StringManager;

import java.util.ArrayList;

public class RelocationActivity extends AppCompatActivity {
    /**
     * User read from the launching intent; it supplies the work warehouse, the batch-validation
     * flag, the default presentation and the id used when finishing.
     */
    private Usuarios currentUser;
    private TextView txtAlmacen;
    private ListView productosListView;
    /**
     * Backing list of picked rows, shared with the adapter; its getTotal overloads give the
     * quantities already picked per location, or per location and batch, which are subtracted from
     * stock whenever choices are offered.
     */
    private AprDetail productosDespachar;
    /**
     * Code field of the product dialog opened most recently; addNewProduct rebinds it each time,
     * and onActivityResult writes scanned or picked codes into it.
     */
    private EditText txtScan;
    private DataManager dataManager;
    private AprDetailDialogAdapter despachoArrayAdapter;
    Pareja ubicacion;
    /**
     * Index chosen in whichever single-choice dialog is open; each builder resets it to 0 because
     * its list opens with item 0 checked, and the positive button reads it directly.
     */
    private int dialogOpcion;
    private Activity mActivity;
    /**
     * Camera thumbnails collected through request code 1; each is uploaded as an IMAGEN extra
     * after the document is applied.
     */
    private ArrayList<Bitmap> image;
    /**
     * Holds at most one bitmap because setSignature clears it before adding; only element 0 is
     * uploaded, as FIRMA.
     */
    private ArrayList<Bitmap> signature;
    /**
     * Notes sent with the document header; starts empty and is replaced only by a non-empty entry.
     */
    private String notas;
    /**
     * Work warehouse code, set in setStorage and used as the warehouse of the created document.
     */
    private String codAlmacen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relocation);

        // The launching intent must carry a CREDENTIALS bundle holding USER and DATA entries; both
        // objects are read from it here.
        currentUser = (Usuarios)this.getIntent().getBundleExtra("CREDENTIALS").getSerializable("USER");
        dataManager = (DataManager)this.getIntent().getBundleExtra("CREDENTIALS").getSerializable("DATA");

        mActivity = this;
        notas = "";
        image = new ArrayList<>();
        signature = new ArrayList<>();
        txtAlmacen = findViewById(R.id.txtAlmacenDespachoRub);
        productosListView = findViewById(R.id.listProductosDespacharRub);
        productosDespachar = new AprDetail();
        // The adapter is built on productosDespachar, so rows added through it count toward the
        // stock subtraction in setLocation and selectBatch.
        despachoArrayAdapter = new AprDetailDialogAdapter(getLayoutInflater(), productosDespachar);
        productosListView.setAdapter(despachoArrayAdapter);
        despachoArrayAdapter.notifyDataSetChanged();
        // Long-pressing a row asks for confirmation before deleting it.
        productosListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                deleteRecord(position);
                return false;
            }
        });

        // Resolves and shows the work warehouse name; when none matches, the activity is finished,
        // though the rest of onCreate still runs.
        setStorage();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The floating button starts the same add-product flow as the menu entry.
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
        getMenuInflater().inflate(R.menu.menu_relocation_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu id maps to one flow and returns true to mark it handled; any other id goes to
        // the superclass.
        int id = item.getItemId();

        if (id == R.id.action_finishStorage) {
            finishRelocation();
            return true;
        } else if (id == R.id.action_cancelStorage) {
            closeActivity();
            return true;
        } else if (id == R.id.action_addProduct) {
            addNewProduct();
            return true;
        } else if (id == R.id.action_addNotes) {
            setNotas();
            return true;
        } else if (id == R.id.action_addImage) {
            manageImages();
            return true;
        } else if (id == R.id.action_addSignature) {
            manageSignature();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back runs the same confirmation as the cancel menu entry instead of closing at once.
        closeActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the camera capture from manageImages; without an output file the
        // camera returns a thumbnail bitmap in the data extra.
        if (requestCode == 1) {
            // Ignore a cancelled camera capture, which returns no data
            if (resultCode == RESULT_OK && data != null) {
                Bundle extras = data.getExtras();
                image.add((Bitmap) extras.get("data"));
            }
        } else if (requestCode == 2) {
            // Request code 2 is GetProductoActivity, opened by double-tapping the code field; it
            // returns the chosen code under CODIGO.
            if (resultCode == RESULT_OK) {
                txtScan.setText(data.getStringExtra("CODIGO"));
            }
        } else {
            // Any other code goes to the ZXing parser, which returns null when the request is not
            // its own scan; a recognised scan fills the code field with its contents.
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (scanningResult != null) {
                txtScan.setText(scanningResult.getContents());
            } else {
                Functions.showMessage(mActivity, "No se han recibido datos del scanner");
            }
        }
    }

    private void setStorage() {
        ArrayList<Structures.Almacen> almacenes = new ArrayList<>();

        // Loads every warehouse, then looks for the user's work warehouse by code; if several rows
        // share that code, the last match sets the name.
        for (DbRecord rec : dataManager.select(StringManager.getAlmacenes(), true)) {
            almacenes.add(new Structures.Almacen(rec));
        }

        codAlmacen = currentUser.getAlmacenTrabajo();
        for (int i = 0; i < almacenes.size(); i++) {
            if (almacenes.get(i).getCodigo().equals(codAlmacen)) {
                txtAlmacen.setText(almacenes.get(i).getNombre());
            }
        }

        // An empty label means no warehouse matched, so the user is told to get one assigned and
        // the screen closes.
        if (txtAlmacen.getText().equals("")) {
            Functions.showMessage(mActivity, "Asegurese de tener un Almacen de Trabajo Asignado");
            finish();
        }
    }

    private void closeActivity() {
        // The list, notes, images and signature exist only in this activity's fields, so
        // confirming here discards them without sending anything.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Reubicaciones");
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

    private void addNewProduct() {
        // First step of the add chain: the code entered here is looked up, and a product that is
        // found moves on to setLocation.
        final CustomDialogTwo dialog = new CustomDialogTwo(this, "Producto a Despachar");
        dialog.setTitle("Producto a Despachar");
        dialog.show();

        Button yes = dialog.findViewById(R.id.btn_ok2);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String codigo = dialog.getValue();
                ArrayList<DbRecord> records = dataManager.select(StringManager.getDescripcionProducto(codigo), true);

                // A code is accepted only when the lookup returns a row with a non-empty name;
                // otherwise the same not-found message appears, and the dialog closes in both
                // cases.
                if (records.size() > 0) {
                    Structures.Producto prod = new Structures.Producto(records.get(0));

                    if (!prod.getNombre().equals("")){
                        setLocation(prod.getCodigo(), prod.getNombre());
                    } else {
                        Functions.showMessage(mActivity, "El codigo introducido no existe");
                    }
                } else {
                    Functions.showMessage(mActivity, "El codigo introducido no existe");
                }

                dialog.dismiss();
            }
        });

        // Rebinding txtScan to this dialog's field makes later scan and picker results land in it.
        txtScan = dialog.findViewById(R.id.txtDialogCodigoProducto);
        // A long press starts the camera barcode scan; scanBarCode returns true, so the press is
        // consumed.
        txtScan.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return scanBarCode();
            }
        });

        // A double tap opens the product picker with only the DataManager in its CREDENTIALS
        // bundle; the chosen code comes back through onActivityResult under request code 2.
        final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDoubleTap(MotionEvent e){
                Intent i = new Intent(getApplicationContext(), GetProductoActivity.class);
                Bundle bundle = new Bundle();

                bundle.putSerializable("DATA", dataManager);
                i.putExtra("CREDENTIALS", bundle);

                startActivityForResult(i, 2);

                return true;
            }
        });

        // Every touch passes through the detector so it can spot double taps; its return value
        // decides whether the field still handles the touch itself.
        txtScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    private void setLocation(final String codigo, final String descripcion) {
        // Reset because the list below opens with item 0 checked, and confirming without tapping
        // must select that item.
        dialogOpcion = 0;
        // Fetches the locations that hold stock of this product in the user's work warehouse.
        final ArrayList<DbRecord> records = dataManager.select(StringManager.getAvailableLocations(currentUser.getAlmacenTrabajo(), codigo), true);

        if (records.size() > 0) {
            String[] opciones = new String[records.size()];

            for (int i = 0; i < records.size(); i++) {
                // Shown stock is server stock minus what the list already holds at that location:
                // CANTIDAD 10 with 4 already picked there is shown as "<location> x 6.0".
                double cant = records.get(i).getDouble("CANTIDAD") - productosDespachar.getTotal(records.get(i).getString("UBICACION"));
                opciones[i] = records.get(i).getString("UBICACION") + " x " + cant;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Seleccionar Ubicacion Origen");

            builder.setSingleChoiceItems(opciones, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialogOpcion = which;
                }
            });

            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // With batch validation on, the user still has to choose a batch; otherwise
                    // the remaining stock at the location is recomputed and passed as the quantity
                    // limit with an empty batch.
                    if (currentUser.getValidarLote()) {
                        selectBatch(codigo, descripcion, records.get(dialogOpcion).getString("UBICACION"));
                    } else {
                        double cant = records.get(dialogOpcion).getDouble("CANTIDAD") - productosDespachar.getTotal(records.get(dialogOpcion).getString("UBICACION"));
                        selectQuantity(codigo, descripcion, records.get(dialogOpcion).getString("UBICACION"), cant, "");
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
        } else {
            // An empty result ends the add flow here with a message.
            Functions.showMessage(mActivity, "Error validando las ubicaciones disponibles");
        }
    }

    private void selectBatch(final String codigo, final String descripcion, final String ubicacion) {
        dialogOpcion = 0;
        // Fetches the batches of this product at the chosen location.
        final ArrayList<DbRecord> records = dataManager.select(StringManager.getAvailableBatchsInLocation(currentUser.getAlmacenTrabajo(), codigo, ubicacion), true);

        if (records.size() > 0) {
            String[] opciones = new String[records.size()];

            for (int i = 0; i < records.size(); i++) {
                // Remaining stock per batch subtracts only rows already picked with the same
                // location and batch: batch stock 5 with 2 picked is shown as "<batch> x 3.0".
                double cant = records.get(i).getDouble("CANTIDAD") - productosDespachar.getTotal(ubicacion, records.get(i).getString("CODIGO_LOTE"));
                opciones[i] = records.get(i).getString("CODIGO_LOTE") + " x " + cant;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Seleccionar Lote");

            builder.setSingleChoiceItems(opciones, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialogOpcion = which;
                }
            });

            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Recomputes the limit for the chosen row using that row's UBICACION column
                    // and passes the batch code on to selectQuantity.
                    double cant = records.get(dialogOpcion).getDouble("CANTIDAD") - productosDespachar.getTotal(records.get(dialogOpcion).getString("UBICACION"), records.get(dialogOpcion).getString("CODIGO_LOTE"));
                    selectQuantity(codigo, descripcion, ubicacion, cant, records.get(dialogOpcion).getString("CODIGO_LOTE"));
                }
            });

            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            Functions.showMessage(mActivity, "Error validando los lotes disponibles");
        }
    }

    /**
     * existencia is the remaining stock computed in the previous step; the dialog stays open until
     * an amount no larger than it is accepted or the user cancels.
     */
    private void selectQuantity(final String codigo, final String descripcion, final String ubicacion, final Double existencia, final String lote) {
        final CustomDialogTwo dialog = new CustomDialogTwo(this, "Cantidad");
        dialog.setTitle("Cantidad");
        dialog.show();

        Button yes = dialog.findViewById(R.id.btn_ok2);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!dialog.getValue().equals("")) {
                    // Functions.cantidad turns the text into a number; a null result ends this
                    // click and leaves the dialog open.
                    Double cantidad = Functions.cantidad(mActivity, dialog.getValue());
                    if (cantidad == null)
                        return;

                    // An amount equal to the stock is allowed: with 6.0 remaining, 6 is added,
                    // while 7 shows "Solo hay 6.0 ..." and keeps the dialog open.
                    if (existencia >= cantidad) {
                        pickProduct(codigo, descripcion, ubicacion, cantidad, lote);
                        dialog.dismiss();
                    } else {
                        Functions.showMessage(mActivity, "Solo hay " + String.valueOf(existencia) + " existencias de este producto en esta ubicacion");
                    }
                } else {
                    Functions.showMessage(mActivity, "Debe colocar la cantidad");
                }
            }
        });

        Button cancel = dialog.findViewById(R.id.btn_cancel2);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void pickProduct(final String codigo, final String nombre, String ubicacion, final Double cantidad, String lote) {
        // Each row takes the user's default presentation as its measure with a factor of 1.0; once
        // the adapter is notified, the row appears and also counts toward the stock shown in later
        // picks.
        final int medida = currentUser.getPresentacionDefecto();
        despachoArrayAdapter.addProducto(codigo, nombre, cantidad, ubicacion, 1.0, medida, lote);
        despachoArrayAdapter.notifyDataSetChanged();
    }

    private void deleteRecord(final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Reubicaciones");
        builder.setMessage("¿Esta seguro que desea eliminar este registro?");

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Removes the row at the long-pressed position from the adapter's detail list,
                // then redraws the list.
                despachoArrayAdapter.getDetalle().getDetail().remove(index);
                despachoArrayAdapter.notifyDataSetChanged();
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

    private void finishRelocation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Reubicaciones");
        builder.setMessage("¿Desea finalizar este proceso?");

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The database calls run in an AsyncTask off the UI thread; its result message is
                // shown in onPostExecute.
                new finishRelocationProcess().execute();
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

    private boolean scanBarCode() {

        // The scan starts only if camera permission is already granted, opening the portrait
        // capture screen; otherwise the permission is requested with code 42 and the user has to
        // long-press again after granting it.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setOrientationLocked(true);
            integrator.setCaptureActivity(CaptureActivityPortrait.class);
            integrator.initiateScan();
        } else {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 42);
        }

        // Returns true in both branches, so the long press is always consumed.
        return true;
    }

    private void setNotas() {
        final CustomDialogFour dialog = new CustomDialogFour(this);
        dialog.setTitle("Notas");
        dialog.show();

        Button yes = dialog.findViewById(R.id.btn_ok4);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty entry keeps the previous notes, so notes can be edited from here but
                // not cleared.
                if (!dialog.getValue().equals("")) {
                    notas = dialog.getValue();
                }

                dialog.dismiss();
            }
        });

        // Prefilled with the current notes so the user edits them instead of retyping.
        EditText txtNotas = dialog.findViewById(R.id.txtDialogNota);
        txtNotas.setText(notas);
    }

    private void manageImages() {
        // Same reset as in setLocation: the options list opens with the first entry checked.
        dialogOpcion = 0;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Acciones");

        String[] opciones = {"Agregar Imagen", "Ver Imagenes"};

        builder.setSingleChoiceItems(opciones, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialogOpcion = which;
            }
        });

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (dialogOpcion) {
                    case 0:
                        // The capture result returns to onActivityResult under request code 1,
                        // where the thumbnail is added to image.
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

    public void manageSignature() {
        // Reset because this list also opens with its first option checked.
        dialogOpcion = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Acciones");

        String[] opciones = {"Agregar Firma", "Ver Firma"};

        builder.setSingleChoiceItems(opciones, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialogOpcion = which;
            }
        });

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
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

    private void setSignature() {
        final CustomDialogSix dialog = new CustomDialogSix(this);
        dialog.setTitle("Firma");
        dialog.show();

        Button yes = dialog.findViewById(R.id.btn_ok6);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first makes a new signature replace the previous one instead of adding
                // a second.
                signature.clear();
                signature.add(dialog.getSignature());
                dialog.dismiss();
            }
        });
    }

    private void showImages() {
        // Shows the current image list; showSignature uses the same dialog class with the
        // signature list.
        CustomDialogFive dialog = new CustomDialogFive(this, image);
        dialog.setTitle("Imagenes");
        dialog.show();
    }

    private void showSignature() {
        CustomDialogFive dialog = new CustomDialogFive(this, signature);
        dialog.setTitle("Firma");
        dialog.show();
    }

    /**
     * Performs the server side of finishing in order: create the header, add one detail per list
     * row, apply the document, then store images and signature against its id, returning the
     * message that onPostExecute shows.
     */
    private class finishRelocationProcess extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // msj stays empty until the document is applied, which is how the catch block tells a
            // failure before applying from one after it.
            String msj = "";

            try {
                ArrayList<DbRecord> records;
                int pdpid;
                int userid = currentUser.getId();

                // The header is created with the user id, the warehouse code, type RUB, an empty
                // value and the notes; the response must carry a non-zero TRANSACID.
                records = dataManager.select(StringManager.crearDocumentoPreDespacho(userid, codAlmacen, "RUB", "", notas), false);

                if (records.size() == 0) throw new Exception("Ha ocurrido un error durante la creacion del PPR");

                pdpid = records.get(0).getInteger("TRANSACID");

                if (pdpid == 0) throw new Exception("Ha ocurrido un error durante la creacion del PPR");

                // Iterates through the adapter, so each list row becomes one detail in list order;
                // the last argument is 0 for every row.
                for (int i = 0; i < despachoArrayAdapter.getCount(); i++) {
                    AprProduct det = despachoArrayAdapter.getItem(i);

                    records = dataManager.select(StringManager.crearDetallePreDespacho(pdpid, det.getProducto(), det.getCantidad(),
                            det.getUbicacion(), det.getFactor(), det.getMedida(), det.getLote(), 0), false);

                    int detId = records.get(0).getInteger("DTRANSACID");

                    // A zero DTRANSACID stops at the first failing row, before the document is
                    // applied.
                    if (detId == 0) throw new Exception("Ha ocurrido un error al colocar los detalles del PPR");
                }

                records = dataManager.select(StringManager.aplicarDocumentoPreDespacho(pdpid), false);

                // Only CONFIRM equal to 1 counts as applied; any other value, or no row at all,
                // throws before any image is stored.
                if (records.size() > 0 && records.get(0).getInteger("CONFIRM") == 1) {
                    msj = "Proceso Finalizado Exitosamente";

                    // Each image is converted with Functions.bitmapToBlob and stored as an IMAGEN
                    // extra of the document; the first failure skips the rest and yields a message
                    // such as "Proceso Finalizado Exitosamente. Error: ...".
                    for (int i = 0; i < image.size(); i++) {
                        if (!dataManager.insertBlob(StringManager.agregarExtra(), pdpid, "IMAGEN", Functions.bitmapToBlob(image.get(i)), false)) {
                            throw new Exception("Ha ocurrido un error durante el almacenamiento de la imagen");
                        }
                    }

                    if (signature.size() > 0) {
                        if (!dataManager.insertBlob(StringManager.agregarExtra(), pdpid, "FIRMA", Functions.bitmapToBlob(signature.get(0)), false)) {
                            throw new Exception("Ha ocurrido un error durante el almacenamiento de la firma");
                        }
                    }

                    finish();
                } else {
                    throw new Exception("Ha ocurrido un error durante la aplicacion del PPR");
                }
            } catch (Exception ex) {
                // Once applied, the PPR stands: the screen closes so that it isn't applied twice
                if (!msj.equals("")) {
                    finish();
                    msj += ". ";
                }
                // Before the document is applied, the message is only "Error: " plus the
                // exception, and the screen stays open with its list for another try.
                msj += "Error: " + ex.toString();
            }

            return msj;
        }

        @Override
        protected void onPostExecute(String msj) {
            super.onPostExecute(msj);
            // Runs on the UI thread, so the message is shown whether the background work succeeded
            // or failed.
            Functions.showMessage(mActivity, msj);
        }
    }
}
