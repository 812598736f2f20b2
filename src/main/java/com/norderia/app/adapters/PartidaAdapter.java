/*
 * A RecyclerView adapter that shows a list of matches (teams, competition, date and the two logos)
 * and takes the user's pick for each one. Each row is built in one of two ways, chosen by
 * metodo_insercao. With "2" it gets three buttons (home, draw, away). With "3" it gets two
 * one-character score fields. The holder constructor builds these controls once. Each bind
 * restores the row's earlier pick and attaches listeners. Those listeners update the adapter's
 * shared pick state and then rewrite it into the "bolaoPreferences" SharedPreferences, under
 * "partidas" or "partidasPlacarExato".
 */
package com.norderia.app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norderia.app.R;
import com.norderia.app.model.Partida;
import com.norderia.app.utils.Sqlite;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PartidaAdapter extends RecyclerView.Adapter<PartidaAdapter.PartidaViewHolder> {

    /**
     * Only "2" and "3" create and bind pick controls. Any other value shows just the match header.
     * A null value throws NullPointerException both when a holder is created and when a row is
     * bound.
     */
    String metodo_insercao;
    private Context mCtx;
    /**
     * Supplies the item count and the match bound at each position. It is sized apart from
     * quantidade, which sets the length of the score arrays.
     */
    private List<Partida> listaPartida;
    private String jogo;
    /**
     * Holds keys of the form "matchId:label". The click handlers keep at most one key per match.
     * Keys are saved in the order they were added.
     */
    ArrayList<String> partidasEscolhidas;
    /**
     * These three arrays are indexed by adapter position and have length quantidade. Binding a
     * position at or past quantidade in mode "3" throws ArrayIndexOutOfBoundsException. A slot
     * stays null until its field is edited.
     */
    String[] partidasCasa;
    String[] partidasFora;
    /**
     * Holds the match id for each position. Only the home-score watcher fills it, so a match whose
     * home field was never edited has a null id here.
     */
    String[] partidasTotal;
    Sqlite mydb;
    String TAG = "sistema";
    /**
     * Pixel width (or WRAP_CONTENT) given to each of the three pick buttons. It is set from the
     * screen size class in the constructor.
     */
    int width;
    int quantidade = 0;

    /**
     * Stays null if getSharedPreferences throws. Both save methods call it without a check, so
     * they would then throw NullPointerException.
     */
    SharedPreferences.Editor editor;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    public static final String bolaoPreferences = "bolaoPreferences";


    public PartidaAdapter(Context mCtx, List<Partida> listaPartida, String jogo, String metodo_insercao, int quantidade) {
        this.mCtx = mCtx;
        this.jogo = jogo;
        this.listaPartida = listaPartida;
        this.metodo_insercao = metodo_insercao;
        this.quantidade = quantidade;

        try {
            // One editor is kept for the adapter's life, and each save reuses it with apply().
            editor = mCtx.getSharedPreferences(bolaoPreferences, Context.MODE_PRIVATE).edit();
        } catch (Exception e) {
            System.out.println("Error " + e.getMessage());
        }
        // criamos uma nova lista no construtor para receber as escolhas do jogador
        partidasEscolhidas = new ArrayList<String>();

        // Sized from the caller's quantidade, not from listaPartida, so the caller must pass a
        // count that covers every position to be bound.
        partidasCasa = new String[quantidade];
        partidasFora = new String[quantidade];
        partidasTotal = new String[quantidade];

        try {
            // LARGE screens let buttons wrap their content, NORMAL gives 75 and SMALL gives 25.
            // Any other size class, such as XLARGE, leaves width at the int default of 0.
            if ((mCtx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                    Configuration.SCREENLAYOUT_SIZE_LARGE) {
                width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            } else if ((mCtx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                    Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                width = 75;
            } else if ((mCtx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                    Configuration.SCREENLAYOUT_SIZE_SMALL) {
                width = 25;
            }
        } catch (Exception e) {
            Log.e("sistema", "Erro ao carregar elementos");
        }
    }


    @NonNull
    @Override
    public PartidaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's layout_* attributes are not applied
        // against the RecyclerView.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.layout_partida, null);
        return new PartidaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PartidaViewHolder holder, final int position) {
        holder.setIsRecyclable(true);

        // Each bind reads the match at its position and closes over it together with this holder
        // in the listeners created below.
        final Partida partida = listaPartida.get(position);

        holder.partida.setText(partida.getTime1() + " X " + partida.getTime2());
        holder.partida.setTextColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        holder.competicao.setText(partida.getCompeticao());
        holder.dataHora.setText(partida.getDataHora());
        // Picasso loads the logos asynchronously and resizes them to 300x300 before setting them
        // on the ImageViews.
        Picasso.with(mCtx).load(partida.getTime1Logo()).resize(300, 300).into(holder.time1_logo);
        Picasso.with(mCtx).load(partida.getTime2Logo()).resize(300, 300).into(holder.time2_logo);

        if (metodo_insercao.equals("3")) {

            // Replaces the id 1111 set in the holder with the numeric match id, so both score
            // fields end up with the same id. A non-numeric id throws NumberFormatException.
            holder.palpiteCasaEdt.setId(Integer.parseInt(partida.getId()));
            // Limits each score field to a single character, so a score is one digit.
            holder.palpiteCasaEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            // A recycled holder drops the watchers of the match it showed before and shows this
            // match's scores, so typing writes only to this position.
            holder.palpiteCasaEdt.removeTextChangedListener(holder.casaWatcher);
            // Both watchers are detached before either setText call and only re-attached at the
            // addTextChangedListener calls below. Restoring the text therefore neither fires a
            // save nor moves focus.
            holder.palpiteForaEdt.removeTextChangedListener(holder.foraWatcher);
            holder.palpiteCasaEdt.setText(partidasCasa[position]);
            holder.palpiteForaEdt.setText(partidasFora[position]);
            // Storing the new watcher on the holder lets the next bind of this holder detach it
            // first.
            holder.palpiteCasaEdt.addTextChangedListener(holder.casaWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String palpiteCasaString = holder.palpiteCasaEdt.getText().toString();
                    // The match id is recorded on every home-field change, including when the
                    // field is cleared.
                    partidasTotal[position] = partida.getId();
                    if (palpiteCasaString.equals("")) {
                        partidasCasa[position] = "";
                    } else {
                        partidasCasa[position] = palpiteCasaString;
                    }
                    // Rewrites the whole score string for every position on each keystroke, not
                    // just this row.
                    verificaEscolhasPlacarExato();

                    // Once the home field holds its one character, focus moves to the away field.
                    if ((holder.palpiteCasaEdt.getText().toString().trim().length() == 1)) {
                        holder.palpiteForaEdt.requestFocus();
                    }

                }
            });
            holder.palpiteForaEdt.setId(Integer.parseInt(partida.getId()));
            holder.palpiteForaEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            holder.palpiteForaEdt.addTextChangedListener(holder.foraWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The away watcher stores only the away score. It leaves partidasTotal
                    // untouched.
                    String palpiteForaString = holder.palpiteForaEdt.getText().toString();
                    if (palpiteForaString.equals("")) {
                        partidasFora[position] = "";
                    } else {
                        partidasFora[position] = palpiteForaString;
                    }
                    // Saves after every away-field change, just as the home watcher does.
                    verificaEscolhasPlacarExato();
                }
            });

        } else if (metodo_insercao.equals("2")) {

            /**
             *  Cria um box com a cor branca e borda preta
             *  - Todo botão disponibiliza 3 opções: casa, empate, fora
             *  - Ao escolher uma opção, as outras opções da mesma partida são desmarcadas
             */
            final GradientDrawable gd = new GradientDrawable();
            gd.setColor(ContextCompat.getColor(mCtx, R.color.white));
            gd.setCornerRadius(5);
            gd.setStroke(2, Color.BLACK);

            /** Delimita variáveis para filtrar os valores do array e não vim repetidos */
            final String cota_casa =  partida.getId() + ":" + holder.casa.getText().toString();
            final String cota_empate = partida.getId() + ":" + holder.empate.getText().toString();
            final String cota_fora =  partida.getId() + ":" + holder.fora.getText().toString();

            // One shared white, black-bordered drawable resets all three buttons on bind, and the
            // pick stored for this match is marked again. Clicks then give each cleared button its
            // own copy.
            holder.casa.setBackground(gd);
            holder.empate.setBackground(gd);
            holder.fora.setBackground(gd);
            // Restores the highlight. A button whose key is in partidasEscolhidas gets white text
            // and the filled background, and the others get black text on the bordered box.
            for (Button botao : new Button[]{holder.casa, holder.empate, holder.fora}) {
                boolean escolhido = partidasEscolhidas.contains(partida.getId() + ":" + botao.getText());
                botao.setTextColor(ContextCompat.getColor(mCtx, escolhido ? R.color.white : R.color.black));
                if (escolhido) {
                    botao.setBackgroundDrawable(ContextCompat.getDrawable(mCtx, R.drawable.button_full_background));
                }
            }

            holder.casa.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The contains checks read a snapshot, so removing keys from
                    // partidasEscolhidas below does not change which branches run.
                    Set<String> escolhasAtuais = new HashSet<>(partidasEscolhidas);
                    boolean contemCasa = escolhasAtuais.contains(cota_casa);
                    boolean contemEmpate = escolhasAtuais.contains(cota_empate);
                    boolean contemFora = escolhasAtuais.contains(cota_fora);
                    // Every existing pick for this match is cleared, including the clicked one,
                    // before the clicked key is added again. Clicking an already chosen button
                    // leaves it chosen. For example, list ["7:X"] plus a click on home becomes
                    // ["7:1"].
                    if (contemEmpate) {
                        partidasEscolhidas.remove(cota_empate);
                        holder.empate.setTextColor(ContextCompat.getColor(mCtx, R.color.black));
                        final GradientDrawable gd = new GradientDrawable();
                        gd.setColor(ContextCompat.getColor(mCtx, R.color.white));
                        gd.setCornerRadius(5);
                        gd.setStroke(2, Color.BLACK);
                        holder.empate.setBackground(gd);

                    }
                    if (contemFora) {
                        partidasEscolhidas.remove(cota_fora);
                        holder.fora.setTextColor(ContextCompat.getColor(mCtx, R.color.black));
                        final GradientDrawable gd = new GradientDrawable();
                        gd.setColor(ContextCompat.getColor(mCtx, R.color.white));
                        gd.setCornerRadius(5);
                        gd.setStroke(2, Color.BLACK);
                        holder.fora.setBackground(gd);
                    }
                    if (contemCasa) {
                        partidasEscolhidas.remove(cota_casa);
                        holder.casa.setTextColor(ContextCompat.getColor(mCtx, R.color.black));
                        final GradientDrawable gd = new GradientDrawable();
                        gd.setColor(ContextCompat.getColor(mCtx, R.color.white));
                        gd.setCornerRadius(5);
                        gd.setStroke(2, Color.BLACK);
                        holder.casa.setBackground(gd);

                    }
                    //set the background of the clicked button
                    holder.casa.setTag(cota_casa);
                    holder.casa.setTextColor(ContextCompat.getColor(mCtx, R.color.white));
                    holder.casa.setBackgroundDrawable(ContextCompat.getDrawable(mCtx, R.drawable.button_full_background));

                    /**
                     * Chamando método add() do ArrayList e adicionando a ele os dados da partida e a cota
                     * Ao final enviar a lista para a função verificar
                     */
                    partidasEscolhidas.add(cota_casa);
                    verificaEscolhas();
                }
            });


            holder.empate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same clear-then-select sequence as the home handler, but it marks the draw
                    // button.
                    final Set<String> escolhasAtuais = new HashSet<>(partidasEscolhidas);
                    boolean contemCasa = escolhasAtuais.contains(cota_casa);
                    boolean contemEmpate = escolhasAtuais.contains(cota_empate);
                    boolean contemFora = escolhasAtuais.contains(cota_fora);
                    if (contemCasa) {
                        partidasEscolhidas.remove(cota_casa);
                        holder.casa.setTextColor(ContextCompat.getColor(mCtx, R.color.black));
                        GradientDrawable gd = new GradientDrawable();
                        gd.setColor(ContextCompat.getColor(mCtx, R.color.white));
                        gd.setCornerRadius(5);
                        gd.setStroke(2, Color.BLACK);
                        holder.casa.setBackground(gd);
                    }
                    if (contemFora) {
                        partidasEscolhidas.remove(cota_fora);
                        holder.fora.setTextColor(ContextCompat.getColor(mCtx, R.color.black));
                        GradientDrawable gd = new GradientDrawable();
                        gd.setColor(ContextCompat.getColor(mCtx, R.color.white));
                        gd.setCornerRadius(5);
                        gd.setStroke(2, Color.BLACK);
                        holder.fora.setBackground(gd);
                    }
                    if (contemEmpate) {
                        partidasEscolhidas.remove(cota_empate);
                        holder.empate.setTextColor(ContextCompat.getColor(mCtx, R.color.black));
                        GradientDrawable gd = new GradientDrawable();
                        gd.setColor(ContextCompat.getColor(mCtx, R.color.white));
                        gd.setCornerRadius(5);
                        gd.setStroke(2, Color.BLACK);
                        holder.empate.setBackground(gd);
                    }

                    //set the background of the clicked button
                    holder.empate.setTag(cota_empate);
                    holder.empate.setTextColor(ContextCompat.getColor(mCtx, R.color.white));
                    holder.empate.setBackgroundDrawable(ContextCompat.getDrawable(mCtx, R.drawable.button_full_background));


                    /**
                     * Chamando método add() do ArrayList e adicionando a ele os dados da partida e a cota
                     * Ao final enviar a lista para a função verificar
                    */

                    partidasEscolhidas.add(cota_empate);
                    verificaEscolhas();


                }
            });


            // Same clear-then-select sequence, marking the away button and saving its key.
            holder.fora.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Set<String> escolhasAtuais = new HashSet<>(partidasEscolhidas);
                    boolean contemCasa = escolhasAtuais.contains(cota_casa);
                    boolean contemEmpate = escolhasAtuais.contains(cota_empate);
                    boolean contemFora = escolhasAtuais.contains(cota_fora);
                    if (contemCasa) {
                        partidasEscolhidas.remove(cota_casa);
                        holder.casa.setTextColor(ContextCompat.getColor(mCtx, R.color.black));
                        GradientDrawable gd = new GradientDrawable();
                        gd.setColor(ContextCompat.getColor(mCtx, R.color.white));
                        gd.setCornerRadius(5);
                        gd.setStroke(2, Color.BLACK);
                        holder.casa.setBackground(gd);
                    }
                    if (contemEmpate) {
                        partidasEscolhidas.remove(cota_empate);
                        holder.empate.setTextColor(ContextCompat.getColor(mCtx, R.color.black));
                        GradientDrawable gd = new GradientDrawable();
                        gd.setColor(ContextCompat.getColor(mCtx, R.color.white));
                        gd.setCornerRadius(5);
                        gd.setStroke(2, Color.BLACK);
                        holder.empate.setBackground(gd);
                    }
                    if (contemFora) {
                        partidasEscolhidas.remove(cota_fora);
                        holder.fora.setTextColor(ContextCompat.getColor(mCtx, R.color.black));
                        GradientDrawable gd = new GradientDrawable();
                        gd.setColor(ContextCompat.getColor(mCtx, R.color.white));
                        gd.setCornerRadius(5);
                        gd.setStroke(2, Color.BLACK);
                        holder.fora.setBackground(gd);
                    }

                    //set the background of the clicked button
                    holder.fora.setTag(cota_fora);
                    holder.fora.setTextColor(ContextCompat.getColor(mCtx, R.color.white));
                    holder.fora.setBackgroundDrawable(ContextCompat.getDrawable(mCtx, R.drawable.button_full_background));

                    /**
                     * Chamando método add() do ArrayList e adicionando a ele os dados da partida e a cota
                     * Ao final enviar a lista para a função verificar
                     */
                    partidasEscolhidas.add(cota_fora);
                    verificaEscolhas();
                }
            });


        }

    }

    /**
     * Serializes partidasEscolhidas into "partidas" by appending each key followed by a comma. For
     * example, ["7:1","9:X"] gives "7:1,9:X," and an empty list gives "". apply() writes to disk
     * asynchronously.
     */
    public void verificaEscolhas() {
        Log.e(TAG, "" + partidasEscolhidas);
        // Junta as escolhas separadas por vírgula e salva nas preferências
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < partidasEscolhidas.size(); i++) {
            result.append(partidasEscolhidas.get(i) + ",");
        }
        String partidas = result.toString();
        PartidaAdapter.this.editor.putString("partidas", partidas);
        PartidaAdapter.this.editor.apply();
    }

    /**
     * Builds one "id:home-away ," entry per array slot, across all quantidade positions and not
     * just bound rows, and stores it under "partidasPlacarExato".
     */
    public void verificaEscolhasPlacarExato() {
        StringBuffer palpite = new StringBuffer();
        for (int i = 0; i < partidasCasa.length; i++) {
            // Java string concatenation turns null slots into the text "null". For example, with
            // quantidade 2, match 10 at position 0 scored 2-1 and position 1 untouched, the result
            // is "10:2-1 ,null:null-null ,".
            palpite.append(partidasTotal[i] + ":" + partidasCasa[i] + "-" + partidasFora[i] + " ,");
        }
        String partidas = palpite.toString();
        PartidaAdapter.this.editor.putString("partidasPlacarExato", partidas);
        PartidaAdapter.this.editor.apply();
    }

    @Override
    public int getItemCount() {
        // The count comes from the list, so it can exceed quantidade, the length of the score
        // arrays.
        return listaPartida.size();
    }

    /**
     * Holds the header views plus the pick controls, which are created in code. Only the controls
     * for the adapter's mode exist, so the others stay null.
     */
    class PartidaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView partida, competicao, dataHora, txLabelEmpate;
        ImageView time1_logo, time2_logo;
        Button casa, empate, fora;
        EditText palpiteCasaEdt, palpiteForaEdt;
        TextWatcher casaWatcher, foraWatcher;
        RelativeLayout relativeLayoutElements;

        public PartidaViewHolder(View itemView) {
            super(itemView);

            partida = itemView.findViewById(R.id.times);
            competicao = itemView.findViewById(R.id.competicao);
            dataHora = itemView.findViewById(R.id.dataHora);
            time1_logo = itemView.findViewById(R.id.time1_logo);
            time2_logo = itemView.findViewById(R.id.time2_logo);
            relativeLayoutElements = itemView.findViewById(R.id.relativeLayoutElements);

            /**
             *  Monta os campos de escolha conforme o método de inserção:
             *  - "2": botões casa, empate e fora com fundo branco
             *  - "3": campos de placar exato para casa e fora
             */
            if (PartidaAdapter.this.metodo_insercao.equals("2")) {

                // One drawable is shared by all three buttons at creation. Bind and the click
                // handlers replace it later.
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(ContextCompat.getColor(mCtx, R.color.white));
                gd.setCornerRadius(5);
                gd.setStroke(2, Color.BLACK);


                RelativeLayout linha = new RelativeLayout(mCtx);


                casa = new Button(mCtx);
                casa.setBackground(gd);
                casa.setText("1");
                // Ids 1111, 2222 and 3333 only need to be unique among siblings in linha, since
                // RIGHT_OF rules resolve within that parent.
                casa.setId(1111);

                RelativeLayout.LayoutParams casaParametro = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                casaParametro.addRule(RelativeLayout.RIGHT_OF, casa.getId());
                casaParametro.setMargins(0, 0, 0, 0);

                empate = new Button(mCtx);
                empate.setBackground(gd);
                empate.setText("X");
                empate.setId(2222);

                RelativeLayout.LayoutParams empateParametro = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The draw button is placed right of home, and the away button right of draw,
                // which gives the left-to-right order 1, X, 2.
                empateParametro.addRule(RelativeLayout.RIGHT_OF, casa.getId());
                empateParametro.setMargins(0, 0, 0, 0);

                fora = new Button(mCtx);
                fora.setBackground(gd);
                fora.setText("2");
                fora.setId(3333);

                RelativeLayout.LayoutParams foraParametro = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                foraParametro.addRule(RelativeLayout.RIGHT_OF, empate.getId());

                linha.addView(casa, casaParametro);
                linha.addView(empate, empateParametro);
                linha.addView(fora, foraParametro);
                // The button row is added under relativeLayoutElements with default layout params.
                relativeLayoutElements.addView(linha);

            } else if (PartidaAdapter.this.metodo_insercao.equals("3")) {

                // A LinearLayout is horizontal by default, so it lines up home field, "X" label
                // and away field in that order.
                LinearLayout linha = new LinearLayout(mCtx);

                palpiteCasaEdt = new EditText(mCtx);
                palpiteCasaEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
                palpiteCasaEdt.setBackgroundResource(R.drawable.border);
                // Bind replaces this id with the match id.
                palpiteCasaEdt.setId(1111);
                palpiteCasaEdt.setGravity(Gravity.CENTER_HORIZONTAL);
                palpiteCasaEdt.setImeOptions(EditorInfo.IME_ACTION_DONE);

                txLabelEmpate = new TextView(mCtx);
                txLabelEmpate.setText("X");
                txLabelEmpate.setTextSize(20);
                txLabelEmpate.setId(2222);
                txLabelEmpate.setPadding(10, 0, 10, 0);

                // One params object, 100 pixels wide and wrapping its height, is passed for both
                // score fields.
                RelativeLayout.LayoutParams casaParametro = new RelativeLayout.LayoutParams(100, RelativeLayout.LayoutParams.WRAP_CONTENT);

                palpiteForaEdt = new EditText(mCtx);
                palpiteForaEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
                palpiteForaEdt.setBackgroundResource(R.drawable.border);
                palpiteForaEdt.setImeOptions(EditorInfo.IME_ACTION_DONE);
                palpiteForaEdt.setText("");
                palpiteForaEdt.setId(3333);
                palpiteForaEdt.setGravity(Gravity.CENTER_HORIZONTAL);
                linha.addView(palpiteCasaEdt, casaParametro);
                linha.addView(txLabelEmpate);
                linha.addView(palpiteForaEdt, casaParametro);
                relativeLayoutElements.addView(linha);

            }

        }

        /**
         * An empty handler. The pick buttons and fields get their listeners in onBindViewHolder.
         */
        @Override
        public void onClick(View view) {

        }
    }


}
