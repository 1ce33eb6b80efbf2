package br.com.calvotro;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Builds a per-install ID in the form yyyyMMdd.HHmm.R1.R2.
 */
public class Identificacao {
    /**
     * ARQUIVO is the preferences file name and CAMPO the key. BuscaActivity and PrincipalActivity
     * both read it through these.
     */
    public static final String ARQUIVO = "ID_ALEATORIO";
    public static final String CAMPO = "NOME_CAMPO";


    public static String gerar() {
        // pegar data, hora e minuto
        Calendar c = Calendar.getInstance();
        Date d = c.getTime();
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd.HHmm");
        String data = f.format(d);

        // pegar número aleatorio
        Random r = new Random();
        // nextInt(9999) + 1000 yields 1000 to 10998, so each part has four or five digits.
        int r1 = r.nextInt(9999) + 1000;
        int r2 = r.nextInt(9999) + 1000;

        // montar string
        return data + "." + r1 + "." + r2;
    }

}
