package com.norderia.app.model;

/** One prize of a draw, as the server's "jsonSorteioPremios" lists it. */
public class Premio {
    private String id, descricao, valor;

    public Premio(String id, String descricao, String valor) {
        this.id = id;
        this.descricao = descricao;
        this.valor = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getValor() {
        return valor;
    }
}
