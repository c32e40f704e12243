/*
 * Tests the login screen, its app link that stores the server settings, and the main screen's tabs
 * and menu. The database is reset once for the whole class, not before each test. Login is driven
 * through the form and waited on until it either starts another screen or shows a message; the
 * main screen is opened directly with the credentials of a seeded user.
 */
package com.norvevo.inventoryapp;

import static com.norvevo.inventoryapp.ErpTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.norvevo.inventoryapp.database.Usuarios;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void seed() throws Exception {
        resetDatabase();
    }

    private LoginActivity openLogin() {
        // Every login screen is built from the app link intent, which writes the connection
        // settings that the first test reads back.
        return Robolectric.buildActivity(LoginActivity.class, appLink()).setup().get();
    }

    private Intent login(LoginActivity activity, String cuenta, String clave) throws Exception {
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.txtLoginUsername)).setText(cuenta);
        ((EditText) activity.findViewById(R.id.txtLoginPassword)).setText(clave);
        activity.findViewById(R.id.btnLoginLogin).performClick();
        // A one-slot array lets the waiting lambda hand out the started intent, since the lambda
        // can only use effectively final locals.
        Intent[] next = new Intent[1];
        // Login ends either by starting a screen or by showing a message, so waiting for either
        // covers success and failure; a failed login returns null.
        waitFor("the login to end", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null || lastMessage() != null);
        return next[0];
    }

    @Test
    public void appLinkStoresTheConnectionSettings() {
        openLogin();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("sysdba", settings.getString("username", ""));
        assertEquals("masterkey", settings.getString("password", ""));
        assertEquals("127.0.0.1", settings.getString("hostname", ""));
        assertEquals("3050", settings.getString("port", ""));
        assertEquals("inventory", settings.getString("database", ""));
    }

    @Test
    public void appLinkToAnotherServerDoesNotTakeTheSavedUserThere() {
        openLogin();
        // A second link that names only another host replaces the host and clears the saved user
        // and password.
        Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://inventoryapp.example/?hostname=localhost"))).setup();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("localhost", settings.getString("hostname", ""));
        assertEquals("", settings.getString("username", ""));
        assertEquals("", settings.getString("password", ""));
    }

    @Test
    public void loginOpensTheMainScreenWithTheUser() throws Exception {
        Intent main = login(openLogin(), "jperez", "clave123");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Usuarios user = (Usuarios) main.getBundleExtra("CREDENTIALS").getSerializable("USER");
        // The user passed to the main screen in the CREDENTIALS bundle carries working warehouse
        // ALM01 and id 1.
        assertEquals("ALM01", user.getAlmacenTrabajo());
        assertEquals(1, user.getId());
        // plain text password (EC 'F')
        assertEquals(MainActivity.class.getName(), login(openLogin(), "lrojas", "lotes123").getComponent().getClassName());
    }

    @Test
    public void badLoginsStayWithTheirMessage() throws Exception {
        // Each case is user, password and expected message; an inactive user gets the same message
        // as an unknown one, and an empty user is refused before any lookup.
        String[][] cases = {{"jperez", "otra", "Clave incorrecta"}, {"nadie", "clave123", "El usuario no existe o no esta activo"},
                {"inactivo", "clave123", "El usuario no existe o no esta activo"}, {"", "clave123", "Debe colocar el usuario y la clave"}};
        for (String[] c : cases) {
            assertNull(login(openLogin(), c[0], c[1]));
            assertEquals(c[2], lastMessage());
        }
    }

    @Test
    public void tabsListThePendingDocumentsAndTheMenuOpensTheScreens() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("CREDENTIALS", credentials("jperez"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.mainViewer);
        int[] lists = {R.id.listOrdenes, R.id.listEntradas, R.id.listSolicitudes, R.id.listDespachos, R.id.listSalidas};
        String[][] expected = {{"000101", "000601"}, {"000201"}, {"000301", "000302"}, {"000401", "000402"}, {"000501"}};
        for (int tab = 0; tab < 5; tab++) {
            // Each tab's list fills after it is shown, so the test waits until it has rows.
            pager.setCurrentItem(tab, false);
            ListView list = main.findViewById(lists[tab]);
            waitFor("tab " + tab, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            List<String> numbers = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                numbers.add(((android.widget.TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtNumero)).getText().toString().replaceAll(".*-", ""));
            // Sorting first means the test does not depend on the order rows arrive in.
            assertEquals(List.of(expected[tab]), numbers.stream().sorted().toList());
            // a row drawn in a row view that showed another document reads as a fresh one
            for (int i = 0; i < numbers.size(); i++)
                for (int j = 0; j < numbers.size(); j++)
                    assertEquals(text(list.getAdapter().getView(j, null, list)), text(list.getAdapter().getView(j, list.getAdapter().getView(i, null, list), list)));
        }
        // Each menu item must start its matching screen and pass credentials holding a DATA entry.
        int[] items = {R.id.action_physhicInventory, R.id.action_relocation, R.id.action_outletsRequest};
        Class<?>[] screens = {InventoryActivity.class, RelocationActivity.class, RequestActivity.class};
        for (int i = 0; i < 3; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertTrue(next.getBundleExtra("CREDENTIALS").containsKey("DATA"));
        }
    }
}
