/*
 * Checks that every field in R's nested classes carries the id the running resources give that
 * name. For each type class, each field name is looked up by type and package; found ids must
 * equal the field value and map back to the same full resource name, and the count of found
 * entries must pass 100.
 */
package com.norvevo.inventoryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** Every resource the project ships keeps the id that the committed R gives it. */
    @Test
    public void committedIdsResolveToTheirResources() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int shipped = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                String name = field.getName();
                // Style names use dots while R fields use underscores, so underscores are turned
                // back into dots before lookup.
                String resourceName = type.getSimpleName().equals("style") ? name.replace('_', '.') : name;
                int id = resources.getIdentifier(resourceName, type.getSimpleName(), "com.norvevo.inventoryapp");
                // getIdentifier returns 0 when no resource of that name and type exists; such
                // fields are skipped and not counted.
                if (id != 0) {
                    shipped++;
                    assertEquals(type.getSimpleName() + "/" + name, field.getInt(null), id);
                    assertEquals("com.norvevo.inventoryapp:" + type.getSimpleName() + "/" + resourceName, resources.getResourceName(id));
                }
            }
        }
        // The count guard fails the test if lookups find almost nothing, so the loop cannot pass
        // without checking.
        assertTrue(shipped > 100);
    }
}
