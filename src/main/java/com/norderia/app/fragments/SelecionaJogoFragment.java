/*
 * Inflates the game selection screen and fills modoArray with the eighteen bet mode names, in a
 * fixed order.
 */
package com.norderia.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norderia.app.R;

import java.util.ArrayList;

public class SelecionaJogoFragment extends Fragment {

    LinearLayout cardViewLayout;

    /**
     * Mode names in display order. A new list is made on every onCreateView, so recreating the
     * view does not add the modes twice.
     */
    ArrayList<String> modoArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_seleciona_jogo, container, false);

        cardViewLayout = v.findViewById(R.id.cardViewLayout);

        modoArray = new ArrayList<>();

        // Runs after modoArray is created, since adicionarJogos appends to it.
        adicionarJogos();

        return v;
    }

    /**
     * Insertion order is the order the modes are listed in. The names are the ones that
     * ZooFragment's formataCampo and verificaModoEscolhido read.
     */
    public void adicionarJogos() {
        modoArray.add("Grupo");
        modoArray.add("Dezena");
        modoArray.add("Centena");
        modoArray.add("Milhar");
        modoArray.add("Milhar+Centena");
        modoArray.add("Milhar+Centena+Dezena");
        modoArray.add("Grupo combinado");
        modoArray.add("Duque de grupo");
        modoArray.add("Duque de dezena");
        modoArray.add("Terno de dezena");
        modoArray.add("Terno de grupo");
        modoArray.add("Centena+Dezena");
        modoArray.add("Centena invertida");
        modoArray.add("Grupo combinado invertido");
        modoArray.add("Milhar com centena invertida");
        modoArray.add("Milhar seca invertida");
        modoArray.add("Passe");
        modoArray.add("Passe vai e vem");
    }
}
