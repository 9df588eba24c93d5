/*
 * Lists the conference committees as tappable labels. Each tap puts that committee's code under
 * the "com" key of a bundle, attaches the bundle to a new CommitteeFragment, and swaps that
 * fragment into the activity's R.id.frame container. One FragmentTransaction is kept in a field:
 * each handler adds its replace, commits, then opens a fresh transaction for the next tap. The
 * single bundle field is shared by all ten handlers, and every tap overwrites its "com" entry
 * before the bundle is attached.
 */
package com.melvilin.mun;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Committees extends Fragment {

    private View rootView;
    private TextView disec;
    private TextView sochum;
    private TextView specpol;
    private TextView uncsw;
    private TextView undg;
    private TextView unhrc;
    private TextView unsc;
    private TextView chaos;
    private TextView lok;
    private TextView ip;

    /**
     * Holds the most recently created committee screen, and each tap replaces it.
     */
    private CommitteeFragment fragment;
    /**
     * Begun on the activity's support fragment manager, so the replace acts on the activity's
     * container rather than inside this fragment.
     */
    private FragmentTransaction ft;
    /**
     * Reused for every tap; the value under "com" is the code that CommitteeFragment looks up
     * under "committees".
     */
    private Bundle bundle;

    public Committees() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.committees, container, false);
        // A transaction commits only once, so each tap commits this one and begins the next.
        ft = getActivity().getSupportFragmentManager().beginTransaction();
        bundle = new Bundle();

        // Each id must exist in the committees layout, or findViewById returns null and setting
        // its listener throws.
        disec = rootView.findViewById(R.id.disec);
        sochum = rootView.findViewById(R.id.sochum);
        specpol = rootView.findViewById(R.id.specpol);
        uncsw = rootView.findViewById(R.id.uncsw);
        undg = rootView.findViewById(R.id.undg);
        unhrc = rootView.findViewById(R.id.unhrc);
        unsc = rootView.findViewById(R.id.unsc);
        chaos = rootView.findViewById(R.id.chaos);
        lok = rootView.findViewById(R.id.lok);
        ip = rootView.findViewById(R.id.ip);



        // Every handler below follows the same steps and differs only in its code string; for
        // example DISEC stores "UNGA:DISEC", so CommitteeFragment reads committees/UNGA:DISEC.
        disec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bundle.putString("com", "UNGA:DISEC");
                fragment = new CommitteeFragment();
                fragment.setArguments(bundle);
                // replace removes whatever fragment is in R.id.frame, including this list, and
                // adds the committee screen; there is no addToBackStack call, so Back does not
                // undo this transaction.
                ft.replace(R.id.frame, fragment);
                // commit is asynchronous: the swap runs on a later main-thread pass, not before
                // the next line.
                ft.commit();
                // Committing the transaction that was already committed would throw
                // IllegalStateException, so a new one replaces it here.
                ft = getActivity().getSupportFragmentManager().beginTransaction();
            }
        });
        sochum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bundle.putString("com","UNGA:SOCHUM");
                fragment = new CommitteeFragment();
                fragment.setArguments(bundle);
                ft.replace(R.id.frame,fragment);
                ft.commit();
                ft = getActivity().getSupportFragmentManager().beginTransaction();
            }
        });
        specpol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bundle.putString("com","UNGA:SPECPOL");
                fragment = new CommitteeFragment();
                fragment.setArguments(bundle);
                ft.replace(R.id.frame,fragment);
                ft.commit();
                ft = getActivity().getSupportFragmentManager().beginTransaction();
            }
        });
        uncsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Codes without a UNGA prefix name a top-level child of "committees" directly.
                bundle.putString("com","UNCSW");
                fragment = new CommitteeFragment();
                fragment.setArguments(bundle);
                ft.replace(R.id.frame,fragment);
                ft.commit();
                ft = getActivity().getSupportFragmentManager().beginTransaction();
            }
        });
        undg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bundle.putString("com","UNDG");
                fragment = new CommitteeFragment();
                fragment.setArguments(bundle);
                ft.replace(R.id.frame,fragment);
                ft.commit();
                ft = getActivity().getSupportFragmentManager().beginTransaction();
            }
        });
        unhrc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bundle.putString("com","UNHRC");
                fragment = new CommitteeFragment();
                fragment.setArguments(bundle);
                ft.replace(R.id.frame,fragment);
                ft.commit();
                ft = getActivity().getSupportFragmentManager().beginTransaction();
            }
        });
        unsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bundle.putString("com","UNSC");
                fragment = new CommitteeFragment();
                fragment.setArguments(bundle);
                ft.replace(R.id.frame,fragment);
                ft.commit();
                ft = getActivity().getSupportFragmentManager().beginTransaction();
            }
        });
        chaos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bundle.putString("com","CHAOS");
                fragment = new CommitteeFragment();
                fragment.setArguments(bundle);
                ft.replace(R.id.frame,fragment);
                ft.commit();
                ft = getActivity().getSupportFragmentManager().beginTransaction();
            }
        });
        lok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code keeps its underscore, because it is used unchanged both as the database
                // key and as the displayed title.
                bundle.putString("com","LOK_SABHA");
                fragment = new CommitteeFragment();
                fragment.setArguments(bundle);
                ft.replace(R.id.frame,fragment);
                ft.commit();
                ft = getActivity().getSupportFragmentManager().beginTransaction();
            }
        });
        // Adding a committee needs a new view id in the layout, a field, and another copy of this
        // block with its code.
        ip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bundle.putString("com","INTERNATIONAL_PRESS");
                fragment = new CommitteeFragment();
                fragment.setArguments(bundle);
                ft.replace(R.id.frame,fragment);
                ft.commit();
                ft = getActivity().getSupportFragmentManager().beginTransaction();
            }
        });

        return rootView;
    }
}
