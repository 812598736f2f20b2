/*
 * Lets the user build bets for one draw, store them through Sqlite and then open the cart screen.
 * The draw details arrive as fragment arguments, are shown in a header, and are passed as extras
 * each time CarrinhoActivity starts. Choosing a mode in modoSpinner calls formataCampo, which
 * swaps the input mask on palpiteEdt and refills the position spinner. Pressing save runs
 * checkFields, which validates the guess and the amount, maps the mode to a code through
 * verificaModoEscolhido and writes one or more rows through mydb. The options menu shows a badge
 * with the row count from mydb, and the lifecycle callbacks clear the guess and amount fields each
 * time the fragment starts while it is marked visible.
 */
package com.norderia.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.stetho.Stetho;
import com.norderia.app.R;
import com.norderia.app.model.Carrinho;
import com.norderia.app.utils.MascaraMonetaria;
import com.norderia.app.utils.Sqlite;
import com.norderia.app.utils.Util;
import com.norderia.app.views.CarrinhoActivity;
import com.norderia.app.views.NordeRiaActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.List;

/**
 * Implements the activity's back-press listener, so onBackPressed here pops the activity's
 * fragment back stack. tellFragments also calls that method on every ZooFragment in the activity's
 * manager.
 */
public class ZooFragment extends Fragment implements NordeRiaActivity.OnBackPressedListener {

    /**
     * Both are set only when the back button is pressed. They hold the activity's support manager
     * and the transaction that replaces this screen.
     */
    FragmentTransaction fragmentTransaction;
    private ArrayList<TextWatcher> mEditTextWatcherList;
    private ArrayList<TextWatcher> mListeners = null;
    FragmentManager mFragmentManager;
    Spinner modoSpinner;
    Spinner posicaoSpinner;
    Spinner spinnerOpcaoValor;
    ArrayList<String> arrayPosicao;
    ArrayList<String> arrayOpcoesValor;
    ArrayAdapter<String> posicaoAdapter;
    Button BotaoRepetir;
    /**
     * mydb takes each bet row and supplies the count shown on the cart badge.
     */
    Sqlite mydb;
    Util util;
    /**
     * Mask watcher currently attached to palpiteEdt. It stays null until the first mode selection
     * reaches formataCampo, and each later mode change replaces it.
     */
    TextWatcher moduloMask;
    ArrayList<Carrinho> conteudo;
    EditText palpiteEdt, valorApostado;
    Button btnSalvar, botaoVoltar;
    /**
     * Cart badge inside the menu action view. It is null until onCreateOptionsMenu runs, which is
     * why setupBadge checks it.
     */
    TextView textCartItemCount;
    int mCartItemCount = 0;
    /**
     * Starts true so the first onStart resets the input fields even when setUserVisibleHint is
     * never called.
     */
    boolean mIsVisibleToUser = true;
    /**
     * The four extracao_ fields are filled from the arguments in onCreateView. Each one stays an
     * empty string when the bundle or its key is absent.
     */
    String palpite1 = "", palpite2 = "", extracao_id = "", extracao_nome = "", extracao_horario = "", extracao_data = "", TAG = "sistema";
    ArrayList<Integer> palpitesInseridos;
    TextView moduloNome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called, and that is where the cart badge is set
        // up.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart follows onCreateView, so palpiteEdt and valorApostado already exist when
        // onVisible touches them.
        if (mIsVisibleToUser) {
            onVisible();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mIsVisibleToUser) {
            onInVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        // A hint can arrive before the view exists. Acting only when resumed keeps onVisible away
        // from fields that onCreateView has not yet assigned.
        if (isResumed()) {
            if (mIsVisibleToUser) {
                onVisible();
            } else {
                onInVisible();
            }
        }
    }

    /**
     * Restores the guess hint and text size, then empties both the guess and the amount. Clearing
     * them also runs the mask watchers attached to both fields.
     */
    public void onVisible() {
        palpiteEdt.setHint("Pressione para inserir");
        palpiteEdt.setTextSize(20);
        palpiteEdt.getText().clear();
        valorApostado.setText("");
    }

