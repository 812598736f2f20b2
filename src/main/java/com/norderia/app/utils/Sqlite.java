/*
 * Keeps a local SQLite database, norderia.db at version 1, with three tables: palpites, partidas
 * and partidas_bolao. The tables are created by criarTabelas when the file is first created. Each
 * insert method writes one row; if the insert throws, it drops and recreates all three tables and
 * returns false. The remaining methods count, sum, delete and list palpites rows, and the listing
 * turns rows into Carrinho objects.
 */
package com.norderia.app.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norderia.app.model.Carrinho;

import java.util.ArrayList;
import java.util.HashMap;

public class Sqlite extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "norderia.db";
    private HashMap hp;
    private String tag="sistema";
    private String sql;
    /**
     * Each listing call assigns a fresh list to this field, so it refers to the list built by the
     * most recent listing call.
     */
    ArrayList<Carrinho> palpites;


    public Sqlite(Context context) {
        // onCreate runs only when the database file does not yet exist; with version fixed at 1,
        // onUpgrade is never triggered for this file.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        criarTabelas(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }

    /**
     * All four values are stored as text. The id column is an integer primary key, so SQLite
     * assigns it when the row is inserted.
     */
    public boolean inserirPalpite  (String palpite,String valor,String tipo,String sorteio) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("palpite", palpite);
        contentValues.put("valorApostado", valor);
        contentValues.put("tipo",tipo);
        contentValues.put("sorteio",sorteio);
        try {
            db.insert("palpites", null, contentValues);
        } catch (Exception e) {
            Log.e(tag, "Erro SQLITE:" + e.getMessage());
            // Recovery drops and recreates the tables, which discards every saved palpite.
            apagaTabelas(db);
            criarTabelas(db);
            return false;
        }
        return true;
    }
    /**
     * Unlike the other inserts, the caller supplies id, which is this table's integer primary key.
     */
    public boolean inserirPartida  (String id,String app_id,String escolha) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", id);
        contentValues.put("app_id", app_id);
        contentValues.put("escolha", escolha);
        try {
            db.insert("partidas", null, contentValues);
        } catch (Exception e) {
            Log.e(tag, "Erro SQLITE:" + e.getMessage());
            // Uses the same recovery as inserirPalpite, so a failure here also wipes the palpites
            // and partidas_bolao rows.
            apagaTabelas(db);
            criarTabelas(db);
            return false;
        }
        return true;
    }

    /**
     * Leaves id unset, so SQLite assigns the primary key for each new row.
     */
    public boolean inserirBolao(String escolha,String modulo)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("escolha", escolha);
        contentValues.put("modulo", modulo);

        try {
            db.insert("partidas_bolao", null, contentValues);
        } catch (Exception e) {
            Log.e(tag, "Erro SQLITE:" + e.getMessage());
            apagaTabelas(db);
            criarTabelas(db);
            return false;
        }
        return true;
    }


    /**
     * Empties only the palpites table; partidas and partidas_bolao keep their rows. An execSQL
     * error propagates as an exception instead of returning false.
     */
    public boolean limparTudo()
    {
        final String TABLE = "palpites";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ TABLE);
        return true;
    }

    public boolean limparTabela(String palpite_id)
    {
        final String TABLE = "palpites", COLUMN = "id";
        SQLiteDatabase db = this.getWritableDatabase();
        // palpite_id is passed as a bound argument for the ? placeholder rather than concatenated
        // into the SQL text.
        db.execSQL("DELETE FROM "+TABLE+" WHERE "+COLUMN+"=?", new Object[]{palpite_id});
        return true;
    }
    /**
     * The aggregate query always yields one row. id is the primary key, so count(id) equals the
     * number of palpites rows.
     */
    public int getTotal()
    {
        SQLiteDatabase db = this.getReadableDatabase(); Cursor cur = db.rawQuery("SELECT count(id) FROM palpites", null);
        if (cur.moveToFirst()) {
            int total = cur.getInt(0);
            cur.close();
            return total;
        }
        cur.close();
        return 0;
    }

    /**
     * valorApostado is a text column, and SQLite converts numeric-looking text when summing. For
     * example, rows "2.50" and "1.00" give 3.5. On an empty table sum yields NULL.
     */
    public Double getValorTotal()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("SELECT sum(valorApostado) FROM palpites", null);
        if (cur.moveToFirst()) {
            double total = cur.getDouble(0);
            cur.close();
            return total;
        }
        cur.close();
        return 0.00;
    }

    /**
     * Counts palpites rows with DatabaseUtils instead of a SELECT, and gives the same figure as
     * getTotal.
     */
    public int quantidadeRegistros() {
        String tabela = "palpites";
        SQLiteDatabase db = this.getReadableDatabase();
        return (int) DatabaseUtils.queryNumEntries(db, tabela);
    }

    /**
     * IF EXISTS lets this run when some or all tables are already gone, as in the insert recovery
     * path.
     */
    public void apagaTabelas(SQLiteDatabase db) {
        Log.d(tag, "SQLITE - Apagando tabelas...");
        db.execSQL("DROP TABLE IF EXISTS palpites");
        db.execSQL("DROP TABLE IF EXISTS partidas");
        db.execSQL("DROP TABLE IF EXISTS partidas_bolao");
    }

    /**
     * Plain create table fails if a table already exists, so the recovery paths drop the tables
     * first.
     */
    public void criarTabelas(SQLiteDatabase db) {
        Log.d(tag, "SQLITE - Criando tabelas...");
        sql = "create table palpites (id integer primary key,palpite text,valorApostado text,tipo text,sorteio text)";
        String sqlPartidas = "create table partidas (id integer primary key,app_id text,escolha text)";
        String sqlPartidasBolao = "create table partidas_bolao (id integer primary key,escolha text,modulo text)";
        db.execSQL(sql);
        db.execSQL(sqlPartidas);
        db.execSQL(sqlPartidasBolao);
    }
    /**
     * Walks the cursor from the first row until it passes the last. An empty table skips the loop
     * and returns an empty list.
     */
    public ArrayList<Carrinho> listarPalpites()
    {
        palpites = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from palpites", null);
        String palpite,valorApostado,tipo,sorteio,id;
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false)
            {
                // Reads id as a string even though the column is an integer, because Carrinho is
                // built from strings.
                id = cursor.getString(cursor.getColumnIndex("id"));
                palpite = cursor.getString(cursor.getColumnIndex("palpite"));
                valorApostado = cursor.getString(cursor.getColumnIndex("valorApostado"));
                tipo = cursor.getString(cursor.getColumnIndex("tipo"));
                sorteio = cursor.getString(cursor.getColumnIndex("sorteio"));

                palpites.add(new Carrinho(id,palpite,valorApostado,tipo,sorteio));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return palpites;
    }
    public ArrayList<Carrinho> listarPartidasBolao()
    {
        // Replaces the shared palpites field with a new list, so the field no longer refers to the
        // list from an earlier listarPalpites call.
        palpites = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from partidas_bolao", null);

        String escolhas,id,tipo;
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false)
            {
                id = cursor.getString(cursor.getColumnIndex("id"));

                escolhas = cursor.getString(cursor.getColumnIndex("escolha"));
                tipo = cursor.getString(cursor.getColumnIndex("modulo"));

                // Logs each row's escolha and modulo at error level under the tag salvarDb.
                Log.e("salvarDb" , "escolhas"+escolhas+", Tipo: "+tipo);
                cursor.moveToNext();

            }
        }
        cursor.close();
        return palpites;
    }
}
