package com.norderia.app.views;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.norderia.app.R;
import com.norderia.app.fragments.SelecionaExtracaoZooFragment;
import com.norderia.app.fragments.ZooFragment;

/**
 * Host of the zoo module (7). Without an "extracao_id" extra it shows SelecionaExtracaoZooFragment,
 * where the seller picks a date and an extraction; with one, as the cart sends, it shows ZooFragment
 * for that extraction, with the extras as its arguments.
 */
public class ZooActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_norderia);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle("ZOO");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Fragment fragment = getIntent().hasExtra("extracao_id") ? new ZooFragment() : new SelecionaExtracaoZooFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
