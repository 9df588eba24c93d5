/*
 * Fills the profile screen from the "key" preferences: name, user ID, council, delegate type,
 * registration number and representation each go into their own TextView. Any field missing from
 * the preferences, as after logout removes them, falls back to the empty default and shows as
 * blank text.
 */
package com.melvilin.mun;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ProfileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        // getActivity is non-null here because the fragment is attached while onCreateView runs.
        SharedPreferences sp = getActivity().getSharedPreferences("key", Context.MODE_PRIVATE);
        String name = sp.getString("name", "");
        String userID = sp.getString("userID", "");
        String council = sp.getString("council", "");
        String delegate = sp.getString("delegatetype", "");
        String reg = sp.getString("regnum", "");
        String rep = sp.getString("representation", "");

        TextView Name = rootView.findViewById(R.id.name);
        TextView Council = rootView.findViewById(R.id.council);
        TextView UserID = rootView.findViewById(R.id.userID);
        TextView Delegate = rootView.findViewById(R.id.delegateType);
        TextView Reg = rootView.findViewById(R.id.reg_num);
        TextView Rep = rootView.findViewById(R.id.rep);

        Name.setText(name);
        Council.setText(council);
        UserID.setText(userID);
        Delegate.setText(delegate);
        Reg.setText(reg);
        Rep.setText(rep);

        return rootView;
    }

}
