/*
 * Lets the user choose from six fixed durations for how long the display stays awake, and saves
 * the choice to the server. onResume maps the session user's stored minutes to a list row.
 * selectDisplayTimeOption maps the row back to minutes, highlights it, sends the update through
 * UserLoader and stores the returned user in the Session. The option field is shared by getView,
 * the click handler and onResume.
 */
package com.brirario.my20.features.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.authentication.signin.backendloaders.UserLoader;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.network.api.DriversService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.repositories.user.UserProfileRemoteDataSource;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import timber.log.Timber;

public class DisplaySleepTimeActivity extends BaseActivity {

    @BindView(com.pridatra.R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.timesList) ListView timesListView;

    private UserLoader userLoader;
    private ArrayAdapter<String> adapter;
    /**
     * Row TextViews by list position, with null where no view shows that position; only getView
     * fills it.
     */
    private List<TextView> itemsView = new ArrayList<>();

    /**
     * Index of the selected row in the times array, from 0 to 5; row 5, "Never", stands for 0
     * minutes.
     */
    int option = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_display_sleep_time);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.settings_activity_display_sleep_time);
        }

        userLoader = new UserLoader(new UserProfileRemoteDataSource(ServiceFactory.createService(DriversService.class)));

        // The order must match the minute values in onResume and selectDisplayTimeOption: 1, 5,
        // 15, 30, 60, then 0.
        String[] times = {"1 Minute", "5 Minutes", "15 Minutes", "30 Minutes", "1 Hour", "Never"};

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, times){
                    @Override
                    public View getView(int position, View convertView,
                                        ViewGroup parent) {
                        // Get the current item from ListView
                        View view = super.getView(position,convertView,parent);
                        TextView textView = view.findViewById(android.R.id.text1);

                        // Each row's TextView is recorded at its position as getView creates or
                        // reuses it, so the selection code can recolour it by index.
                        textView.setTextColor(Color.WHITE);
                        // Example: a view that last showed position 0 and is reused for position 7
                        // clears entry 0, grows the list to eight entries, and is stored at index
                        // 7.
                        int previous = itemsView.indexOf(textView);
                        if (previous >= 0) itemsView.set(previous, null);
                        while (itemsView.size() <= position) itemsView.add(null);
                        itemsView.set(position, textView);
                        // Colouring from option here keeps the highlight right on rows drawn
                        // later.
                        textView.setBackgroundColor(getResources().getColor(position == option ? R.color.dark_gray : R.color.baltic_sea));

                        return view;
                    }
        };

        timesListView.setAdapter(adapter);

        timesListView.setOnItemClickListener((adapterView, view, i, l) -> {

            // The old row is reset before option changes, because setRowColor needs the old index.
            setRowColor(option, R.color.baltic_sea);

            option = i;

            selectDisplayTimeOption(i);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        int displayTime = Session.getInstance().getUser().getDisplaySleepTime();

        // A stored value outside the six leaves option unchanged.
        switch (displayTime) {
            case 1:
                option = 0;
                break;
            case 5:
                option = 1;
                break;
            case 15:
                option = 2;
                break;
            case 30:
                option = 3;
                break;
            case 60:
                option = 4;
                break;
            case 0:
                option = 5;
                break;
        }

        // option 0 alone cannot tell a one-minute setting from no match, hence the displayTime
        // check. Example: a stored 15 gives option 2, and after 100 ms row 2 turns dark gray and
        // 15 is sent again. The delay lets getView record the rows first.
        if (option != 0 || displayTime == 1){
            new Handler().postDelayed(() ->
            {
                selectDisplayTimeOption(option);
            },100);
        }

    }

    private void selectDisplayTimeOption(int option){
        int displayTime;

        switch (option) {
            case 0:
                displayTime = 1;
                break;
            case 1:
                displayTime = 5;
                break;
            case 2:
                displayTime = 15;
                break;
            case 3:
                displayTime = 30;
                break;
            case 4:
                displayTime = 60;
                break;
            default:
                displayTime = 0;
        }

        setRowColor(option, R.color.dark_gray);

        // The session user is replaced only when the server returns one; an error is only logged.
        userLoader.updateDisplaySleepTime(displayTime).subscribe(user -> {
            Session.getInstance().saveUser(user);

            Timber.i("Display time info updated");
        }, Timber::e);
    }

    private void setRowColor(int position, int colorId) {
        // Calls for rows not yet recorded, or no longer shown, do nothing.
        if (position < itemsView.size() && itemsView.get(position) != null) {
            itemsView.get(position).setBackgroundColor(getResources().getColor(colorId));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();

        return super.onOptionsItemSelected(item);
    }
}
