/*
 * Offers three text links that swap the activity's R.id.frame content for a restaurant, hospital
 * or transport list. None of the transactions is added to the back stack, so a back press goes to
 * the activity's own handling. The toolbar title is left as it was, which in NavDraActivity is
 * "Search Nearby", so back there returns to Profile.
 */
package com.melvilin.mun;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SearchFragment extends Fragment {

    private View rootView;
    private TextView res, hos, trans;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        res = rootView.findViewById(R.id.restaurants_text);
        hos = rootView.findViewById(R.id.hospitals_text);
        trans = rootView.findViewById(R.id.transport_text);

        res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Fragment manager to replace the fragment
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame, new RestaurantsFragment()); // replacing the fragment
                ft.commit();
            }
        });

        hos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Fragment manager to replace the fragment
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame, new HospitalsFragment()); // replacing the fragment
                ft.commit();
            }
        });

        trans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Fragment manager to replace the fragment
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame, new TransportFragment()); // replacing the fragment
                ft.commit();
            }
        });

        return rootView;

    }

}
