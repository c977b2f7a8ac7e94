/*
 * Shows a title row and then one text row per activity that resolves the intent; a tap hands that
 * row's label and component to the listener.
 */
package com.flipboard.bottomsheet.commons;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Small working replacement of the bottom-sheet library's intent picker (not served): a titled
 * list of the activities that resolve the intent, in the order of setSortMethod; a tap on a row
 * reports that activity.
 */
public class IntentPickerSheetView extends LinearLayout {

    public interface OnIntentPickedListener {
        void onIntentPicked(ActivityInfo activityInfo);
    }

    public static class ActivityInfo {
        public final String label;
        public final ComponentName componentName;

        ActivityInfo(String label, ComponentName componentName) {
            this.label = label;
            this.componentName = componentName;
        }

        public Intent getConcreteIntent(Intent intent) {
            return new Intent(intent).setComponent(componentName);
        }
    }

    private final List<ActivityInfo> items = new ArrayList<>();
    private final OnIntentPickedListener listener;

    public IntentPickerSheetView(Context context, Intent intent, String title, OnIntentPickedListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        setBackgroundColor(0xFF2E2E48);
        TextView heading = new TextView(context);
        heading.setText(title);
        heading.setTextColor(0xFFFFFFFF);
        heading.setPadding(24, 24, 24, 24);
        addView(heading);
        PackageManager pm = context.getPackageManager();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            items.add(new ActivityInfo(String.valueOf(info.loadLabel(pm)),
                    new ComponentName(info.activityInfo.packageName, info.activityInfo.name)));
        }
        showItems();
    }

    public void setSortMethod(Comparator<ActivityInfo> comparator) {
        Collections.sort(items, comparator);
        showItems();
    }

    private void showItems() {
        // The heading stays at index 0, so each re-sort rebuilds only the rows.
        removeViews(1, getChildCount() - 1);
        for (final ActivityInfo item : items) {
            TextView row = new TextView(getContext());
            row.setText(item.label);
            row.setTextColor(0xFFFFFFFF);
            row.setPadding(24, 24, 24, 24);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onIntentPicked(item);
                }
            });
            addView(row);
        }
    }
}
