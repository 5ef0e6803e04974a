/*
 * Registers the app's own native modules with React Native. The framework calls
 * createNativeModules to get the module instances that scripts can then reach over the bridge, and
 * it calls createViewManagers for native UI components, of which this package supplies none. Each
 * module is built with the same ReactApplicationContext that is passed in.
 */
package com.lorrovio;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.lorrovio.alipay.AliPayModule;
import com.lorrovio.alipush.BindAliPushModule;
import com.lorrovio.baidumap.ShowBaiduMapModule;
import com.lorrovio.dicontract.PreviewContractModule;
import com.lorrovio.dzhlc.ElectronicModule;
import com.lorrovio.dzsignature.SignatureModule;
import com.lorrovio.hydropower.HydropowerModule;
import com.lorrovio.lifeservice.ServiceModule;
import com.lorrovio.lock.LockModule;
import com.lorrovio.mobshare.MobShareModule;
import com.lorrovio.ningjiaview.NingjiaViewPushModule;
import com.lorrovio.openapplets.OpenAppletsModule;
import com.lorrovio.uploadidcard.UploadIDCardModule;
import com.lorrovio.vbaidumap.vShowBaiduMapModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomBoardPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a fresh list with fresh module instances, and the package itself keeps
        // no state between calls.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new AliPayModule(reactContext));
        modules.add(new HydropowerModule(reactContext));
        modules.add(new LockModule(reactContext));
        modules.add(new ElectronicModule(reactContext));
        modules.add(new SignatureModule(reactContext));

        modules.add(new PreviewContractModule(reactContext));
        modules.add(new ServiceModule(reactContext));
        modules.add(new ShowBaiduMapModule(reactContext));
        modules.add(new UploadIDCardModule(reactContext));
        modules.add(new BindAliPushModule(reactContext));

        modules.add(new MobShareModule(reactContext));
        modules.add(new NingjiaViewPushModule(reactContext));
        modules.add(new OpenAppletsModule(reactContext));
        modules.add(new vShowBaiduMapModule(reactContext));

        // Fourteen modules are returned, in the order they were added.
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list rather than null tells React Native that there are no custom views to
        // register.
        return Collections.emptyList();
    }
}
