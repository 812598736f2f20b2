/*
 * Immutable holder for one match: its fields are set once in the constructor and exposed only
 * through getters, all kept as the strings the server sent.
 */
package com.norderia.app.model;

/**
 * One match of a football pool draw, as the server's "jsonPartidas" lists it. The logos are image
 * addresses.
 */
public class Partida {
    private String id, time1, time2, time1Logo, time2Logo, competicao, dataHora;

    /**
     * BolaoFragment passes the JSON fields in this order: id, home and away names, their logos,
     * competition, then date and time.
     */
    public Partida(String id, String time1, String time2, String time1Logo, String time2Logo,
                   String competicao, String dataHora) {
        this.id = id;
        this.time1 = time1;
        this.time2 = time2;
        this.time1Logo = time1Logo;
        this.time2Logo = time2Logo;
        this.competicao = competicao;
        this.dataHora = dataHora;
    }

    public String getId() {
        return id;
    }

    public String getTime1() {
        return time1;
    }

    public String getTime2() {
        return time2;
    }

    public String getTime1Logo() {
        return time1Logo;
    }

    public String getTime2Logo() {
        return time2Logo;
    }

    public String getCompeticao() {
        return competicao;
    }

    public String getDataHora() {
        return dataHora;
    }
}
