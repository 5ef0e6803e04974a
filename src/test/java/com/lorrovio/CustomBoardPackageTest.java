/*
 * Checks the native modules that MainApplication created from CustomBoardPackage in its onCreate,
 * which the Robolectric runner calls before the test.
 */
package com.lorrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;
import com.lorrovio.vlife.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CustomBoardPackageTest {

    @Test
    public void theAppHandsReactNativeFourteenModulesWithDistinctNames() {
        List<NativeModule> modules = MainApplication.getModules();
        Set<String> names = new HashSet<>();
        for (NativeModule module : modules) {
            names.add(module.getName());
        }

        assertEquals(14, modules.size());
        // A repeated name would collapse in the set, so both counts being 14 means every module
        // name is distinct.
        assertEquals(14, names.size());
        assertTrue(names.contains("HydropowerManager") && names.contains("NingjiaViewManager"));
    }
}
