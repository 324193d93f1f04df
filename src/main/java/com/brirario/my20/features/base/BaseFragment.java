/*
 * Shared base for fragments. Messages and errors are shown in the fragment's container, and the
 * progress overlay is delegated to the host activity when that host is a BaseActivity. The
 * ButterKnife unbinder is released when the view is destroyed. The keyboard is hidden whenever the
 * fragment resumes. Unlike the activity versions, these network helpers also report errors to the
 * user.
 */
package com.brirario.my20.features.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import butterknife.Unbinder;

import com.brirario.my20.app.Session;
import com.brirario.my20.models.User;
import com.brirario.my20.utils.ViewUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class BaseFragment extends Fragment {

    /**
     * Set by subclasses when they bind views; it is released in onDestroyView.
     */
    protected Unbinder unbinder;
    private ViewGroup rootView;
    private BaseActivity mActivity;

    protected User getCurrentUser() {
        return Session.getInstance().getUser();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the container the fragment view was added to, so messages span that container. It
        // is null until onViewCreated runs.
        rootView = (ViewGroup) view.getParent();
    }

    public void showMessage(String message) {
        ViewUtils.showMessage(rootView, message);
    }

    protected void showMessage(@StringRes int messageResId) {
        ViewUtils.showMessage(rootView, messageResId);
    }

    protected void showError(String message) {
        ViewUtils.showError(rootView, message);
    }

    protected void showError(@StringRes int messageResId) {
        ViewUtils.showError(rootView, messageResId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        clearFocus();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // In androidx, onAttach(Context) also calls the Activity overload when the host is an
        // activity, so mActivity may be set twice to the same value.
        if (context instanceof BaseActivity) {
            mActivity = (BaseActivity) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseActivity) {
            mActivity = (BaseActivity) activity;
        }
    }

    /**
     * Does nothing when the host is not a BaseActivity or the fragment is detached.
     */
    public void showProgress() {
        if (mActivity != null) {
            mActivity.showProgress();
        }
    }

    public void hideProgress() {
        if (mActivity != null) {
            mActivity.hideProgress();
        }
    }

    public void clearFocus() {
        // Calls getActivity() without a null check, so this needs an attached fragment, as during
        // onResume.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }
        }
    }

    /**
     * The error path hides the overlay and shows the error text. On success the caller must still
     * hide progress.
     */
    protected <T> Observable<T> createNetworkObservable(Observable<T> observable) {
        return observable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showProgress)
                .doOnError(throwable -> {
                    Timber.e(throwable, "Error Processing Request");
                    hideProgress();
                    showError(throwable.getLocalizedMessage());
                });
    }

    protected <T> Observable<T> createNetworkObservableNoProgress(Observable<T> observable) {
        // Runs the upstream on a new thread and delivers results on the main thread, so callers
        // need not add their own schedulers.
        return observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    Timber.e(throwable, "Error Processing Request");
                    showError(throwable.getLocalizedMessage());
                });
    }
}
