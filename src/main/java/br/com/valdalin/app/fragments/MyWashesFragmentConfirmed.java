/*
 * Lists the washes returned by myCarwashWashesConfirmed for the stored user token. onCreateView
 * inflates the shared list layout, turns on the activity's indeterminate progress and starts the
 * request with a callback wrapped in CancelableCallback and registered with the base class. The
 * callback fills the list with a WashAdapterConfirmed or reveals the empty-state text, and turns
 * the progress off on both success and failure. onAttach reports the section number from the
 * arguments to MainActivity.
 */
package br.com.valdalin.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.valdalin.api.UserSharedPreferences;
import br.com.valdalin.api.WasherApiClient;
import br.com.valdalin.api.models.pojos.Wash;
import br.com.valdalin.app.MainActivity;
import br.com.valdalin.app.carwash.R;
import br.com.valdalin.util.CancelableCallback;
import br.com.valdalin.util.adapters.WashAdapterConfirmed;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyWashesFragmentConfirmed extends CancelableFragmentV4 {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static MyWashesFragmentConfirmed newInstance(int sectionNumber) {
        // The section number has to travel in the arguments because onAttach reads it from there;
        // a fragment built with the bare constructor has no arguments.
        MyWashesFragmentConfirmed fragment = new MyWashesFragmentConfirmed();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public MyWashesFragmentConfirmed() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_my_washes, container, false);
        final ListView washListView = (ListView) rootView.findViewById(R.id.list);
        UserSharedPreferences userSharedPreferences = new UserSharedPreferences(getActivity());
        String userToken = userSharedPreferences.getToken();
        getActivity().setProgressBarIndeterminateVisibility(true);
        CancelableCallback<List<Wash>> cancelableCallback =
                new CancelableCallback<>(new Callback<List<Wash>>() {
                    @Override
                    public void failure(RetrofitError error) {
                        // On failure only the progress indicator is cleared, so the list stays
                        // empty and the empty text stays hidden. getActivity() is null once the
                        // fragment is detached, which is why the call is wrapped and any exception
                        // ignored.
                        try {
                            getActivity().setProgressBarIndeterminateVisibility(false);
                        }
                        catch(Exception e)
                        {}
                    }

                    @Override
                    public void success(List<Wash> washes, Response response) {
                        // An empty result shows the empty-state view and sets no adapter on the
                        // list.
                        if (washes.size() > 0) {
                            washListView.setAdapter(new WashAdapterConfirmed(getActivity(), washes, getFragmentManager()));

                        } else {
                            TextView textView = (TextView) rootView.findViewById(R.id.empty);
                            textView.setVisibility(View.VISIBLE);
                        }
                        try {
                            getActivity().setProgressBarIndeterminateVisibility(false);
                        }
                        catch(Exception e)
                        {}
                    }
                });
        // Registration comes before the request so the callback is already tracked when the
        // request starts.
        addCancelableCallback(cancelableCallback);
        WasherApiClient.getClient().myCarwashWashesConfirmed(userToken,
                cancelableCallback);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(
                getArguments().getInt(ARG_SECTION_NUMBER));
    }
}
