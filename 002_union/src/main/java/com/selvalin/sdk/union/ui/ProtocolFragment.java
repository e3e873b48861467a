/*
 * Shows a protocol page whose single back button hands control back through the inherited
 * backPress interface.
 */
package com.selvalin.sdk.union.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selvalin.sdk.union.ui.res.UI;

public class ProtocolFragment extends BaseFragment implements View.OnClickListener {

    private Button mBack;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // activity is taken from getActivity() first, because the layout and id lookups need its
        // package name.
        activity = getActivity();
        View view = inflater.inflate(getResources().getIdentifier("jh_fragment_protocol", "layout", activity.getPackageName()), container, false);

        mBack = (Button) view.findViewById(getResources().getIdentifier(UI.id.jh_protocol_btn_back, "id", activity.getPackageName()));

        mBack.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBack.getId()) {

            // Back navigation is delegated to whatever backPress the base fragment holds.
            backPress.onBackPress();
        }
    }
}
