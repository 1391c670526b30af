/*
 * Checks that GridViewForScrollView takes the full height of all its rows when its height is
 * measured as UNSPECIFIED.
 */
package com.my.baseutils.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridViewForScrollViewTest {

    @Test
    public void insideAScrollViewItIsAsTallAsAllItsRows() {
        GridViewForScrollView grid = new GridViewForScrollView(RuntimeEnvironment.getApplication());
        grid.setNumColumns(3);
        // Each cell is a plain 100 by 50 view, and the adapter's resource id 0 is never used. As a
        // result, every row is 50 px high.
        grid.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0,
                Arrays.asList("1", "2", "3", "4", "5", "6", "7")) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new AbsListView.LayoutParams(100, 50));
                return cell;
            }
        });
        // A ScrollView measures its child with an UNSPECIFIED height.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Seven items in three columns make three rows (3 + 3 + 1), and 3 × 50 px gives 150.
        assertEquals(150, grid.getMeasuredHeight());
    }
}
