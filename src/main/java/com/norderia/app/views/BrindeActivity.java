/*
 * Lets the user enter a "milhar brinde" with the in-app MyKeyboard in place of the system soft
 * keyboard, while a mask from Util formats the text. setMilharBrinde saves the entry under
 * milharBrinde in the "pref" preferences only when its length equals the mask's length, then goes
 * back. backAtivity saves "0" instead and goes back. A static reference to the current activity
 * lets other code reach these methods through getInstance.
 */
package com.norderia.app.views;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.Toast;

import com.norderia.app.R;
import com.norderia.app.utils.MyKeyboard;
import com.norderia.app.utils.Util;

public class BrindeActivity extends AppCompatActivity {
    EditText palpiteEdt;
    Util util;
    TextWatcher moduloMask;
    String milharBrinde = "";
    int palpiteLength = 0;
    /**
     * Set in onCreate to the instance being created, and returned by getInstance.
     */
    static BrindeActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brinde);
        util = new Util(getApplicationContext());

        instance = BrindeActivity.this;

        MyKeyboard keyboard = findViewById(R.id.keyboard);

        palpiteEdt = findViewById(R.id.palpiteEdt);

        // The custom keyboard writes through the EditText's own input connection, so the keys it
        // sends land in palpiteEdt.
        InputConnection ic = palpiteEdt.onCreateInputConnection(new EditorInfo());
        keyboard.setInputConnection(ic);

        // Together with setShowSoftInputOnFocus(false), this keeps the system keyboard from
        // opening, while the field stays focusable and selectable so it still shows a cursor.
        palpiteEdt.setRawInputType(Configuration.KEYBOARD_NOKEYS);
        palpiteEdt.setTextIsSelectable(true);
        palpiteEdt.requestFocus();
        palpiteEdt.setShowSoftInputOnFocus(false);

        moduloMask = Util.Mask.insert(util.formato_milhar_brinde, palpiteEdt);
        palpiteEdt.addTextChangedListener(moduloMask);
        // A complete entry has exactly as many characters as the mask string, separators included.
        palpiteLength = util.formato_milhar_brinde.length();
        buildToolbar();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // setSoftInputMode replaces the whole mode, so this second call leaves
        // SOFT_INPUT_STATE_HIDDEN in effect.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setMilharBrinde() {
        // Only the length is checked. A shorter or longer entry shows a toast, keeps the screen
        // open and saves nothing.
        if(palpiteEdt.getText().toString().length() != palpiteLength) {Toast.makeText(this, "Preencha a milhar brinde corretamente!", Toast.LENGTH_SHORT).show(); }
        else{
            String milharSetada = palpiteEdt.getText().toString();
            SharedPreferences p = getSharedPreferences("pref",MODE_PRIVATE);
            SharedPreferences.Editor e = p.edit();
            e.putString("milharBrinde",milharSetada);
            // apply writes to disk asynchronously, but readers of "pref" in the same process see
            // the new value at once.
            e.apply();
            onBackPressed();}
    }

    public static BrindeActivity getInstance() {
        return instance;
    }

    public void backAtivity()
    {
        SharedPreferences p = getSharedPreferences("pref",MODE_PRIVATE);
        SharedPreferences.Editor e = p.edit();
        // Stores "0" as the milharBrinde value when the user leaves through this path.
        e.putString("milharBrinde","0");
        e.apply();
        onBackPressed();
    }
    @Override
    public boolean onSupportNavigateUp()
    {
        // Up navigation just performs back and leaves the stored milharBrinde unchanged.
        onBackPressed();
        return true;
    }
    public void buildToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);
        getSupportActionBar().setTitle("MILHAR BRINDE");
    }
}
