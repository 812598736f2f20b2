/*
 * Holds a guess string and its wagered amount as text. The constructor sets only these two fields,
 * and only these two have getters.
 */
package com.norderia.app.model;

public class Palpite {
    private String id,palpite,valorApostado,tipo;

    public Palpite(String palpite, String valorApostado) {
        this.palpite = palpite;
        this.valorApostado = valorApostado;
    }

    public String getPalpite(){
        return palpite;
    }

    public String getValorApostado(){
        return valorApostado;
    }

}
