/*
 * Robolectric tests for the electricity meter-reading screen that the electricity tab opens. Each
 * test sets the date labels through the date-picker dialog, presses search and reads back what the
 * RecyclerView shows. A fresh screen is opened before each test and kept in a field that the pick,
 * search and rows helpers all use. The search helper puts both picks in the same year and month,
 * so a test names only the first and last day. The rows helper forces a layout pass so that the
 * list creates its child views before they are read.
 */
package com.lorrovio.hydropower;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrovio.testing.Host;
import com.lorrovio.vlife.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeterReadingTest {

    /**
     * Set anew by the setup before each test, so one test's picks never carry over into the next.
     */
    private MeterReadingActivity screen;

    /** Opens the room's electricity readings from the electricity tab (contract from 2024-03-01). */
    @Before
    public void open() throws Exception {
        screen = ElectricityTab.tap(R.id.tv_chaobiaoJL);
    }

    /** Taps the date label and picks that day on the date picker. */
    private void pick(int label, int year, int month, int day) {
        screen.findViewById(label).performClick();
        // Fixed layout path into the dialog: the content's first child holds the wheels, child 1
        // is the row of three NumberPickers in year, month, day order, and child 2 is the confirm
        // button.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup row = (ViewGroup) wheels.getChildAt(1);
        int[] values = {year, month, day};
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) row.getChildAt(i)).setValue(values[i]);
        }
        ((Button) wheels.getChildAt(2)).performClick();
    }

    /** Searches the picked dates and lays out the list: "time reading used" a row, the loading row last. */
    private List<String> search(int from, int to) {
        pick(R.id.tv_begin, 2024, 5, from);
        pick(R.id.tv_Over, 2024, 5, to);
        screen.findViewById(R.id.but_Ok).performClick();
        RecyclerView list = screen.findViewById(R.id.rv_fruits);
        // Rows are read only once the list has an adapter; the last test shows that the adapter
        // stays null when no search gets through.
        Host.waitFor(() -> list.getAdapter() != null);
        return rows(list);
    }

    private static List<String> rows(RecyclerView list) {
        // Under Robolectric a RecyclerView has no child views until it is measured and laid out. A
        // height of 20000 px lets a whole page, plus the loading row, be laid out at once, so
        // getChildCount covers every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row without tv_ReadTime is the loading row, which is itself a TextView. Any other
            // row is time, reading and used, joined by single spaces.
            rows.add(row.findViewById(R.id.tv_ReadTime) == null ? ((TextView) row).getText().toString()
                    : ((TextView) row.findViewById(R.id.tv_ReadTime)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_Reading)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_Used)).getText());
        }
        return rows;
    }

    @Test
    public void aRoomsReadingsOverThePickedDatesComePageByPage() {
        assertEquals("青禾公寓3栋301房", ((TextView) screen.findViewById(R.id.tv_NameFloorFull)).getText().toString());
        List<String> rows = search(1, 20);
        assertEquals("2024-05-01", ((TextView) screen.findViewById(R.id.tv_begin)).getText().toString());
        // Eleven rows: ten readings, newest first, then the loading row.
        assertEquals(11, rows.size());
        assertEquals("2024-05-12 08:00:00 1038.5 3.5", rows.get(0));
        assertEquals("加载中...", rows.get(10));

        // The loading row was shown: the next page comes two seconds later, and no more after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView list = screen.findViewById(R.id.rv_fruits);
        // After two idle seconds the adapter goes from 11 to 12 items. The loading row is gone,
        // and the last two readings fill places 10 and 11.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 12);
        rows = rows(list);
        assertEquals("2024-05-02 08:00:00 1003.5 3.5", rows.get(10));
        assertEquals("2024-05-01 08:00:00 1000.0 10.0", rows.get(11));
    }

    @Test
    public void readingsOutsideThePickedDatesAreNotShown() {
        // Only the two readings inside the picked days are listed, newest first, yet the loading
        // row still ends the list.
        assertEquals(List.of("2024-05-04 08:00:00 1010.5 3.5", "2024-05-03 08:00:00 1007.0 3.5", "加载中..."), search(3, 4));
    }

    @Test
    public void theDatesAreCheckedBeforeAsking() {
        String[] expected = {"请选择开始时间！", "请选择结束时间！", "可查询一个月内有效数据，且开始日期不能小于合同开始日期！",
                "结束日期不能小于开始时间！", "可查询一个月内有效数据，且开始日期不能小于合同开始日期！"};
        // Picks build on the ones before. The five clicks check in turn: no start, no end, a start
        // before the contract start, an end before the start, and then a span of over a month. The
        // third and fifth checks share one message.
        int[][] picks = {{}, {R.id.tv_begin, 2024, 2, 29}, {R.id.tv_Over, 2024, 3, 15},
                {R.id.tv_begin, 2024, 3, 20}, {R.id.tv_Over, 2024, 5, 1}};
        for (int i = 0; i < picks.length; i++) {
            if (picks[i].length > 0) {
                pick(picks[i][0], picks[i][1], picks[i][2], picks[i][3]);
            }
            screen.findViewById(R.id.but_Ok).performClick();
            assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
        }
        // None of the five clicks passed the checks, so the list never got an adapter.
        assertEquals(null, ((RecyclerView) screen.findViewById(R.id.rv_fruits)).getAdapter());
    }
}
