/*
 * A single-choice picker dialog built from the caller's layout, which must contain the title, list
 * and Done views looked up here. Names are shown with their HTML markup turned into styled text.
 * The row whose plain text equals the current text starts out checked. Done reports the checked
 * item to the listener, which also receives the dialog so it can close it; the dialog does not
 * close itself.
 */
package com.talnerel.health.component;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnerel.health.R;
import com.talnerel.health.modal.SpinnerList;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker dialog: lists the items' names in the given layout with the current text marked, and
 * hands the chosen name and item to the listener when Done is pressed.
 */
public class SelectionItemListDialog extends Dialog {

    public interface ItemPickerListner {
        void OnDoneButton(Dialog ansPopup, String strAns, SpinnerList spinnerItem);
    }

    public SelectionItemListDialog(Context context, String defaultMsg, String currentText, final List<SpinnerList> items,
                                   int layoutResId, final ItemPickerListner listener) {
        super(context);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
        ((TextView) findViewById(R.id.tvTitle)).setText(defaultMsg);

        final ListView lvItems = findViewById(R.id.lvItems);
        List<CharSequence> names = new ArrayList<>();
        for (SpinnerList item : items) {
            names.add(Html.fromHtml(item.getName()));
        }
        lvItems.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvItems.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; i < names.size(); i++) {
            // Compares trimmed display text, so markup is ignored: a name "<b>A</b>" matches the
            // current text "A". If several rows match, the last one stays checked, since the list
            // allows only one choice.
            if (names.get(i).toString().trim().equals(currentText)) {
                lvItems.setItemChecked(i, true);
            }
        }

        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = lvItems.getCheckedItemPosition();
                if (position == ListView.INVALID_POSITION) {
                    // If nothing is checked, the listener gets an empty answer and a null item.
                    listener.OnDoneButton(SelectionItemListDialog.this, "", null);
                } else {
                    // The raw name, markup included, is passed, not the shown text.
                    listener.OnDoneButton(SelectionItemListDialog.this, items.get(position).getName(), items.get(position));
                }
            }
        });
    }
}
