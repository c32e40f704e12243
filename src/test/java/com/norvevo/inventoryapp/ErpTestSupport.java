package com.norvevo.inventoryapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.norvevo.inventoryapp.connection.DataManager;
import com.norvevo.inventoryapp.connection.DbRecord;
import com.norvevo.inventoryapp.database.LocalCredentialsGenerator;
import com.norvevo.inventoryapp.database.Usuarios;
import com.norvevo.inventoryapp.helpers.StringManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the job tests: the ERP stand-in reset to its seed, the app link that points the
 * app at it, the seed users, and driving the screens' dialogs and background tasks.
 */
public class ErpTestSupport {

    public static void resetDatabase() throws Exception {
        Process reset = new ProcessBuilder("bash", "stubs/erpdb/setup.sh", "reset").inheritIO().start();
        assertTrue("the ERP stand-in could not be reset", reset.waitFor() == 0);
    }

    /** The app link that points the app at the local stand-in. */
    public static Intent appLink() {
        String un = Base64.encodeToString("SYSDBA".getBytes(), Base64.NO_WRAP);
        String ps = Base64.encodeToString("masterkey".getBytes(), Base64.NO_WRAP);
        Uri uri = Uri.parse("https://inventoryapp.example/?un=" + un + "&ps=" + ps
                + "&hostname=127.0.0.1&port=3050&database=inventory");
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static DataManager dataManager() {
        LocalCredentialsGenerator.handleDeepLink(RuntimeEnvironment.getApplication(), appLink());
        return new DataManager(LocalCredentialsGenerator.getCredentialByCompany("GENERIC", RuntimeEnvironment.getApplication()));
    }

    /** The "CREDENTIALS" bundle that the main screen hands to every screen. */
    public static Bundle credentials(String cuenta) {
        DataManager dataManager = dataManager();
        Bundle b = new Bundle();
        b.putSerializable("USER", new Usuarios(dataManager.select(StringManager.getUserInfoByAccount(cuenta), true).get(0)));
        b.putSerializable("DATA", dataManager);
        return b;
    }

    /** Starts a screen as the app does: the "CREDENTIALS" bundle of the user and the document's extras. */
    public static <T extends Activity> T startScreen(Class<T> screen, String cuenta, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("CREDENTIALS", credentials(cuenta));
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer)
                intent.putExtra((String) extras[i], (int) (Integer) extras[i + 1]);
            else
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen's list to load and gives the row whose text holds the code. */
    public static int row(ListView list, String code) throws InterruptedException {
        waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list)).contains(code))
                return i;
        }
        return -1;
    }

    /** All texts of a view and its children. */
    public static String text(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText() + " ";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all.append(text(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    public static void click(ListView list, int row) {
        list.performItemClick(null, row, row);
        idle();
    }

    /** Picks a menu item, confirms the dialog it opens and waits for the message of the process. */
    public static String finish(Activity screen, int menuItem) throws InterruptedException {
        ShadowToast.reset();
        shadowOf(screen).clickMenuItem(menuItem);
        confirm();
        waitFor("the process to end", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    public static ArrayList<DbRecord> query(String sql) {
        return dataManager().select(sql, true);
    }

    /** Whether a pending-list query of StringManager lists the document. */
    public static boolean pending(String query, String numero) {
        return query(query).stream().anyMatch(r -> r.getString("NUM_DOC").equals(numero));
    }

    /** The column N of the query's first row, 0 when there is none. */
    public static double number(String sql) {
        ArrayList<DbRecord> rows = query(sql);
        return rows.isEmpty() ? 0 : rows.get(0).getDouble("N");
    }

    /** Runs the main looper until the condition holds, while background tasks work. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog latestDialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Picks an option of the latest single-choice dialog and confirms it. */
    public static void choose(int option) {
        AlertDialog dialog = (AlertDialog) latestDialog();
        ListView list = dialog.getListView();
        if (list != null)
            list.performItemClick(null, option, option);
        confirm();
    }

    /** The option of the latest single-choice dialog that starts with the text. */
    public static int option(String start) {
        ListView list = ((AlertDialog) latestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().startsWith(start))
                return i;
        }
        throw new AssertionError("no option " + start);
    }

    public static void confirm() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Types the value into a field of the latest dialog and presses its button. */
    public static void type(int field, String value, int button) {
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(field)).setText(value);
        dialog.findViewById(button).performClick();
        idle();
    }

    public static String lastMessage() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
