/*
 * Robolectric tests for the life-service flow. The open helper starts a host React context, calls
 * ServiceModule.service with a customer code and phone, and takes the LifeServiceActivity it
 * starts. The tap helper clicks a grid entry by name and returns the intent it starts. The
 * services helper builds that intent into a CommodityActivity and waits for its category index and
 * carousel. The remaining helpers read the index, the highlighted category and the expandable list
 * of categories and services. Backend effects, such as the visit recorded when a service is
 * chosen, are read from BackendServer.state.
 */
package com.lorrovio.lifeservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.JsonObject;
import com.lorrovio.backend.BackendServer;
import com.lorrovio.hydropower.HydropowerPaymentActivity;
import com.lorrovio.lock.IntelligentLock;
import com.lorrovio.lock.SetGesturesSuccess;
import com.lorrovio.testing.Host;
import com.lorrovio.vlife.R;
import com.lorrovio.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Life services, from ServiceManager.service through the service list and a category's services. */
@RunWith(RobolectricTestRunner.class)
public class ServiceModuleTest {

    /** ServiceManager.service for the customer; the service list once its entries have arrived. */
    private static LifeServiceActivity open(String customer, String phone) throws Exception {
        ReactApplicationContext react = Host.start();
        // service is called on a new module bound to the started context, and the screen it starts
        // is taken from that context's current activity.
        new ServiceModule(react).service(JavaOnlyMap.of("customerCode", customer, "phone", phone));
        LifeServiceActivity list = Host.next(react.getCurrentActivity());
        GridView grid = list.findViewById(R.id.gridView1);
        // Entries are read only once the grid has an adapter.
        Host.waitFor(() -> grid.getAdapter() != null);
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The entries the service list shows. */
    private static List<String> entries(LifeServiceActivity list) {
        GridView grid = list.findViewById(R.id.gridView1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row for each index, so names come
            // from the adapter and not from what happens to be laid out.
            names.add(text(grid.getAdapter().getView(i, null, grid), R.id.Tv_name));
        }
        return names;
    }

    /** Taps the entry of that name; what it starts. */
    private static Intent tap(LifeServiceActivity list, String name) {
        GridView grid = list.findViewById(R.id.gridView1);
        int i = entries(list).indexOf(name);
        // The position and id passed are both the entry's index; if the name is absent, indexOf
        // gives -1 and getView fails.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        Host.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent that was peeked, so the next tap on the same
        // screen waits for its own intent.
        return shadowOf(list).getNextStartedActivity();
    }

    /** The services of the category tapped, once they and the carousel have arrived. */
    private static CommodityActivity services(LifeServiceActivity list, String category) {
        // Robolectric only records started activities, so the intent from tap is built into the
        // activity here by hand.
        CommodityActivity services = Robolectric.buildActivity(CommodityActivity.class, tap(list, category))
                .setup().get();
        ListView index = services.findViewById(R.id.left_listview);
        ViewPager carousel = services.findViewById(R.id.cycle_pager);
        // The helper returns only when the index and the carousel both have adapters.
        Host.waitFor(() -> index.getAdapter() != null && carousel.getAdapter() != null);
        return services;
    }

    /** The categories at the left, the highlighted one marked with a star. */
    private static List<String> index(CommodityActivity services) {
        ListView index = services.findViewById(R.id.left_listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < index.getAdapter().getCount(); i++) {
            TextView row = index.getAdapter().getView(i, null, index).findViewById(R.id.online_user_list_item_textview);
            // Only text in the opaque highlight colour earns the star; any other colour counts as
            // not highlighted.
            names.add(row.getText() + (row.getCurrentTextColor() == 0xFFF0821E ? "*" : ""));
        }
        return names;
    }

    private static View service(CommodityActivity services, int group, int child) {
        ExpandableListView tree = services.findViewById(R.id.expandablelistview);
        // Child rows come straight from the adapter, so a service can be read and clicked even
        // when its group is collapsed or off screen.
        return tree.getExpandableListAdapter().getChildView(group, child, false, null, tree);
    }

    /** The category's name and the names of its services, as shown. */
    private static List<String> group(CommodityActivity services, int group) {
        ExpandableListView tree = services.findViewById(R.id.expandablelistview);
        ExpandableListAdapter adapter = tree.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        // The first name is the group header's, built as expanded; the service names follow in
        // child order.
        names.add(text(adapter.getGroupView(group, true, null, tree), R.id.textItem));
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            names.add(text(service(services, group, i), R.id.textItem));
        }
        return names;
    }

