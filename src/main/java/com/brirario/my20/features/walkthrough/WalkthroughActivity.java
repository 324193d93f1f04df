/*
 * Shows a five-page swipeable introduction and then moves on to sign-in. onCreate inflates the
 * layout, binds the views, attaches an inner PagerAdapter to the ViewPager and links the
 * CircleIndicator to that pager so the dots follow the swipe position. Tapping the "get started"
 * text is the only exit in this class; it opens SignInActivity and finishes this screen.
 */
package com.brirario.my20.features.walkthrough;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.my20.R;
import com.brirario.my20.features.authentication.signin.SignInActivity;
import com.brirario.my20.features.base.BaseActivity;

import me.relex.circleindicator.CircleIndicator;

public class WalkthroughActivity
        extends BaseActivity {

    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.textGetStarted)
    TextView textGetStarted;
    @BindView(R.id.indicator)
    CircleIndicator indicator;
    @BindView(R.id.textVersion)
    TextView textVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walkthrough);
        // Must run after setContentView, because the binding looks the views up in the window's
        // decor view and fails if a required id is not yet there.
        ButterKnife.bind(this);

        pager.setAdapter(new WalkthroughPagerAdapter());
        // The indicator reads its page count from the adapter, so the adapter has to be set on the
        // pager before this call.
        indicator.setViewPager(pager);
        // The version label is a fixed literal here, not read from the build.
        textVersion.setText("21.12.1");

        textGetStarted.setOnClickListener(v -> {
            startActivity(new Intent(WalkthroughActivity.this, SignInActivity.class));
            // Finishing removes the walkthrough from the back stack, so Back on the sign-in screen
            // does not return to it.
            finish();
        });

    }

    public class WalkthroughPagerAdapter
            extends PagerAdapter {

        @Override
        public int getCount() {
            // Must stay equal to the number of layouts instantiateItem can pick: positions 0 to 3
            // map to pages a to d, and position 4 falls to the default case, page e.
            return 5;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as its key object, so an identity check
            // is enough.
            return view == o;
        }

        @NonNull
        @Override
        public View instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            View view;
            switch (position) {
                case 0:
                    view = inflater.inflate(R.layout.fragment_walkthrough_a, null);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.fragment_walkthrough_b, null);
                    break;
                case 2:
                    view = inflater.inflate(R.layout.fragment_walkthrough_c, null);
                    break;
                case 3:
                    view = inflater.inflate(R.layout.fragment_walkthrough_d, null);
                    break;
                default:
                    view = inflater.inflate(R.layout.fragment_walkthrough_e, null);
                    break;
            }
            // The pager expects instantiateItem to add the view to the container itself;
            // destroyItem undoes this with removeView on the same object.
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
