/*
 * Recipe record filled by ReceitaJSONParser and passed between screens as a Serializable intent
 * extra. Some getters format for display instead of returning the stored value: name, ingredients
 * and terms come back lowercased, and the name is cut to 40 characters plus "...".
 */
package br.com.calvotro;

import java.io.Serializable;

public class Receita implements Serializable {

    /**
     * An explicit value, so the serialized form does not use an id computed from the class.
     */
    private static final long serialVersionUID = 0;

    private int id;
    private String nome;
    private String ingredientes;
    private String termos;
    private String site;
    private String url;
    private String url_imagem;
    /**
     * The only field the shown screens change after parsing, through setSalvo.
     */
    private boolean salvo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSalvo() {
        return salvo;
    }

    public void setSalvo(boolean mSalvo)  {
        salvo = mSalvo;
    }

    public String getUrlImagem() {
        return url_imagem;
    }

    public void setUrlImagem(String url) {
        url_imagem = url;
    }

    public String getIngredientes() {
        // Lowercases on every call; ingredients must have been set first.
        return ingredientes.toLowerCase();
    }

    public void setIngredientes(String ingredientes) {
        this.ingredientes = ingredientes;
    }

    public String getTermos() {
        // Prefixes the lowercased terms with "contém: ".
        return "contém: " + termos.toLowerCase();
    }

    public void setTermos(String termos) {
        this.termos = termos;
    }

    public String getNome() {
        String n = nome.toLowerCase();
        // A 50-character title yields its first 40 characters lowercased plus "...", 43 in all; 40
        // or fewer come back whole.
        if (n.length() > 40) {
            n = n.substring(0, 40);
            n += "...";
        }
        return n;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