    public void onInVisible() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View v = inflater.inflate(R.layout.fragment_zoo, container, false);
        // Resizes the window when the soft keyboard opens, so the entry fields and save button are
        // laid out in the space that remains.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        moduloNome = v.findViewById(R.id.moduloNome);

        // Runs before any field is set up. Each ZooFragment currently in the activity's manager,
        // which may include this one, gets onBackPressed, and that call queues an asynchronous
        // popBackStack.
        tellFragments();

        Stetho.initializeWithDefaults(getContext());
        // With no arguments, all four draw fields stay empty. getString with a default also covers
        // keys that are absent.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            extracao_id = bundle.getString("extracao_id", "");
            extracao_horario = bundle.getString("extracao_horario", "");
            extracao_nome = bundle.getString("extracao_nome", "");
            extracao_data = bundle.getString("extracao_data", "");
        }
        // For data "D", nome "N" and horario "H", the header reads "D ", then a line break, then "
        // N H".
        moduloNome.setText(extracao_data + " \n " + extracao_nome + " " + extracao_horario);
        moduloNome.setTextSize(17);

        // util must exist before addSpinnerValor and the mode spinner, because formataCampo reads
        // its mask formats and the repeat button shows its dialog through it.
        mydb = new Sqlite(getContext());
        util = new Util(getContext());
        palpiteEdt = v.findViewById(R.id.palpiteEdt);
        valorApostado = v.findViewById(R.id.valorApostado);
        btnSalvar = v.findViewById(R.id.btnSalvar);
        botaoVoltar = v.findViewById(R.id.botaoVoltar);

        botaoVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to draw selection by replacing the frameLayout content. The transaction
                // is not added to the back stack, so this fragment is removed rather than kept for
                // back navigation.
                Fragment fragment = new SelecionaExtracaoZooFragment();
                mFragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment).commit();
            }
        });

        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All validation, the inserts and the cart launch happen in checkFields.
                checkFields();
            }
        });

        // MascaraMonetaria formats the amount as it is typed. checkFields later strips the literal
        // "R$" from this text before its checks.
        valorApostado.addTextChangedListener(new MascaraMonetaria(valorApostado, getContext()));

        modoSpinner = v.findViewById(R.id.modoSpinner);
        posicaoSpinner = v.findViewById(R.id.spinnerPosicao);
        spinnerOpcaoValor = v.findViewById(R.id.spinnerOpcaoValor);
        mydb = new Sqlite(getContext());
        util = new Util(getContext());
        arrayPosicao = new ArrayList<String>();
        arrayOpcoesValor = new ArrayList<String>();
        BotaoRepetir = v.findViewById(R.id.botaoRepetir);

        BotaoRepetir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The repeat button only shows a dialog through util.
                util.criarAlertDialog("Recurso em desenvolvimento!");
            }
        });

        // Fills spinnerOpcaoValor with the two amount options, which checkFields compares by exact
        // text.
        addSpinnerValor();

        // The modes are the ones SelecionaJogoFragment lists. Choosing one replaces the guess mask
        // and the positions through formataCampo.
        final SelecionaJogoFragment jogos = new SelecionaJogoFragment();
        // modoArray is set to a new list before adicionarJogos runs. That same list backs the
        // spinner and is indexed by position in onItemSelected, so a position always maps to the
        // label shown.
        jogos.modoArray = new ArrayList<>();
        jogos.adicionarJogos();
        modoSpinner.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.spinner_item, jogos.modoArray));
        // A Spinner also reports its initial selection. So the first mode's mask and positions are
        // applied as soon as the spinner is laid out, before the user chooses anything.
        modoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // If this removal were skipped, every earlier mode's mask would stay attached and
                // they would all rewrite the text together.
                palpiteEdt.removeTextChangedListener(moduloMask);
                formataCampo(jogos.modoArray.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The filter applies before the text changes, so typed letters are already upper case when
        // the mask watchers see them.
        palpiteEdt.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        palpiteEdt.addTextChangedListener(palpiteWatcher);

        return v;
    }

    protected void checkEditText(Editable s) {
    }

    protected TextWatcher palpiteWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Keeps the save button's drawable and enabled state in step: false greys it out and blocks
     * clicks, and true restores both.
     */
    public void acaoBotao(Boolean acao) {
        if (!acao) {
            btnSalvar.setBackgroundResource(R.drawable.button_disabled);
            btnSalvar.setEnabled(false);
        } else {
            btnSalvar.setBackgroundResource(R.drawable.button_enabled);
            btnSalvar.setEnabled(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.menu, menu);

        // The cart item uses a custom action view, which does not pass its clicks to
        // onOptionsItemSelected on its own, so the listener below forwards them by hand.
        final MenuItem menuItem = menu.findItem(R.id.action_carrinho);

        View actionView = MenuItemCompat.getActionView(menuItem);
        textCartItemCount = actionView.findViewById(R.id.cart_badge);
        // setupBadge can only find the badge here, because the badge view exists only once the
        // action view has been inflated.
        setupBadge();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Being focusable in touch mode and holding focus lets this view receive key events, so
        // the back key listener below can see them.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Swallows the release of the back key while this view has focus
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The activity's own back handling acts on key release, so consuming ACTION_UP
                // stops it. ACTION_DOWN returns false and goes on to other handlers.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the cart with the same four draw extras that checkFields sends. Other items fall
        // through to the default handling.
        if (item.getItemId() == R.id.action_carrinho) {
            Intent k = new Intent(getContext(), CarrinhoActivity.class);
            k.putExtra("extracao_id", extracao_id);
            k.putExtra("extracao_horario", extracao_horario);
            k.putExtra("extracao_nome", extracao_nome);
            k.putExtra("extracao_data", extracao_data);
            startActivity(k);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupBadge() {
        // The count from getTotal drives the badge. A count of 0 hides it, and any other count
        // shows it capped at 99, so 150 items read "99".
        mCartItemCount = mydb.getTotal();

        // Null until the menu is inflated, so a call before then only refreshes mCartItemCount.
        if (textCartItemCount != null) {
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void addSpinnerValor() {
        // checkFields matches these labels literally. "Para cada número" gives each guess the full
        // amount, and any other choice divides the amount among the guesses.
        arrayOpcoesValor.add("Para cada número");
        arrayOpcoesValor.add("Divide pelos números");
        ArrayAdapter<String> posicaoAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, arrayOpcoesValor);
        spinnerOpcaoValor.setAdapter(posicaoAdapter);
    }

    /**
     * Reconfigures the guess mask and the position choices for a mode label. Each call adds a mask
     * watcher to palpiteEdt; the mode spinner removes the previous one before calling it.
     */
    private void formataCampo(String text) {
        // Matching is exact and case-sensitive, so "Duque de Grupo" and "Duque de grupo" are
        // separate cases with different masks and positions. A label with no case leaves
        // palpiteEdt with no mask, because the spinner listener has already removed the old one,
        // and it keeps the previous position list.
        switch (text) {
            case "Grupo":
                // Most modes keep the amount option visible and offer positions 1/1, 1/5 and 1/10.
                // Each case refills the shared arrayPosicao and then builds a fresh adapter over
                // it.
                spinnerOpcaoValor.setVisibility(View.VISIBLE);
                // The mask pattern comes from util. Grupo, Dezena, Grupo combinado and Duque de
                // grupo use formato_dezena.
                moduloMask = Util.Mask.insert(util.formato_dezena, palpiteEdt);
                palpiteEdt.addTextChangedListener(moduloMask);
                // Clearing before refilling keeps the list at exactly the entries added below,
                // however many times the mode changes.
                if (arrayPosicao.size() > 0) {
                    arrayPosicao.clear();
                }
                arrayPosicao.add("1/1");
                arrayPosicao.add("1/5");
                arrayPosicao.add("1/10");
                ArrayAdapter<String> posicaoAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, arrayPosicao);
                posicaoSpinner.setAdapter(posicaoAdapter);
                break;
            case "Dezena":
                spinnerOpcaoValor.setVisibility(View.VISIBLE);
                moduloMask = Util.Mask.insert(util.formato_dezena, palpiteEdt);
                palpiteEdt.addTextChangedListener(moduloMask);
                if (arrayPosicao.size() > 0) {
                    arrayPosicao.clear();
                }
                arrayPosicao.add("1/1");
                arrayPosicao.add("1/5");
                arrayPosicao.add("1/10");
                ArrayAdapter<String> posicaoAdapter2 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, arrayPosicao);
                posicaoSpinner.setAdapter(posicaoAdapter2);
                break;
            case "Centena":
                spinnerOpcaoValor.setVisibility(View.VISIBLE);
                // Centena and Centena+Dezena use formato_centena.
                moduloMask = Util.Mask.insert(util.formato_centena, palpiteEdt);
                palpiteEdt.addTextChangedListener(moduloMask);
                if (arrayPosicao.size() > 0) {
                    arrayPosicao.clear();
                }
                arrayPosicao.add("1/1");
                arrayPosicao.add("1/5");
                arrayPosicao.add("1/10");
                ArrayAdapter<String> posicaoAdapter3 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, arrayPosicao);
                posicaoSpinner.setAdapter(posicaoAdapter3);
                break;
            case "Milhar":
                spinnerOpcaoValor.setVisibility(View.VISIBLE);
                // Five modes use formato_milhar: Milhar, its two combinations, and the two
                // invertida modes that start with Milhar.
                moduloMask = Util.Mask.insert(util.formato_milhar, palpiteEdt);
                palpiteEdt.addTextChangedListener(moduloMask);
                if (arrayPosicao.size() > 0) {
                    arrayPosicao.clear();
                }
                arrayPosicao.add("1/1");
                arrayPosicao.add("1/5");
                arrayPosicao.add("1/10");
                ArrayAdapter<String> posicaoAdapter4 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, arrayPosicao);
                posicaoSpinner.setAdapter(posicaoAdapter4);
                break;
            case "Milhar+Centena":
                spinnerOpcaoValor.setVisibility(View.VISIBLE);
                moduloMask = Util.Mask.insert(util.formato_milhar, palpiteEdt);
                palpiteEdt.addTextChangedListener(moduloMask);
                if (arrayPosicao.size() > 0) {
                    arrayPosicao.clear();
                }
                arrayPosicao.add("1/1");
                arrayPosicao.add("1/5");
                arrayPosicao.add("1/10");
                ArrayAdapter<String> posicaoAdapter5 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, arrayPosicao);
                posicaoSpinner.setAdapter(posicaoAdapter5);
                break;
            case "Milhar+Centena+Dezena":
                spinnerOpcaoValor.setVisibility(View.VISIBLE);
                moduloMask = Util.Mask.insert(util.formato_milhar, palpiteEdt);
                palpiteEdt.addTextChangedListener(moduloMask);
                if (arrayPosicao.size() > 0) {
                    arrayPosicao.clear();
                }
                arrayPosicao.add("1/1");
                arrayPosicao.add("1/5");
                arrayPosicao.add("1/10");
                ArrayAdapter<String> posicaoAdapter6 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, arrayPosicao);
                posicaoSpinner.setAdapter(posicaoAdapter6);
                break;
            case "Grupo combinado":
                spinnerOpcaoValor.setVisibility(View.VISIBLE);
                moduloMask = Util.Mask.insert(util.formato_dezena, palpiteEdt);
                palpiteEdt.addTextChangedListener(moduloMask);
                if (arrayPosicao.size() > 0) {
                    arrayPosicao.clear();
                }
                arrayPosicao.add("1/1");
                arrayPosicao.add("1/5");
                arrayPosicao.add("1/10");
                ArrayAdapter<String> posicaoAdapter7 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, arrayPosicao);
                posicaoSpinner.setAdapter(posicaoAdapter7);
                break;
            case "Duque de Grupo":
                spinnerOpcaoValor.setVisibility(View.VISIBLE);
                // "Duque de Grupo" with a capital G uses formato_duas_casas. So do Duque de
                // dezena, Terno de dezena and both Passe modes.
                moduloMask = Util.Mask.insert(util.formato_duas_casas, palpiteEdt);
                palpiteEdt.addTextChangedListener(moduloMask);
                if (arrayPosicao.size() > 0) {
                    arrayPosicao.clear();
                }
                arrayPosicao.add("1/1");
                arrayPosicao.add("1/5");
                arrayPosicao.add("1/10");
                ArrayAdapter<String> posicaoAdapter17 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, arrayPosicao);
                posicaoSpinner.setAdapter(posicaoAdapter17);
                break;
            case "Duque de grupo":
                spinnerOpcaoValor.setVisibility(View.VISIBLE);
                moduloMask = Util.Mask.insert(util.formato_dezena, palpiteEdt);
                palpiteEdt.addTextChangedListener(moduloMask);
                if (arrayPosicao.size() > 0) {
                    arrayPosicao.clear();
                }
                // Duque de grupo offers a single combined position entry instead of the usual
                // three.
                arrayPosicao.add("1/5,6/10");
                ArrayAdapter<String> posicaoAdapter8 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, arrayPosicao);
                posicaoSpinner.setAdapter(posicaoAdapter8);
                break;
            case "Duque de dezena":
                spinnerOpcaoValor.setVisibility(View.VISIBLE);
                moduloMask = Util.Mask.insert(util.formato_duas_casas, palpiteEdt);
                palpiteEdt.addTextChangedListener(moduloMask);
                if (arrayPosicao.size() > 0) {
                    arrayPosicao.clear();
                }
                arrayPosicao.add("1/1");
                arrayPosicao.add("1/5");
                arrayPosicao.add("1/10");
                ArrayAdapter<String> posicaoAdapter9 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, arrayPosicao);
                posicaoSpinner.setAdapter(posicaoAdapter9);
                break;
            case "Terno de dezena":
                spinnerOpcaoValor.setVisibility(View.VISIBLE);
                moduloMask = Util.Mask.insert(util.formato_duas_casas, palpiteEdt);
                palpiteEdt.addTextChangedListener(moduloMask);
                if (arrayPosicao.size() > 0) {
                    arrayPosicao.clear();
                }
                arrayPosicao.add("1/1");
                arrayPosicao.add("1/5");
                arrayPosicao.add("1/10");
                ArrayAdapter<String> posicaoAdapter10 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, arrayPosicao);
                posicaoSpinner.setAdapter(posicaoAdapter10);
                break;
            case "Terno de grupo":
                spinnerOpcaoValor.setVisibility(View.VISIBLE);
                // Terno de grupo is the only mode that uses formato_terno.
                moduloMask = Util.Mask.insert(util.formato_terno, palpiteEdt);
                palpiteEdt.addTextChangedListener(moduloMask);
                if (arrayPosicao.size() > 0) {
                    arrayPosicao.clear();
                }
                arrayPosicao.add("1/1");
                arrayPosicao.add("1/5");
                arrayPosicao.add("1/10");
                ArrayAdapter<String> posicaoAdapter11 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, arrayPosicao);
                posicaoSpinner.setAdapter(posicaoAdapter11);
                break;
            case "Centena+Dezena":
                spinnerOpcaoValor.setVisibility(View.VISIBLE);
                moduloMask = Util.Mask.insert(util.formato_centena, palpiteEdt);
                palpiteEdt.addTextChangedListener(moduloMask);
                if (arrayPosicao.size() > 0) {
                    arrayPosicao.clear();
                }
                arrayPosicao.add("1/1");
                arrayPosicao.add("1/5");
                arrayPosicao.add("1/10");
                ArrayAdapter<String> posicaoAdapter12 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, arrayPosicao);
                posicaoSpinner.setAdapter(posicaoAdapter12);
                break;
            case "Milhar seca invertida":
                spinnerOpcaoValor.setVisibility(View.VISIBLE);
                moduloMask = Util.Mask.insert(util.formato_milhar, palpiteEdt);
                palpiteEdt.addTextChangedListener(moduloMask);
                if (arrayPosicao.size() > 0) {
                    arrayPosicao.clear();
                }
                arrayPosicao.add("1/1");
                arrayPosicao.add("1/5");
                arrayPosicao.add("1/10");
                ArrayAdapter<String> posicaoAdapter13 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, arrayPosicao);
                posicaoSpinner.setAdapter(posicaoAdapter13);
                break;
            case "Milhar com centena invertida":
                spinnerOpcaoValor.setVisibility(View.VISIBLE);
                moduloMask = Util.Mask.insert(util.formato_milhar, palpiteEdt);
                palpiteEdt.addTextChangedListener(moduloMask);
                if (arrayPosicao.size() > 0) {
                    arrayPosicao.clear();
                }
                arrayPosicao.add("1/1");
                arrayPosicao.add("1/5");
                arrayPosicao.add("1/10");
                ArrayAdapter<String> posicaoAdapter14 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, arrayPosicao);
                posicaoSpinner.setAdapter(posicaoAdapter14);
                break;
            case "Passe":
                // Both Passe modes hide the amount option and offer only 1/1. For them,
                // checkFields ignores that spinner and stores one row with the full amount.
                spinnerOpcaoValor.setVisibility(View.GONE);
                moduloMask = Util.Mask.insert(util.formato_duas_casas, palpiteEdt);
                palpiteEdt.addTextChangedListener(moduloMask);
                if (arrayPosicao.size() > 0) {
                    arrayPosicao.clear();
                }
                arrayPosicao.add("1/1");
                ArrayAdapter<String> posicaoAdapter15 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, arrayPosicao);
                posicaoSpinner.setAdapter(posicaoAdapter15);
                break;
            case "Passe vai e vem":
                spinnerOpcaoValor.setVisibility(View.GONE);
                moduloMask = Util.Mask.insert(util.formato_duas_casas, palpiteEdt);
                palpiteEdt.addTextChangedListener(moduloMask);
                if (arrayPosicao.size() > 0) {
                    arrayPosicao.clear();
                }
                arrayPosicao.add("1/1");
                ArrayAdapter<String> posicaoAdapter16 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, arrayPosicao);
                posicaoSpinner.setAdapter(posicaoAdapter16);
                break;
            default:
                break;
        }
    }

    private void checkFields() {
        String palpiteString = palpiteEdt.getText().toString();
        // Only the literal "R$" is removed. The rest, including any separators the mask inserted,
        // goes on to the checks and to formatPriceSave.
        String novoValor = valorApostado.getText().toString().replace("R$", "");
        String modoEscolhido = modoSpinner.getSelectedItem().toString();
        // A mode label that verificaModoEscolhido does not recognise gives an empty code, which is
        // still passed to every insert.
        String variacao = verificaModoEscolhido(modoEscolhido);
        String opcaoValor = spinnerOpcaoValor.getSelectedItem().toString();
        // The position label, such as "1/5", is passed as is as sorteio.
        String sorteio = posicaoSpinner.getSelectedItem().toString();

        // An empty guess, or after "R$" is stripped a zero or empty amount, blocks all inserts and
        // the cart launch. Every other string goes on to the insert paths.
        if (palpiteString.trim().isEmpty()) {
            Toast.makeText(getContext(), "Campo palpite vazio", Toast.LENGTH_SHORT).show();
        } else if (!novoValor.equals("0,00") && !novoValor.equals("")) {

            if (modoEscolhido.equals("Passe") || modoEscolhido.equals("Passe vai e vem")) {
                // Passe bets are stored as a single guess joined by "x"
                String valorStr = MascaraMonetaria.formatPriceSave(novoValor);
                // After trimming, each run of spaces becomes a single x, so "12  34 " is stored as
                // "12x34".
                String palpiteComX = palpiteString.trim().replaceAll(" +", "x");
                mydb.inserirPalpite(palpiteComX, valorStr, variacao, sorteio);
            }else{
                if (opcaoValor.equals("Para cada número")) {
                    // Runs of spaces separate guesses, so no empty guess is inserted. The same
                    // applies to the divided branch, where only real guesses count toward the
                    // divisor.
                    String[] separated = palpiteString.trim().split(" +");
                    // Each guess gets the full formatted amount, so three guesses store three rows
                    // at that same amount.
                    String valorStr = MascaraMonetaria.formatPriceSave(novoValor);

                    for (int i = 0; i < separated.length; i++) {
                        String palpite = separated[i];
                        mydb.inserirPalpite(palpite, valorStr, variacao, sorteio);
                    }
                } else {
                    String[] separated = palpiteString.trim().split(" +");
                    // The amount is split evenly and each share is stored rounded to cents. For
                    // example, if formatPriceSave gives "10.00" and there are three guesses, each
                    // row gets "3.33". parseDouble throws NumberFormatException unless
                    // formatPriceSave returns a plain decimal number.
                    double valor = Double.parseDouble(MascaraMonetaria.formatPriceSave(novoValor));
                    // separated has at least one element because the guess was already checked to
                    // be non-blank, so this division never divides by zero.
                    double quantidade = separated.length;
                    double valorDividido = valor / quantidade;

                    for (int i = 0; i < separated.length; i++) {
                        String palpite = separated[i];
                        // Locale.US keeps a dot as the decimal separator whatever the device
                        // locale. The stored share is therefore in the same plain decimal form
                        // that parseDouble accepted above.
                        mydb.inserirPalpite(palpite, String.format(Locale.US, "%.2f", valorDividido), variacao, sorteio);
                    }
                }

            }

            // The cart opens after any of the three insert paths and carries the draw extras.
            Intent k = new Intent(getContext(), CarrinhoActivity.class);
            k.putExtra("extracao_id", extracao_id);
            k.putExtra("extracao_horario", extracao_horario);
            k.putExtra("extracao_nome", extracao_nome);
            k.putExtra("extracao_data", extracao_data);
            startActivity(k);

        }else{
            // Reached when the stripped amount is empty or exactly "0,00". Nothing is inserted and
            // the cart is not opened.
            Toast.makeText(getContext(), "Campo valor vazio", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps a mode label to the code string passed to inserirPalpite, from "20" for Grupo to "37"
     * for Passe vai e vem; for example, "Passe" gives "36". Matching is exact, so a label with no
     * case, including "Duque de Grupo" with a capital G, returns an empty string.
     */
    private String verificaModoEscolhido(String modoEscolhido) {
        String variacao = "";

        switch (modoEscolhido) {
            case "Grupo":
                variacao = "20";
                break;
            case "Dezena":
                variacao = "21";
                break;
            case "Centena":
                variacao = "22";
                break;
            case "Milhar":
                variacao = "23";
                break;
            case "Milhar+Centena":
                variacao = "24";
                break;
            case "Milhar+Centena+Dezena":
                variacao = "25";
                break;
            case "Grupo combinado":
                variacao = "26";
                break;
            case "Duque de grupo":
                variacao = "27";
                break;
            case "Duque de dezena":
                variacao = "28";
                break;
            case "Terno de dezena":
                variacao = "29";
                break;
            case "Terno de grupo":
                variacao = "30";
                break;
            case "Centena+Dezena":
                variacao = "31";
                break;
            case "Centena invertida":
                variacao = "32";
                break;
            case "Grupo combinado invertido":
                variacao = "33";
                break;
            case "Milhar com centena invertida":
                variacao = "34";
                break;
            case "Milhar seca invertida":
                variacao = "35";
                break;
            case "Passe":
                variacao = "36";
                break;
            case "Passe vai e vem":
                variacao = "37";
                break;
            default:
                break;
        }

        return variacao;
    }

    @Override
    public void onBackPressed() {
        // popBackStack is asynchronous and does nothing when the back stack is empty.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void tellFragments() {
        // getFragments lists the fragments currently added to the activity's manager. Null entries
        // are skipped by the check below.
        List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f != null && f instanceof ZooFragment) {
                ((ZooFragment) f).onBackPressed();
            }
        }
    }
}
