/*
 * Loads the print settings from the private "configuracoes" preference file into string fields,
 * then shows them in two checkboxes and three spinners. The flow is onCreate reading the stored
 * values, habilitaControles filling the widgets from those values, and salvar reading the widgets
 * back and writing them under the same keys. The checkboxes are stored as "1" or "0", and the two
 * size settings are stored as the exact spinner label. The side drawer starts the app's other
 * screens. Logout finishes this screen.
 */
package com.norderia.app.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import com.norderia.app.R;

public class ConfiguracoesActivity extends AppCompatActivity {
    private String[] arraySpinner;
    Spinner spLimite;
    private String[] arrayImpressoras;
    Spinner spImpressora;
    private String[] arrayTamanhoImpressao;
    Spinner spTamanhoImpressao;
    /**
     * These hold the values loaded in onCreate. The flags are "1" or "0", and the sizes are a
     * spinner label. Each one is "" when its key was never saved.
     */
    String delayImpressao;
    String desativarImpressaoImagens;
    String tamanhoImpressora;
    String tamanhoImpressao;

    /**
     * onCreate opens this file and salvar reuses it, so salvar depends on onCreate having run
     * first.
     */
    SharedPreferences configuracoes;

    CheckBox ckAtivarDelayImpressao;
    CheckBox ckDesativarImpressaoImagens;



