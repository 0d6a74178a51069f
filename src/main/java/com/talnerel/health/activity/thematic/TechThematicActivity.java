/*
 * Lists the topics from the thematic_list string array, one button per topic, under a title taken
 * from the launching intent. Tapping a button logs an analytics event and opens
 * ThematicSubActivity. Both the "strTitle" and "type" extras carry the button's text. The list is
 * bound once in onCreate and never changes afterwards.
 */
package com.talnerel.health.activity.thematic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talnerel.health.R;
import com.talnerel.health.activity.parent.ParentActivity;
import com.talnerel.health.utils.AnalyticsController;
import com.talnerel.health.utils.Utility;

import java.util.Arrays;
import java.util.List;

public class TechThematicActivity extends ParentActivity {
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tech);
        setHeader();

        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent, the title view gets null as its text.
            String strTitle = intent.getStringExtra("strTitle");
            ((TextView) findViewById(R.id.tvTitle)).setText(strTitle);
        }

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        prepareList();
    }

    private void prepareList() {
        // The list is wrapped straight from the string array, in resource order, so changing the
        // array changes the buttons and their order.
        List<String> itemList = Arrays.asList(getResources().getStringArray(R.array.thematic_list));
        ThematicListAdapter adapter = new ThematicListAdapter(TechThematicActivity.this, itemList);
        recyclerView.setAdapter(adapter);
    }

    class ThematicListAdapter extends RecyclerView.Adapter<ThematicListAdapter.CustomViewHolder> {
        private final Context context;
        private List<String> thematicList;

        public ThematicListAdapter(Context context, List<String> thematicList) {
            this.context = context;
            this.thematicList = thematicList;
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The row is inflated with a null parent, so the row's root view gets no layout
            // parameters from the RecyclerView.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tech_them_row, null);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CustomViewHolder holder, int i) {
            // A recycled holder keeps whatever it was last given, so the button is set visible and
            // relabelled on every bind.
            holder.btnThematic.setVisibility(View.VISIBLE);
            final String thematicType = thematicList.get(i);
            holder.btnThematic.setText(thematicType);
            holder.btnThematic.setTag(thematicType);

            // A new listener is attached on each bind, so a recycled holder always opens the topic
            // it now shows and not an earlier one.
            holder.btnThematic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.animateView(view);
                    Intent intent = new Intent(context, ThematicSubActivity.class);
                    intent.putExtra("strTitle", thematicType);
                    // This puts the button text, which is a CharSequence and here equal to
                    // thematicType, so both extras carry the same topic name.
                    intent.putExtra("type", holder.btnThematic.getText());
                    // Sends the "tracker" from ParentActivity along with the topic name as the
                    // event label.
                    AnalyticsController.trackEvent(tracker, "List Item", thematicType, "List Item Click");
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns zero for a null list, so the adapter shows nothing rather than failing.
            return thematicList != null ? thematicList.size() : 0;
        }

        public class CustomViewHolder extends RecyclerView.ViewHolder {
            private Button btnThematic;

            public CustomViewHolder(View view) {
                super(view);
                btnThematic = view.findViewById(R.id.btnItem);
            }
        }
    }
}
