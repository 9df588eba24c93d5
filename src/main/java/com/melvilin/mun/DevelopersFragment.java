/*
 * Shows the developer credits, and each label opens a fixed web profile when tapped. Every handler
 * builds an ACTION_VIEW intent from a hard-coded address and starts it, so the system chooses
 * which app shows the page.
 */
package com.melvilin.mun;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DevelopersFragment extends Fragment {
    private View rootView;
    private TextView ankur;
    private TextView vishwajeet;
    private TextView allan;
    private TextView smith;
    private TextView mehul;
    private TextView indresh;

    public DevelopersFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_developers, container, false);

        // The six labels are looked up once here; each id must exist in fragment_developers, or
        // findViewById returns null and setting the listener throws.
        ankur = rootView.findViewById(R.id.ankur);
        vishwajeet = rootView.findViewById(R.id.vishwajeet);
        allan = rootView.findViewById(R.id.allan);
        smith = rootView.findViewById(R.id.smith);
        mehul = rootView.findViewById(R.id.mehul);
        indresh = rootView.findViewById(R.id.indresh);

        // Each handler below is the same apart from its address.
        ankur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://github.com/example-developer-1";
                // ACTION_VIEW with an http or https URI is normally resolved to a browser; if no
                // app can handle it, startActivity throws ActivityNotFoundException.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // The fragment's startActivity needs the fragment to be attached to an activity,
                // which holds while its view is shown.
                startActivity(i);
            }
        });

        vishwajeet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://github.com/example-developer-2";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        allan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://github.com/example-developer-3";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        smith.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This address uses http and a capitalised host; host names are case-insensitive,
                // so it resolves like the others.
                String url = "http://www.Github.com/example-developer-4";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        mehul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://github.com/example-developer-5";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        indresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://github.com/example-developer-6";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        return rootView;
    }
}
