/*
 * Activity opened from the notification button; on creation it reads the "InBodyANP" extra that
 * setListener puts in the launching intent.
 */
package com.calretix.anp;

import Base.CommonActivity;

import android.os.Bundle;

public class InBodyNotiControlView extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle receiveData = getIntent().getExtras();

        String getAdapterName = (String) receiveData.get("InBodyANP");
        getAdapterName.equals("Type");
    }

}
