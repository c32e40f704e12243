/*
 * Runs an inventory count for the user's warehouse. The user loads stock lines from the database
 * by product or by location, or adds lines by hand, enters a physical count for each line, and can
 * attach notes, camera photos and a signature. The lines live in productosInventariar, which the
 * list adapter wraps, so each change is followed by notifyDataSetChanged. Dialogs pass results
 * back through callbacks and shared fields: dialogOpcion holds the choice of the options dialog
 * that is open, and txtScan points at the entry field of the last dialog opened, which
 * onActivityResult fills after a scan or a product lookup. Finishing runs a background task that
 * writes the count document, applies it, and then stores its attachments.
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.norvevo.inventoryapp.adapters.ProductosInventariarAdapter;
import com.norvevo.inventoryapp.connection.DataManager;
import com.norvevo.inventoryapp.connection.DbRecord;
import com.norvevo.inventoryapp.database.Structures;
import com.norvevo.inventoryapp.database.Usuarios;
import com.norvevo.inventoryapp.helpers.CaptureActivityPortrait;
import com.norvevo.inventoryapp.helpers.CustomDialogFive;
import com.norvevo.inventoryapp.helpers.CustomDialogFour;
import com.norvevo.inventoryapp.helpers.CustomDialogOne;
import com.norvevo.inventoryapp.helpers.CustomDialogSix;
import com.norvevo.inventoryapp.helpers.CustomDialogThree;
import com.norvevo.inventoryapp.helpers.CustomDialogTwo;
import com.norvevo.inventoryapp.helpers.Functions;
import com.norvevo.inventoryapp.helpers.GetProductoActivity;
import com.norvevo.inventoryapp.helpers.Pareja;
import com.norvevo.inventoryapp.helpers.StringManager;

import java.util.ArrayList;

public class InventoryActivity extends AppCompatActivity {

    /**
     * User from the launching intent; supplies the warehouse, the user id, the default unit and
     * the flags for code validation and stock update.
     */
    private Usuarios currentUser;
    /**
     * Received as a serializable extra; every query built by StringManager runs through its select
     * or insertBlob.
     */
    private DataManager dataManager;
    private Activity mActivity;
    /**
     * Free text saved with the count document; it starts empty and is replaced only by non-empty
     * input.
     */
    private String notas;
    /**
     * Camera thumbnails in the order they were taken; each one is stored as a blob after the
     * document is applied.
     */
    private ArrayList<Bitmap> image;
    /**
     * Holds at most one bitmap, because setSignature clears the list before adding.
     */
    private ArrayList<Bitmap> signature;
    /**
     * Choice of whichever single-choice dialog is open; each such dialog resets it to 0 to match
     * its preselected first item, radio taps overwrite it, and the OK button reads it.
     */
    private int dialogOpcion;
    /**
     * Warehouse code of the current user, set once in onCreate and passed to every load query and
     * to document creation.
     */
    private String codalm;

    private ListView productosListView;
    /**
     * The same list instance the adapter wraps; deleteRecord removes from it directly, while loads
     * and manual additions go through the adapter.
     */
    private ArrayList<Structures.ProductoInventariar> productosInventariar;
    private ProductosInventariarAdapter inventarioArrayAdapter;
    /**
     * Reassigned each time a code or location dialog opens, so scan and lookup results land in the
     * field of the dialog most recently opened.
     */
    private EditText txtScan;
    /**
     * Pair filled by CustomDialogOne with the location in first and the typed quantity in second,
     * read when its OK button is tapped.
     */
    Pareja ubicacion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);

        // Both objects come from the "CREDENTIALS" bundle of the launching intent; onCreate
        // expects that bundle, because getBundleExtra returns null when it is absent and these
        // lines would then throw.
        currentUser = (Usuarios) getIntent().getBundleExtra("CREDENTIALS").getSerializable("USER");
        dataManager = (DataManager) getIntent().getBundleExtra("CREDENTIALS").getSerializable("DATA");
        mActivity = this;
        notas = "";

        image = new ArrayList<>();
        signature = new ArrayList<>();
        
        codalm = currentUser.getAlmacenTrabajo();

        productosListView = findViewById(R.id.listProductosInventariar);
        productosInventariar = new ArrayList<>();
        // The adapter is built over the field list, so lines added through the adapter and
        // removals from the list both reach the ListView after a notify.
        inventarioArrayAdapter = new ProductosInventariarAdapter(getLayoutInflater(), productosInventariar);
        productosListView.setAdapter(inventarioArrayAdapter);
        inventarioArrayAdapter.notifyDataSetChanged();

        // Tapping a row opens the count or delete options for that position.
        productosListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getItemOptions(position);
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The floating button lets the user choose between loading lines by product or by
        // location.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getProductsOptions();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_inventory_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known menu id runs one action and consumes the event; any other id is passed to the
        // superclass.
        int id = item.getItemId();

        if (id == R.id.action_finishStorage) {
            finishInventory();
            return true;
        } else if (id == R.id.action_cancelStorage) {
            closeActivity();
            return true;
        } else if (id == R.id.action_showResume) {
            showResults();
            return true;
        } else if (id == R.id.action_countProduct) {
            getProducts("P");
            return true;
        } else if (id == R.id.action_countUbication) {
            getProducts("U");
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
        } else if (id == R.id.action_addProduct) {
            addNewProduct();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation rather than closing at once, so a single press does not drop
        // the lines held in memory.
        closeActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the camera capture started by manageImages: the thumbnail under the
        // "data" extra is appended to image, and a cancelled or empty result adds nothing.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                Bundle extras = data.getExtras();
                Bitmap thumbnail = (Bitmap) extras.get("data");
                image.add(thumbnail);
            }
        }else if(requestCode == 2){
            if(resultCode == RESULT_OK)
                txtScan.setText(data.getStringExtra("CODIGO"));
        }else {
            // Any other code is treated as a ZXing scan result; parseActivityResult returns null
            // when the request is not its own, and then a message is shown.
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanningResult != null) {
                txtScan.setText(scanningResult.getContents());
            } else {
                Functions.showMessage(mActivity, "No se han recibido datos del scanner");
            }
        }
    }

    /**
     * Asks for the physical count of row itemIndex; the field is prefilled with the row's
     * getCantidad value, so the user can confirm that amount by tapping OK.
     */
    private void setProductCount(final int itemIndex){
        final CustomDialogTwo dialog = new CustomDialogTwo(this, "Cantidad en Fisico");
        dialog.setTitle("Cantidad en Fisico");
        dialog.show();
        Button yes = dialog.findViewById(R.id.btn_ok2);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input keeps the dialog open with a message; when Functions.cantidad
                // returns null the dialog also stays open, and an accepted value becomes the row's
                // counted amount.
                if(!dialog.getValue().equals("")) {
                    Double cantidad = Functions.cantidad(mActivity, dialog.getValue());
                    if (cantidad == null)
                        return;
                    inventarioArrayAdapter.getItem(itemIndex).setContado(cantidad);
                    inventarioArrayAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }else{
                    Functions.showMessage(mActivity, "Debe colocar la cantidad");
                }
            }
        });
        EditText txt = dialog.findViewById(R.id.txtDialogCodigoProducto);
        txt.setText(String.valueOf(inventarioArrayAdapter.getItem(itemIndex).getCantidad()));
    }

    /**
     * The summary dialog receives the live list, so it reflects every count entered so far.
     */
    private void showResults(){
        final CustomDialogThree dialog = new CustomDialogThree(this, productosInventariar);
        dialog.setTitle("Resultados del Conteo");
        dialog.show();
    }
    /**
     * tipo "P" loads the lines of one product and any other value loads the lines of one location;
     * the title and the query both follow that choice.
     */
    private void getProducts(final String tipo){
        String title;
        if(tipo.equals("P"))
            title = "Producto a Inventariar";
        else
            title = "Ubicacion a Inventariar";

        final CustomDialogTwo dialog = new CustomDialogTwo(this, title);
        dialog.setTitle(title);
        dialog.show();
        Button yes = dialog.findViewById(R.id.btn_ok2);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String codigo = dialog.getValue();
                String cp = "";

                // For a product, the typed text is looked up first and the CODIGO of the first
                // match is used; with no match cp stays empty and the load query still runs with
                // it. For a location, the typed text is used as is.
                if(tipo.equals("P")) {
                    ArrayList<DbRecord> records = dataManager.select(StringManager.getDescripcionProducto(codigo), true);

                    if(records.size()>0) {
                        cp = records.get(0).getString("CODIGO");
                    }
                }else{
                    cp = codigo;
                }

                ArrayList<Structures.ProductoInventariar> prods = new ArrayList<>();
                // Each returned row becomes one line, handed to the adapter's addProductos before
                // the dialog closes.
                ArrayList<DbRecord> records = dataManager.select(tipo.equals("P")?StringManager.inventariarPorProducto(codalm, cp):StringManager.inventariarPorUbicacion(codalm, cp), true);
                for (DbRecord record : records) {
                    prods.add(new Structures.ProductoInventariar(record));
                }

                inventarioArrayAdapter.addProductos(prods);
                inventarioArrayAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        // A long press starts a camera scan; txtScan is set here so onActivityResult writes the
        // scanned code into this dialog's field.
        txtScan = dialog.findViewById(R.id.txtDialogCodigoProducto);
        txtScan.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return scanBarCode();
            }
        });


        // Only the product dialog gets the double-tap lookup, which starts GetProductoActivity
        // with request code 2 and passes dataManager in the same "CREDENTIALS" bundle shape this
        // screen receives.
        if(tipo.equals("P")) {
            final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                public boolean onDoubleTap(MotionEvent e) {
                    Intent i = new Intent(getApplicationContext(), GetProductoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DATA", dataManager);
                    i.putExtra("CREDENTIALS", bundle);
                    startActivityForResult(i,2);
                    return true;
                }
            });

            txtScan.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
        }
    }
    /**
     * Confirming finishes the screen and discards the lines held in memory; cancel only closes the
     * prompt.
     */
    private void closeActivity(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Toma de Inventario");
        builder.setMessage("¿Esta seguro que desea cancelar este proceso?");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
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
    /**
     * With camera permission granted, starts a ZXing scan locked to portrait in
     * CaptureActivityPortrait, whose result comes back to the last branch of onActivityResult.
     * Without it, only a permission request with code 42 is made and no scan starts. Returns true
     * so the long press is consumed.
     */
    private boolean scanBarCode(){
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            IntentIntegrator integrator = new IntentIntegrator(this).setOrientationLocked(true).setCaptureActivity(CaptureActivityPortrait.class);
            integrator.initiateScan();
        }else{
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 42);
        }
        return true;
    }

    /**
     * dialogOpcion is reset to 0 because the first item is preselected, so tapping OK without
     * touching the list loads by product.
     */
    private void getProductsOptions(){
        dialogOpcion = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Acciones");
        builder.setSingleChoiceItems(new String[]{"Inventariar Producto", "Inventariar Ubicacion"}, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogOpcion = which;
            }
        });
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (dialogOpcion) {
                    case 0:
                        getProducts("P");
                        dialog.dismiss();
                        break;
                    case 1:
                        getProducts("U");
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
    /**
     * The note dialog is prefilled with the current notes; empty input keeps the previous notes,
     * so this dialog cannot clear them.
     */
    private void setNotas(){
        final CustomDialogFour dialog = new CustomDialogFour(this);
        dialog.setTitle("Notas");
        dialog.show();
        Button yes = dialog.findViewById(R.id.btn_ok4);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!dialog.getValue().equals("")) {
                    notas = dialog.getValue();
                }
                dialog.dismiss();
            }
        });
        EditText txt = dialog.findViewById(R.id.txtDialogNota);
        txt.setText(notas);
    }
    private void manageImages(){
        dialogOpcion = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Acciones");
        builder.setSingleChoiceItems(new String[]{"Agregar Imagen", "Ver Imagenes"}, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogOpcion = which;
            }
        });
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (dialogOpcion) {
                    case 0:
                        // ACTION_IMAGE_CAPTURE without an output URI returns a small thumbnail in
                        // the result extras, which onActivityResult appends to image.
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(cameraIntent, 1);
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
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Same pattern as manageImages, with option 0 capturing a new signature and option 1 showing
     * the stored one.
     */
    public void manageSignature(){
        dialogOpcion = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Acciones");
        builder.setSingleChoiceItems(new String[]{"Agregar Firma", "Ver Firma"}, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogOpcion = which;
            }
        });
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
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
            public void onClick(View v) {
                // Clearing before adding keeps only the latest signature, which is the one
                // finishInventoryProcess stores.
                signature.clear();
                signature.add(dialog.getSignature());
                dialog.dismiss();
            }
        });
    }
    private void showImages(){
        final CustomDialogFive dialog = new CustomDialogFive(this, image);
        dialog.setTitle("Imagenes");
        dialog.show();
    }
    /**
     * Reuses the image viewer dialog, fed with the signature list instead of the photos.
     */
    private void showSignature(){
        final CustomDialogFive dialog = new CustomDialogFive(this, signature);
        dialog.setTitle("Firma");
        dialog.show();
    }
    /**
     * Adds a line by hand for a product code, then asks for its location and quantity through
     * setLocation.
     */
    private void addNewProduct(){
        final CustomDialogTwo dialog = new CustomDialogTwo(this, "Producto a Inventariar");
        dialog.setTitle("Producto a Inventariar");
        dialog.show();
        Button yes = dialog.findViewById(R.id.btn_ok2);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the lookup returns a row with a non-empty name, the catalog code and name
                // are used. A row with an empty name is rejected if the user must validate codes;
                // otherwise the typed code serves as both code and description, so typing "ABC"
                // gives a line "ABC"/"ABC". With no rows, nothing is added.
                String codigo = dialog.getValue();
                ArrayList<DbRecord> records = dataManager.select(StringManager.getDescripcionProducto(codigo), true);
                if(records.size()>0) {
                    final Structures.Producto prod = new Structures.Producto(records.get(0));
                    if(!prod.getNombre().equals("")) {
                        setLocation(prod.getCodigo(), prod.getNombre());
                    }else{
                        if(currentUser.getValidarCodigoProducto())
                            Functions.showMessage(mActivity, "El codigo introducido no existe");
                        else
                            setLocation(codigo, codigo);
                    }
                }
                // The dialog closes on every path, including a rejected code, so a retry opens a
                // new dialog.
                dialog.dismiss();
            }
        });

        txtScan = dialog.findViewById(R.id.txtDialogCodigoProducto);
        txtScan.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return scanBarCode();
            }
        });

        final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            public boolean onDoubleTap(MotionEvent e) {
                Intent i = new Intent(getApplicationContext(), GetProductoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("DATA", dataManager);
                i.putExtra("CREDENTIALS", bundle);
                startActivityForResult(i, 2);
                return true;
            }
        });

        txtScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }
    /**
     * A fresh Pareja is created each time, so a previous location or quantity is not carried over
     * into this dialog.
     */
    private void setLocation(final String codigo, final String descripcion){
        ubicacion = new Pareja("", "");
        final CustomDialogOne dialog = new CustomDialogOne(this, ubicacion);
        dialog.setTitle("Ubicacion del Producto");
        dialog.show();
        Button yes = dialog.findViewById(R.id.btn_ok);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unparseable quantity (cantidad returns null) keeps the dialog open. An
                // accepted one builds a line with the given code, description and location, 0.0 as
                // the third argument and the parsed value as the last.
                Double cantidad = Functions.cantidad(mActivity, ubicacion.getSecond().toString());
                if (cantidad == null)
                    return;
                String ubic = ubicacion.getFirst().toString();
                inventarioArrayAdapter.addProductos(new Structures.ProductoInventariar(codigo, descripcion, 0.0, ubic, cantidad));
                inventarioArrayAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        // txtScan now points at the location field, so a long-press scan fills the location rather
        // than a product code.
        txtScan = dialog.findViewById(R.id.txtDialogUbicacion);
        txtScan.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return scanBarCode();
            }
        });
    }
    /**
     * Removes by position straight from the backing list after confirmation, then refreshes the
     * ListView.
     */
    private void deleteRecord(final int index){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Toma de Inventario");
        builder.setMessage("¿Esta seguro que desea eliminar este registro?");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                productosInventariar.remove(index);
                inventarioArrayAdapter.notifyDataSetChanged();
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
     * The tapped position is captured so that both the count and the delete action work on that
     * same row.
     */
    private void getItemOptions(final int index) {
        dialogOpcion = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Acciones");
        builder.setSingleChoiceItems(new String[]{"Agregar Conteo", "Eliminar Registro"}, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogOpcion = which;
            }
        });
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (dialogOpcion) {
                    case 0:
                        setProductCount(index);
                        dialog.dismiss();
                        break;
                    case 1:
                        deleteRecord(index);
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
    private void finishInventory(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Toma de Inventario");
        builder.setMessage("¿Desea finalizar este proceso?");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The database work runs in an AsyncTask, off the main thread, and starts only
                // after the user confirms.
                new finishInventoryProcess().execute();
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
     * Writes the count in order: document header, one detail per line, application of the
     * document, then the images and the signature. Any failure throws with a message that is
     * caught and returned, and onPostExecute shows it.
     */
    private class finishInventoryProcess extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String msj = "";
            try {
                /**Se crean los documentos de inventario*/
                int userid = currentUser.getId();
                int medida = currentUser.getPresentacionDefecto();

                // Creating the header must return a row with a non-zero TRANSACID; otherwise the
                // task stops before any detail is written.
                ArrayList<DbRecord> records = dataManager.select(StringManager.crearDocumentoTomaInventario(userid, codalm, notas), false);

                if(records.size() == 0) throw new Exception("Ha ocurrido un error durante la creacion del TIF");

                int tifid = records.get(0).getInteger("TRANSACID");

                if(tifid == 0) throw new Exception("Ha ocurrido un error durante la creacion del TIF");

                for (int i = 0; i < inventarioArrayAdapter.getCount(); i++) {
                    Structures.ProductoInventariar p = inventarioArrayAdapter.getItem(i);
                    // One detail per line, with its code, system quantity, counted quantity,
                    // location, a factor of 1.0 and the user's default unit; a missing row or a
                    // DTRANSACID of 0 stops the loop.
                    records = dataManager.select(StringManager.crearDetalleTomaInventario(tifid, p.getCodpro(), p.getCantidad(), p.getContado(), p.getUbicacion(), 1.0, medida), false);

                    if(records.size() == 0) throw new Exception("Ha ocurrido un error al colocar los detalles del TIF");

                    int detId = records.get(0).getInteger("DTRANSACID");

                    if(detId == 0) throw new Exception("Ha ocurrido un error al colocar los detalles del TIF");
                }

                // Applies the document with "T" or "F" from the user's stock-update flag; it
                // counts as applied only when the first row has CONFIRM equal to 1.
                records = dataManager.select(StringManager.aplicarDocumentoTomaInventario(tifid, currentUser.getActualizarExist()?"T":"F"), false);
                if(records.size() > 0 && records.get(0).getInteger("CONFIRM") == 1) {
                    // msj is set before the attachments are stored, so the catch can tell that the
                    // document was already applied.
                    msj = "Proceso Finalizado Exitosamente";

                    for (int i = 0; i < image.size(); i++) {
                        // Each photo is stored as an "IMAGEN" extra of the document; the first
                        // failed insert stops the rest.
                        if(!dataManager.insertBlob(StringManager.agregarExtra(), tifid, "IMAGEN", Functions.bitmapToBlob(image.get(i)), false))
                            throw new Exception("Ha ocurrido un error durante el almacenamiento de la imagen");
                    }

                    // Only the first signature is stored, as "FIRMA", and only when one was
                    // captured.
                    if(signature.size() > 0)
                        if(!dataManager.insertBlob(StringManager.agregarExtra(), tifid, "FIRMA", Functions.bitmapToBlob(signature.get(0)), false))
                            throw new Exception("Ha ocurrido un error durante el almacenamiento de la firma");

                    finish();
                }else{
                    throw new Exception("Ha ocurrido un error durante la aplicacion del TIF");
                }
            }catch(Exception e){
                // Once applied, the TIF stands: the screen closes so that it isn't applied twice
                if(!msj.equals("")){
                    finish();
                    msj += ". ";
                }
                // An attachment failure after the apply produces "Proceso Finalizado Exitosamente.
                // Error: java.lang.Exception: Ha ocurrido un error durante el almacenamiento de la
                // imagen", since toString prefixes the class name.
                msj += "Error: " + e.toString();
            }

            return msj;
        }
        @Override
        protected void onPostExecute(String msj) {
            super.onPostExecute(msj);
            // Runs on the UI thread. The message is never empty, because the success path sets it
            // and the catch appends to it.
            Functions.showMessage(mActivity, msj);
        }
    }
}
