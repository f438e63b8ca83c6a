/*
 * Plain holder for one category: an integer id and its description text, read and written only
 * through the getters and setters.
 */
package br.com.obletor.pessoal.Entidades;

public class Categorias {

    private int idCategoria;
    private String descricao;

    public int getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