    private DrawerLayout dl;
    private ActionBarDrawerToggle t;
    private NavigationView nv;
    static ZooActivity activityA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracoes);

        // This installs the support action bar that the drawer toggle's home button works on, so
        // it has to run before the toggle is set up.
        buildToolbar();

        dl = findViewById(R.id.drawer);
        t = new ActionBarDrawerToggle(this, dl,R.string.Open, R.string.Close);
        dl.addDrawerListener(t);
        nv = findViewById(R.id.nv);
        // Sets the toggle's indicator to match the drawer's current open or closed state.
        t.syncState();

        nv.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int id = item.getItemId();

                // Each entry starts its screen on top of this one. The configuracao entry starts a
                // new copy of this same screen.
                switch (id) {
                    case R.id.home:
                        Intent i = new Intent(ConfiguracoesActivity.this, MainActivity.class);
                        startActivity(i);
                        break;
                    case R.id.conta:
                        Intent o = new Intent(ConfiguracoesActivity.this, PerfilActivity.class);
                        startActivity(o);
                        break;
                    case R.id.caixa:
                        Intent c = new Intent(ConfiguracoesActivity.this, CaixaActivity.class);
                        startActivity(c);
                        break;
                    case R.id.pin:
                        Intent p = new Intent(ConfiguracoesActivity.this, PinActivity.class);
                        startActivity(p);
                        break;
                    case R.id.relatorios:
                        Intent t = new Intent(ConfiguracoesActivity.this, RelatoriosActivity.class);
                        startActivity(t);
                        break;

                    case R.id.configuracao:
                        Intent q = new Intent(ConfiguracoesActivity.this, ConfiguracoesActivity.class);
                        startActivity(q);
                        break;
                    case R.id.logout:
                        Intent l = new Intent(ConfiguracoesActivity.this, LoginActivity.class);
                        startActivity(l);
                        // Finishing here keeps Back on the login screen from returning to these
                        // settings.
                        finish();
                        break;
                    default:
                        return true;
                }
                return false;
            }
        });

        ckAtivarDelayImpressao = findViewById(R.id.ckAtivarDelayImpressao);
        ckDesativarImpressaoImagens = findViewById(R.id.ckDesativarImpressaoImagens);
        spLimite = findViewById(R.id.spLimite);
        spImpressora = findViewById(R.id.spImpressora);
        spTamanhoImpressao = findViewById(R.id.spTamanhoImpressao);

        configuracoes = getSharedPreferences("configuracoes", Context.MODE_PRIVATE);

        // A missing key returns "". habilitaControles treats "" as unchecked, and it leaves the
        // spinners at their first item.
        delayImpressao = configuracoes.getString("delayImpressao", "");
        desativarImpressaoImagens = configuracoes.getString("desativarImpressaoImagens", "");
        tamanhoImpressora = configuracoes.getString("tamanhoImpressora", "");
        tamanhoImpressao = configuracoes.getString("tamanhoImpressao", "");

        // This must come after the four reads above, because it calls equals on those fields.
        habilitaControles();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        // The toggle handles taps on the home button by opening or closing the drawer. Any other
        // item goes to the default handling.
        if(t.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes the layout's toolbar the support action bar, gives it a white title on the primary
     * color, and uses a custom icon on the home button that opens the drawer.
     */
    public void buildToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        toolbar.setTitleTextColor(Color.WHITE);

        // getSupportActionBar returns this toolbar only after the setSupportActionBar call above.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_dehaze_24);

        getSupportActionBar().setTitle("Configurações");
    }

    public void habilitaControles(){
        // Only "1" checks the box. "0", "", or any other stored text leaves it unchecked.
        if(delayImpressao.equals("1")){
            ckAtivarDelayImpressao.setChecked(true);
        }else{
            ckAtivarDelayImpressao.setChecked(false);
        }

        if(desativarImpressaoImagens.equals("1")){
            ckDesativarImpressaoImagens.setChecked(true);
        }else{
            ckDesativarImpressaoImagens.setChecked(false);
        }

        // These labels are also the strings that are saved and compared below. Renaming or
        // reordering one means the matching setSelection branch must change too.
        arraySpinner = new String[] {
                "50", "100", "250", "1000", "2000"
        };

        arrayImpressoras = new String[] {
                "80mm", "57mm", "58mm"
        };

        arrayTamanhoImpressao = new String[] {
                "Normal", "Pequeno", "Grande"
        };

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arraySpinner);

        spLimite.setAdapter(adapter);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arrayImpressoras);

        spImpressora.setAdapter(adapter2);

        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arrayTamanhoImpressao);

        spTamanhoImpressao.setAdapter(adapter3);

        // Maps the saved label back to its index in arrayImpressoras. For example, "58mm" selects
        // 2. With "" no branch matches, so the spinner stays at position 0 ("80mm"), and the next
        // save stores that value.
        if(tamanhoImpressora.equals("80mm")){
            spImpressora.setSelection(0);
        }

        if(tamanhoImpressora.equals("57mm")){
            spImpressora.setSelection(1);
        }

        if(tamanhoImpressora.equals("58mm")){
            spImpressora.setSelection(2);
        }

        // Follows the same mapping for arrayTamanhoImpressao: "Pequeno" selects 1, and an empty or
        // unknown value keeps "Normal".
        if(tamanhoImpressao.equals("Normal")){
            spTamanhoImpressao.setSelection(0);
        }

        if(tamanhoImpressao.equals("Pequeno")){
            spTamanhoImpressao.setSelection(1);
        }

        if(tamanhoImpressao.equals("Grande")){
            spTamanhoImpressao.setSelection(2);
        }
    }

    /**
     * Reads the checkboxes and spinners, stores them under the keys onCreate reads, and returns to
     * the main screen. The public void method with one View parameter is the signature a layout
     * onClick attribute needs.
     */
    public void salvar(View v){
        String tamanhoImpressoraSelecionada = spImpressora.getSelectedItem().toString();

        // This local variable shadows the field with the same name, so the field keeps the value
        // loaded in onCreate.
        String tamanhoImpressao = spTamanhoImpressao.getSelectedItem().toString();

        if(ckAtivarDelayImpressao.isChecked()){
            delayImpressao = "1";
        }else{
            delayImpressao = "0";
        }

        if(ckDesativarImpressaoImagens.isChecked()){
            desativarImpressaoImagens = "1";
        }else{
            desativarImpressaoImagens = "0";
        }

        Toast.makeText(this, "Configurações salvas com sucesso. Feche o sitema e abra novamente.", Toast.LENGTH_SHORT).show();

        // commit writes synchronously, so the new values are stored before MainActivity starts.
        SharedPreferences.Editor editor = configuracoes.edit();
        editor.putString("delayImpressao",delayImpressao);
        editor.putString("desativarImpressaoImagens",desativarImpressaoImagens);
        editor.putString("tamanhoImpressora",tamanhoImpressoraSelecionada);
        editor.putString("tamanhoImpressao",tamanhoImpressao);
        editor.commit();

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from the main screen does not
        // reopen it.
        finish();
    }

    /**
     * Acts like the system Back key, for a button on this screen.
     */
    public void retornar(View v){
        onBackPressed();
    }
}
