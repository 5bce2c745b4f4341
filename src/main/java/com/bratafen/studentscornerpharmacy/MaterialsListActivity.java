package com.bratafen.studentscornerpharmacy;

import android.os.Bundle;

/**
 * A unit's materials: the reply has the same keys as the other documents, so the list, download
 * and open work as there.
 */
public class MaterialsListActivity extends OtherDocumentsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Materials");
        }
    }
}
