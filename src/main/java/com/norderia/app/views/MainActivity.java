/*
 * Builds the home dashboard as a column of colored cards. gerarBotoes makes one card per entry in
 * painelOpcoes, taking each card's label, icon and color from the same position in the parallel
 * lists. Tapping the card at position i calls setarRotas with "i", which starts the matching
 * screen. The drawer menu, the toolbar home button and the options menu give other ways to
 * navigate. Back from here goes to the login screen.
 */
package com.norderia.app.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norderia.app.R;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * painelOpcoes, drawableImages and coresOpcoes are read by the same index, so they must stay
     * in the same order. The second and third lists need at least as many items as painelOpcoes.
     */
    ArrayList<String> painelOpcoes;
    ArrayList<String> rotasOpcoes;
    ArrayList<Integer> drawableImages;
    ArrayList<String> coresOpcoes;

    private LinearLayoutManager lLayout;
    private DrawerLayout dl;
    private ActionBarDrawerToggle t;
    private NavigationView nv;
    LinearLayout LinearlayoutPrincipal;

    String[] cardColors;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The cards are added to this container, so it must be found before gerarBotoes runs.
        LinearlayoutPrincipal = findViewById(R.id.linearLayout);

        SharedPreferences pref = this.getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        pref.edit();

        pref.getString("telaInicial", "");

        painelOpcoes = new ArrayList<>();
        painelOpcoes.add("VENDER");
        painelOpcoes.add("CAIXA");
        painelOpcoes.add("RESULTADOS");
        painelOpcoes.add("PIN");
        painelOpcoes.add("PERFIL");
        painelOpcoes.add("SAIR");

        rotasOpcoes = new ArrayList<>();
        rotasOpcoes.add("0");
        rotasOpcoes.add("1");
        rotasOpcoes.add("2");
        rotasOpcoes.add("3");
        rotasOpcoes.add("4");
        rotasOpcoes.add("5");

        drawableImages = new ArrayList<>();
        drawableImages.add(R.drawable.ic_money);
        drawableImages.add(R.drawable.ic_caixa);
        drawableImages.add(R.drawable.ic_resultados);
        drawableImages.add(R.drawable.ic_pin);
        drawableImages.add(R.drawable.ic_perfil);
        drawableImages.add(R.drawable.ic_sair);

        coresOpcoes = new ArrayList<>();
        // Color.parseColor parses each hex string when its card is built, and it throws if a value
        // is malformed.
        coresOpcoes.add("#007AFF");
        coresOpcoes.add("#4CD964");
        coresOpcoes.add("#5856D6");
        coresOpcoes.add("#FFCC00");
        coresOpcoes.add("#FF9500");
        coresOpcoes.add("#FF3B30");



        cardColors = getResources().getStringArray(R.array.colors);

        Toolbar toolbar = findViewById(R.id.toolbar);

        // This custom TextView gets a copy of the toolbar's current title, and the default title
        // is hidden below so that only the custom one shows.
        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        mTitle.setText(toolbar.getTitle());
        toolbar.setTitleTextColor(Color.WHITE);
        mTitle.setTextColor(Color.WHITE);

        // This runs only after all the lists are filled and the container is found. Moving it
        // earlier would index empty lists.
        gerarBotoes(painelOpcoes.size());

        // Desativa o nome padrao
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        dl = findViewById(R.id.drawer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This toggle links the drawer to the home button, and onOptionsItemSelected passes taps
        // to it.
        t = new ActionBarDrawerToggle(MainActivity.this, dl,R.string.Open, R.string.Close);

        dl.addDrawerListener(t);

        nv = findViewById(R.id.nv);

        t.syncState();

        nv.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int id = item.getItemId();

                // Each case starts its screen on top of the dashboard. The home case starts a new
                // dashboard.
                switch (id) {
                    case R.id.home:
                        Intent i = new Intent(MainActivity.this, MainActivity.class);
                        startActivity(i);
                        break;
                    case R.id.conta:
                        Intent o = new Intent(MainActivity.this, PerfilActivity.class);
                        startActivity(o);
                        break;
                    case R.id.caixa:
                        Intent c = new Intent(MainActivity.this, CaixaActivity.class);
                        startActivity(c);
                        break;
                    case R.id.pin:
                        Intent p = new Intent(MainActivity.this, PinActivity.class);
                        startActivity(p);
                        break;
                    case R.id.relatorios:
                        Intent t = new Intent(MainActivity.this, RelatoriosActivity.class);
                        startActivity(t);
                        break;

                    case R.id.configuracao:
                        Intent q = new Intent(MainActivity.this, ConfiguracoesActivity.class);
                        Log.d("sistema", "Abrindo configuracoes");
                        startActivity(q);
                        break;
                    case R.id.logout:
                        Intent l = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(l);
                        // Finishing keeps Back on the login screen from returning to the
                        // dashboard.
                        finish();
                        break;
                    default:
                        // Returning false for an unknown id leaves that item unselected. Handled
                        // items fall through to return true.
                        return false;
                }
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        if(t.onOptionsItemSelected(item))
            return true;


        if(item.getItemId() == R.id.action_home){
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // menu_main must contain action_home, or findItem returns null and the next line throws.
        // The item is hidden because this screen is already home.
        MenuItem item = menu.findItem(R.id.action_home);
        item.setVisible(false);
        return true;
    }

    /**
     * Adds botoes_qtd cards in order, so card i appears at position i. Each card shows
     * painelOpcoes[i] in bold white 28dp text, has the image drawableImages[i], and uses
     * background coresOpcoes[i].
     */
    private void gerarBotoes(int botoes_qtd) {

        for (int i = 0; i < botoes_qtd; i++) {
            CardView card = new CardView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            // Every card has the same weight, so the container's length is split equally among
            // them. With six cards, each gets one sixth.
            lp.weight = 2;
            // These margins, the radius, the padding and the elevations are raw pixel values, not
            // dp.
            lp.setMargins(5, 5, 5, 5);

            card.setLayoutParams(lp);
            // The card's view id equals its list index, from 0 to botoes_qtd - 1.
            card.setId(i);

            card.setCardBackgroundColor(Color.parseColor(coresOpcoes.get(i)));
            card.setRadius(9);
            card.setContentPadding(10, 10, 10, 10);
            card.setMaxCardElevation(15);
            card.setCardElevation(15);

            card.setMaxCardElevation(6);
            card.setCardElevation(6);

            // The index becomes the route string. For example, the third card (i = 2) sends "2",
            // which opens SelecionarResultadosModulosActivity.
            final int finalI = i; // copy of the index for the click listener
            card.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setarRotas(String.valueOf(finalI));
                }
            });

            ImageView imageView = new ImageView(this);
            imageView.setImageResource(drawableImages.get(i));

            TextView tv = new TextView(this);
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setText("" + painelOpcoes.get(i));

            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            tv.setTypeface(tv.getTypeface(), Typeface.BOLD);

            card.addView(tv);


            // The icon is fixed at 100 by 100 pixels.
            RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(100, 100);
            linearLayoutParams.addRule(RelativeLayout.RIGHT_OF, tv.getId());
            card.addView(imageView, linearLayoutParams);
            LinearlayoutPrincipal.addView(card);
        }
    }

    /**
     * Starts the screen for a card's index string. The order of the cases matches the card order,
     * so reordering painelOpcoes means reordering these routes too.
     */
    public void setarRotas(String rota) {
        painelOpcoes.add("MÓDULOS");
        painelOpcoes.add("CAIXA");
        painelOpcoes.add("RESULTADOS");
        painelOpcoes.add("PIN");
        painelOpcoes.add("PERFIL");
        painelOpcoes.add("SAIR");

        // A route other than "0" through "5" does nothing.
        switch (rota) {
            case "0":
                Intent i = new Intent(this, ModulosActivity.class);
                startActivity(i);
                break;
            case "1":
                Intent j = new Intent(this, CaixaActivity.class);
                startActivity(j);
                break;
            case "2":
                Intent k = new Intent(this, SelecionarResultadosModulosActivity.class);
                startActivity(k);
                break;

            case "3":
                Intent q = new Intent(this, PinActivity.class);
                startActivity(q);
                break;
            case "4":
                Intent z = new Intent(this, PerfilActivity.class);
                // PerfilActivity receives an empty "acao" extra when it is opened from the
                // dashboard.
                z.putExtra("acao", "");
                startActivity(z);
                break;
            case "5":
                Intent e = new Intent(this, LoginActivity.class);
                startActivity(e);
                // Finishing on logout means Back from the login screen does not return to the
                // dashboard.
                finish();
                break;
        }
    }

}
