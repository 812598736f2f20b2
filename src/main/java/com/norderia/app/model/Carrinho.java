package com.norderia.app.model;

/**
 * One guess stored in the cart (Sqlite's palpites table): its row id, the zoo mode code in tipo
 * and the position range in sorteio, besides the guess and the amount of Palpite.
 */
public class Carrinho extends Palpite {
    private String id, tipo, sorteio;

    public Carrinho(String id, String palpite, String valorApostado, String tipo, String sorteio) {
        super(palpite, valorApostado);
        this.id = id;
        this.tipo = tipo;
        this.sorteio = sorteio;
    }

    public String getId() {
        return id;
    }

    public String getTipo() {
        return tipo;
    }

    public String getSorteio() {
        return sorteio;
    }
}