    @Test
    public void aServiceIsChosenInItsCategoryAndItsPageOpens() throws Exception {
        LifeServiceActivity list = open("C6001", "13800006001");
        // Five grid entries in this order: two that open the app's own screens, then three
        // categories.
        assertEquals(List.of("智能门锁", "水电缴费", "家政服务", "搬家服务", "维修服务"), entries(list));

        CommodityActivity services = services(list, "家政服务");
        // The tapped category comes first in the index and carries the highlight.
        assertEquals(List.of("家政服务*", "搬家服务", "维修服务"), index(services));
        // The two pictures shown, with a copy at either end to turn round on.
        assertEquals(4, ((ViewPager) services.findViewById(R.id.cycle_pager)).getAdapter().getCount());
        // One indicator dot per picture, so 2. The pager counts 4, which is those 2 plus one copy
        // at each end.
        assertEquals(2, ((LinearLayout) services.findViewById(R.id.cycle_indicator)).getChildCount());
        View cleaning = service(services, 0, 0);
        assertEquals("日常保洁", text(cleaning, R.id.textItem));
        assertEquals("首单立减20元", text(cleaning, R.id.textItem1));
        assertEquals("满100减10元", text(cleaning, R.id.textItem2));

        cleaning.findViewById(R.id.Ll_PlaceAnOrder).performClick();
        // The order button starts the web page, titled with the service's name and loading that
        // service's page.
        WebViewActivity page = Host.next(services);
        assertEquals("日常保洁", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://crm.lifeservice.example/h5/cleaning.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void anEntryForAnOwnServiceOpensThatScreen() throws Exception {
        LifeServiceActivity list = open("C6001", "13800006001");
        // The payment entry starts HydropowerPaymentActivity. By the time the tap returns, the
        // customer code is stored under CustomerCode in UserInformation.
        assertEquals(HydropowerPaymentActivity.class.getName(), tap(list, "水电缴费").getComponent().getClassName());
        assertEquals("C6001", list.getSharedPreferences("UserInformation", 0).getString("CustomerCode", ""));
        // C6001 may open a lock and has drawn a gesture: the gesture unlocks it.
        assertEquals(SetGesturesSuccess.class.getName(), tap(list, "智能门锁").getComponent().getClassName());

        LifeServiceActivity other = open("C6002", "13800006002");
        // C6002 gets IntelligentLock, the SMS authorisation screen, instead of the gesture unlock.
        assertEquals(IntelligentLock.class.getName(), tap(other, "智能门锁").getComponent().getClassName());
    }

    @Test
    public void aCategoryWithoutServicesIsShownEmptyBesideTheOthers() throws Exception {
        CommodityActivity services = services(open("C6002", "13800006002"), "维修服务");

        // (Where the list cannot scroll the tapped category to the top, the highlight moves on to
        // the first category header on screen once scrolling stops.)
        assertEquals("家政服务 搬家服务 维修服务", String.join(" ", index(services)).replace("*", ""));
        // The tapped category still has its header, with no service rows under it.
        assertEquals(List.of("维修服务"), group(services, 2));
        // The service taken off (旧家电回收) is not listed.
        assertEquals(List.of("家政服务", "日常保洁", "家电清洗"), group(services, 0));
        assertEquals(List.of("搬家服务", "同城搬家", "小件搬运"), group(services, 1));
    }

    @Test
    public void aChoiceRecordsAVisitWithTheServiceAndTheCustomer() throws Exception {
        CommodityActivity services = services(open("C6002", "13800006002"), "家政服务");
        ListView index = services.findViewById(R.id.left_listview);
        // Clicking index row 1 moves the star to the second category.
        index.performItemClick(index.getAdapter().getView(1, null, index), 1, 0);
        assertEquals(List.of("家政服务", "搬家服务*", "维修服务"), index(services));

        service(services, 1, 0).findViewById(R.id.Ll_PlaceAnOrder).performClick();
        // The visit is read only once exactly one has been recorded.
        Host.waitFor(() -> BackendServer.state().getAsJsonArray("lifeVisits").size() == 1);

        JsonObject visit = BackendServer.state().getAsJsonArray("lifeVisits").get(0).getAsJsonObject();
        assertEquals("LS0401", visit.get("AppModuleID").getAsString());
        assertEquals("同城搬家", visit.get("AppModuleName").getAsString());
        assertEquals("C6002", visit.get("CustomerCode").getAsString());
        // The record holds the chosen service's module ID and name, the customer who opened the
        // list, and Category, all as strings.
        assertEquals("1", visit.get("Category").getAsString());
        // The same click that recorded the visit also started the web page; its title and url
        // extras name the chosen service.
        Intent page = shadowOf(services).getNextStartedActivity();
        assertEquals("同城搬家", page.getStringExtra("title"));
        assertEquals("https://crm.lifeservice.example/h5/moving.html", page.getStringExtra("url"));
    }
}
